/*
 * Base SAX content handler whose result is null unless a subclass overrides getResultObject.
 */
package com.lorlabex.connect;

import org.xml.sax.helpers.DefaultHandler;

public class APIHandler extends DefaultHandler {

    private Object resultObject;

    public Object getResultObject() {
        return resultObject;
    }
}
