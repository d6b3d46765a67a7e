/*
 * Turns an alert reply into one AlertsData: a Root start tag creates it, and the Id, Message, Link
 * and Active end tags fill it. Element text builds up in sb, which is reset at every start tag.
 */
package com.lorlabex.connect;

import org.xml.sax.Attributes;

public class AlertsHandler extends APIHandler {

    private StringBuilder sb;
    private AlertsData alertsData;

    @Override
    public Object getResultObject(){
        return alertsData;
    }

    @Override
    public void startElement(String uri, String localName, String qName,
                             Attributes attributes) {
        // Resetting on every start tag leaves sb holding only the text since the latest opening
        // tag, which for leaf elements is their whole text.
        sb = new StringBuilder();
        // Root is matched case-sensitively, while the field names below match in any case. With no
        // Root, the result stays null and APIRequest treats the call as failed.
        if (qName.equals("Root")) {
            alertsData = new AlertsData();
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName) {
        String elementValue = sb.toString();
        if (qName.equalsIgnoreCase("Id")) {
            alertsData.setId(elementValue);
        } else if (qName.equalsIgnoreCase("Message")) {
            alertsData.setMessage(elementValue);
        } else if (qName.equalsIgnoreCase("Link")) {
            alertsData.setLink(elementValue);
        } else if (qName.equalsIgnoreCase("Active")) {
            alertsData.setActive(elementValue);
        }
    }

    @Override
    public void characters(char[] ch, int start, int length) {
        // Character data that arrives before the first start tag is ignored.
        if(sb != null){
            for (int i = start; i < start + length; i++) {
                sb.append(ch[i]);
            }
        }
    }
}
