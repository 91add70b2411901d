package com.wb.xml;

/**
 * 
 * Exception thrown if a syntax error is found during parsing the xml stream
 * 
 */
public class XmlParseException extends Exception {

    /**
     * The constructor is package-private, so only the parser classes can create this exception.
     */
    XmlParseException(String m) {
        super(m);
    }
}
