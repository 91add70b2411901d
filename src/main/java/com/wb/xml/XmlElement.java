package com.wb.xml;

import java.util.ArrayList;
import java.util.List;

/**
 * An element of a parsed document: its name, its attributes in the order they were read, and its
 * children (XmlElement or String) in document order.
 */
public class XmlElement {

    final String name;

    final List children = new ArrayList();

    private final List attributeNames = new ArrayList();

    private final List attributeValues = new ArrayList();

    public XmlElement(String name) {
        this.name = name;
    }

    void setAttribute(String name, String value) {
        int i = attributeNames.indexOf(name);
        if (i < 0) {
            attributeNames.add(name);
            attributeValues.add(value);
        } else {
            attributeValues.set(i, value);
        }
    }

    /**
     * Returns null when the attribute is absent.
     */
    public String getAttribute(String name) {
        int i = attributeNames.indexOf(name);
        return i < 0 ? null : (String) attributeValues.get(i);
    }

    public String[] getAttributeNames() {
        return (String[]) attributeNames.toArray(new String[attributeNames.size()]);
    }

    public int getChildCount() {
        return children.size();
    }

    public Object getChild(int i) {
        return children.get(i);
    }

    /**
     * The first child element with that name, or null.
     */
    public XmlElement getChild(String name) {
        for (int i = 0; i < children.size(); i++) {
            Object o = children.get(i);
            if (o instanceof XmlElement && ((XmlElement) o).name.equals(name))
                return (XmlElement) o;
        }
        return null;
    }
}
