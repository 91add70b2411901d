/*
 * Reads an end tag's name after "</" up to '>'. When the parser leaves this state, emit pops the
 * innermost open element and requires that its name match exactly.
 */
package com.wb.xml;

import java.util.EmptyStackException;
import java.util.Map;
import java.util.Stack;

class ClosingTagState implements XmlState {
    private TextState textState;

    StringBuffer name;

    public void reset() {

        name = new StringBuffer();

    }

    public void bind(Map map) {

        textState = (TextState) map.get(TextState.class);

    }

    public XmlState next(char c) {

        if (c == '>')

            return textState;

        // Every character up to '>' is kept, so "</a >" yields the name "a " and does not match an
        // element named "a".
        name.append(c);

        return null;
    }

    public Object emit(Stack stack) throws XmlParseException {

        try {

            XmlElement element = (XmlElement) stack.pop();

            if (!element.name.equals(name.toString()))
                throw new XmlParseException(
                        "name of closing tag '"
                                + name
                                + "' not matching name of element starting tag '"
                                + element.name + '\'');

            // The popped element is returned as the parser's latest result, so the last element
            // closed becomes the parse result.
            return element;

        } catch (EmptyStackException e) {

            throw new XmlParseException("no element to end");
        }
    }

}
