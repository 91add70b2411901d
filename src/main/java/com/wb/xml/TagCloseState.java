/*
 * Finishes a self-closing tag after its '/'. Only '>' may follow. On leaving, emit pops the
 * element that StartTagState just pushed and returns it as the parser's latest result, so no end
 * tag is expected.
 */
package com.wb.xml;

import java.util.EmptyStackException;
import java.util.Map;
import java.util.Stack;

public class TagCloseState implements XmlState {
    private TextState textState;

    public void reset() {
    }

    public Object emit(Stack stack) throws XmlParseException {

        try {

            return stack.pop();

        } catch (EmptyStackException e) {

            throw new XmlParseException("");
        }
    }

    public void bind(Map map) {
        textState = (TextState) map.get(TextState.class);
    }

    public XmlState next(char c) throws XmlParseException {

        if (c == '>') {

            return textState;
        }

        throw new XmlParseException("");
    }
}
