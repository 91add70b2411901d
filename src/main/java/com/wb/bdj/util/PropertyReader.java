package com.wb.bdj.util;

import com.wb.xml.XmlElement;

/**
 * Reads a property of a config element: the text of its child element of that name.
 */
public class PropertyReader {

    /**
     * Returns the trimmed text of the child element named key, or "" when there is none; never
     * null.
     */
    public static String getProperty(XmlElement parent, String key) {
        XmlElement child = parent.getChild(key);
        if (child == null)
            return "";
        StringBuffer text = new StringBuffer();
        for (int i = 0; i < child.getChildCount(); i++) {
            Object o = child.getChild(i);
            if (o instanceof String)
                text.append((String) o);
        }
        return text.toString().trim();
    }
}
