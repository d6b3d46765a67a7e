package com.lorlabex.connect;

import org.xml.sax.Attributes;

/**
 * Parses getAppGroups: a Root element starts a new GroupData, and each Id and Name element adds
 * one entry to its list.
 */
public class GroupDataHandler extends APIHandler {

    private StringBuilder sb;
    private GroupData groupData;

    @Override
    public Object getResultObject() {
        return groupData;
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) {
        sb = new StringBuilder();
        if (qName.equals("Root")) {
            groupData = new GroupData();
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName) {
        if (qName.equalsIgnoreCase("Id")) {
            groupData.setId(sb.toString());
        } else if (qName.equalsIgnoreCase("Name")) {
            groupData.setName(sb.toString());
        }
    }

    @Override
    public void characters(char[] ch, int start, int length) {
        if (sb != null) {
            sb.append(ch, start, length);
        }
    }
}
