/*
 * Parses an XML reply with SAX into a GenericResponseData, taking its code, message and id from
 * the ResultCode, ResultMessage and Id elements, matched case-insensitively. Any other element is
 * ignored. Text goes into a buffer that is reset at each element start and read at that element's
 * end.
 */
package com.lorlabex.connect;

import org.xml.sax.Attributes;

class GenericResponseHandler extends APIHandler {

	// Instance variables
	private GenericResponseData genericResponseData;

	// Temporary variables
	private StringBuilder sb;

	@Override
	public Object getResultObject() {
		return genericResponseData;
	}

	@Override
	public void startDocument() {
		genericResponseData = new GenericResponseData();
	}

	@Override
	public void startElement(String namespaceURI, String localName,
							 String qName, Attributes attrs) {
		sb = new StringBuilder();
	}

	@Override
	public void endElement(String namespaceURI, String localName, String qName) {

		String data = sb.toString();
		if (qName.equalsIgnoreCase("ResultCode")) {
			genericResponseData.setResponseCode(data);
		} else if (qName.equalsIgnoreCase("ResultMessage")) {
			genericResponseData.setResponseMessage(data);
		} else if (qName.equalsIgnoreCase("Id")) {
			genericResponseData.setId(data);
		}
	}

	public void characters(char[] ch, int start, int length) {
		// Text arriving before the first element start has no buffer yet and is dropped.
		if (sb != null)
			for (int i = start; i < start + length; i++)
				sb.append(ch[i]);
	}
}
