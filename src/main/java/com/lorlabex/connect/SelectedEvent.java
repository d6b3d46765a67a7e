/*
 * Carries one event's fields between screens as plain strings: nothing is parsed or checked, so
 * the date and times keep whatever form the setter was given, and each getter returns null until
 * its setter runs. The holder sits in one static field, so whatever is stored there is what every
 * later screen reads, until it is replaced or reset to null.
 */
package com.lorlabex.connect;

/**
 * The event NewsEventsDetail hands on, through Globals.selectedEvent, to RegisterEvent and
 * RegisterSuccess.
 */
public class SelectedEvent {

    private String eventId;
    private String eventName;
    private String eventDescription;
    private String eventDate;
    private String eventStartTime;
    private String eventEndTime;
    /**
     * A text flag rather than a boolean; it holds whatever value the setter receives.
     */
    private String allDayEvent;

    public String getEventId() {
        return eventId;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public String getEventName() {
        return eventName;
    }

    public void setEventName(String eventName) {
        this.eventName = eventName;
    }

    public String getEventDescription() {
        return eventDescription;
    }

    public void setEventDescription(String eventDescription) {
        this.eventDescription = eventDescription;
    }

    public String getEventDate() {
        return eventDate;
    }

    public void setEventDate(String eventDate) {
        this.eventDate = eventDate;
    }

    public String getEventStartTime() {
        return eventStartTime;
    }

    public void setEventStartTime(String eventStartTime) {
        this.eventStartTime = eventStartTime;
    }

    public String getEventEndTime() {
        return eventEndTime;
    }

    public void setEventEndTime(String eventEndTime) {
        this.eventEndTime = eventEndTime;
    }

    public String getAllDayEvent() {
        return allDayEvent;
    }

    public void setAllDayEvent(String allDayEvent) {
        this.allDayEvent = allDayEvent;
    }
}
