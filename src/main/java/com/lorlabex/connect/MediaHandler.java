/*
 * Turns the XML feed into a MediaData through SAX callbacks. Starting a Root element creates a
 * fresh MediaData. Every element start resets the text buffer, characters appends the element's
 * text, and endElement appends that text to the matching MediaData list. Element names are matched
 * ignoring case; elements with any other name are read but discarded.
 */
package com.lorlabex.connect;

import org.xml.sax.Attributes;

//
// Class to handle the media feed request
//
public class MediaHandler extends APIHandler {
    private Boolean currentElement = false;
    private StringBuilder sb;
    private MediaData mediaData;

    public MediaHandler() {

    }

    @Override
    public Object getResultObject() {
        // Null if the parse never saw a Root element.
        return mediaData;
    }

    @Override
    public void startElement(String uri, String localName,
                             String qName, Attributes attributes) {
        // Set current XML element
        currentElement = true;
        // A new buffer at each element start keeps one element's text from running into the next.
        sb = new StringBuilder();

        // Unlike the field names, Root is matched with exact case.
        if (qName.equals("Root")) {
            // Create media data object
            mediaData = new MediaData();
        }
    }

    @Override
    public void endElement(String uri, String localName,
                           String qName) {
        // Set current XML element
        currentElement = false;

        // Get XML value
        String elementValue = sb.toString();

        // Element
        if (qName.equalsIgnoreCase("Id")) {
            mediaData.setId(elementValue);
        } else if (qName.equalsIgnoreCase("Date")) {
            mediaData.setDate(elementValue);
        } else if (qName.equalsIgnoreCase("Title")) {
            mediaData.setTitle(elementValue);
        } else if (qName.equalsIgnoreCase("Name")) {
            mediaData.setName(elementValue);
        } else if (qName.equalsIgnoreCase("Description")) {
            mediaData.setDescription(elementValue);
        } else if (qName.equalsIgnoreCase("Source")) {
            mediaData.setSource(elementValue);
        } else if (qName.equalsIgnoreCase("SourceType")) {
            mediaData.setSourceType(elementValue);
        } else if (qName.equalsIgnoreCase("Image")) {
            mediaData.setImage(elementValue);
        } else if (qName.equalsIgnoreCase("Thumb")) {
            mediaData.setThumb(elementValue);
        } else if (qName.equalsIgnoreCase("ShareUrl")) {
            mediaData.setSharedUrl(elementValue);
        } else if (qName.equalsIgnoreCase("MediaType")) {
            mediaData.setMediaType(elementValue);
        }
    }

    @Override
    public void characters(char[] ch, int start, int length) {
        // Get element value
        if (sb != null) {
            // SAX may deliver an element's text over several calls, so each chunk is appended
            // rather than stored.
            for (int i = start; i < start + length; i++) {
                sb.append(ch[i]);
            }
        }
    }
}
