/*
 * Builds one NewsEventsData from a SAX parse of an API response. The Root element creates the
 * object, and the text between each element's start and end tags is gathered. At each end tag,
 * that text is appended to the list whose field matches the element name, ignoring case.
 * getResultObject returns that object after parsing, or null when no Root element was seen.
 */
package com.lorlabex.connect;

import org.xml.sax.Attributes;

public class NewsEventsHandler extends APIHandler {
	// ---------------------------------------
	// Variable Declarations
	// ---------------------------------------
	private Boolean currentElement = false;
	/**
	 * Replaced at every start tag, so it holds only the text read since the most recent one; for
	 * example <Id>7</Id> leaves "7" here when Id ends.
	 */
	private StringBuilder sb;
	private NewsEventsData newsEventsData;
	// ---------------------------------------
	// Class Setters & Getters
	// ---------------------------------------
	@Override
	public Object getResultObject() { return newsEventsData; }
	// ---------------------------------------
	// Methods
	// ---------------------------------------
	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) {
		currentElement = true;
		sb = new StringBuilder();
		// Root is matched case-sensitively, unlike the field names below; any field element must
		// come after Root starts, since the data object doesn't exist before that.
		if (qName.equals("Root")) {
			newsEventsData = new NewsEventsData();
		}
	}
	@Override
	public void endElement(String uri, String localName, String qName) {
		currentElement = false;
		final String currentString = sb.toString();
		// Elements with no matching name, Root and any wrapper element included, are ignored and
		// their gathered text is dropped.
		if (qName.equalsIgnoreCase("Id")) {
			newsEventsData.setId(currentString);
		} else if (qName.equalsIgnoreCase("Date")) {
			newsEventsData.setDate(currentString);
		} else if (qName.equalsIgnoreCase("StartTime")) {
			newsEventsData.setStartTime(currentString);
		} else if (qName.equalsIgnoreCase("EndTime")) {
			newsEventsData.setEndTime(currentString);
		} else if (qName.equalsIgnoreCase("Title")) {
			newsEventsData.setTitle(currentString);
		} else if (qName.equalsIgnoreCase("Blurb")) {
			newsEventsData.setBlurb(currentString);
		} else if (qName.equalsIgnoreCase("Image")) {
			newsEventsData.setImage(currentString);
		} else if (qName.equalsIgnoreCase("Thumb")) {
			newsEventsData.setThumb(currentString);
		} else if (qName.equalsIgnoreCase("SeriesId")) {
			newsEventsData.setSeriesId(currentString);
		} else if (qName.equalsIgnoreCase("Featured")) {
			newsEventsData.setFeatured(currentString);
		} else if (qName.equalsIgnoreCase("ShareUrl")) {
			newsEventsData.setSharedUrl(currentString);
		} else if (qName.equalsIgnoreCase("AllDayEvent")) {
			newsEventsData.setAllDayEvent(currentString);
		} else if (qName.equalsIgnoreCase("AEM_Event")) {
			newsEventsData.setAemEvent(currentString);
		} else if (qName.equalsIgnoreCase("AllowRegistration")) {
			newsEventsData.setAllowRegistration(currentString);
		} else if (qName.equalsIgnoreCase("RegisterStart")) {
			newsEventsData.setRegisterStart(currentString);
		} else if (qName.equalsIgnoreCase("RegisterEnd")) {
			newsEventsData.setRegisterEnd(currentString);
		} else if (qName.equalsIgnoreCase("Registered")) {
			newsEventsData.setRegistered(currentString);
		} else if (qName.equalsIgnoreCase("Reviewed")) {
			newsEventsData.setReviewed(currentString);
		} else if (qName.equalsIgnoreCase("SurveyUrl")) {
			newsEventsData.setSurveyUrl(currentString);
		} else if (qName.equalsIgnoreCase("Timezone")) {
			newsEventsData.setTimezone(currentString);
		} else if (qName.equalsIgnoreCase("Action")) {
			newsEventsData.setAction(currentString);
		}
	}
	@Override
	public void characters(char[] ch, int start, int length) {
		// The parser may deliver one element's text in several calls, so each call appends; text
		// before the first start tag is skipped while sb is null.
		if(sb != null) {
			for(int i = start; i < start + length; i++) {
				sb.append(ch[i]);
			}
		}
	}	
}
