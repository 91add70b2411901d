/*
 * Collects the character data between tags and is the state the parser starts in. A '<' hands off
 * to StartTagState. On leaving, emit trims the text and drops it if it is only whitespace.
 * Otherwise it replaces references and appends the string to the innermost open element.
 */
package com.wb.xml;

import java.util.EmptyStackException;
import java.util.Map;
import java.util.Stack;

public class TextState implements XmlState {
    private StringBuffer text;
    private StartTagState startTagState;

    public void reset() {
        text = new StringBuffer();
    }

    public Object emit(Stack stack) throws XmlParseException {

        String t = text.toString().trim();

        // Whitespace-only runs, such as indentation between tags, add no child and may also appear
        // outside the root.
        if (t.length() == 0)
            return null;

        t = XmlParser.unescape(t);

        // Non-blank text with no open element, for example before the root, is an error.
        try {

            XmlElement parent = (XmlElement) stack.peek();
            parent.children.add(t);

        } catch (EmptyStackException e) {

            throw new XmlParseException("no parent element for this text node");
        }

        return t;
    }

    public void bind(Map map) {
        startTagState = (StartTagState) map.get(StartTagState.class);
    }

    public XmlState next(char c) throws XmlParseException {

        switch (c) {

        case '>':

            // A literal '>' in text is rejected, so it must be written as "&gt;".
            throw new XmlParseException("bad chareacter '>' in text node");

        case '<':
            return startTagState;

        }

        text.append(c);
        return null;
    }
}
