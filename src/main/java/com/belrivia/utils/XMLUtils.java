package com.belrivia.utils;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilderFactory;

import org.xml.sax.InputSource;

public class XMLUtils {

    /**
     * True when the text is a well-formed XML document.
     */
    public static boolean toXML(String xmlString) {
        try {
            DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(new InputSource(new StringReader(xmlString)));
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
