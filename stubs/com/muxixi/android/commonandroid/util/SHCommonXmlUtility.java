/*
 * Stand-in for the maker's shared library (com.muxixi.android.commonandroid), which no registry
 * serves: XML parsing through the platform's DOM parser.
 */
package com.muxixi.android.commonandroid.util;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilderFactory;

public class SHCommonXmlUtility {

    /** The document of the given text, or null when the text is not XML. */
    public static Document parstXml(String xml) {
        try {
            return DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(new InputSource(new StringReader(xml)));
        } catch (Exception e) {
            return null;
        }
    }

    /** The text of the first element of that name inside the element, "" when there is none. */
    public static String getXmlValue(Element element, String name) {
        NodeList nodes = element.getElementsByTagName(name);
        return nodes.getLength() == 0 ? "" : nodes.item(0).getTextContent();
    }
}
