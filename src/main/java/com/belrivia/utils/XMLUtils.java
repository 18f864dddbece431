package com.belrivia.utils;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.xml.sax.InputSource;
import org.xml.sax.helpers.DefaultHandler;

public class XMLUtils {

    /**
     * True when the text is a well-formed XML document.
     */
    public static boolean toXML(String xmlString) {
        try {
            // A new factory and builder on each call, so no parser state is shared between calls.
            DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
            // Reports a parse error by throwing only, without printing it.
            builder.setErrorHandler(new DefaultHandler());
            builder.parse(new InputSource(new StringReader(xmlString)));
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
