package com.lorlabex.connect;

/**
 * One alert as AlertsHandler fills it; Active is "T" for an alert that is in force.
 */
public class AlertsData {

    private String id;
    private String message;
    private String link;
    private String active;

    public void setId(String id) {
        this.id = id;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getActive() {
        return active;
    }

    public void setActive(String active) {
        this.active = active;
    }
}
