/*
 * Reads the body of a "<!" construct after StartTagState has consumed the '!', and turns
 * "<![CDATA[...]]>" into a raw text child of the open element. A '-' as the first character hands
 * off to CommentState instead. The whole section, including "[CDATA[" and "]]>", is buffered and
 * only cut down when the parser calls emit on leaving.
 */
package com.wb.xml;

import java.util.EmptyStackException;
import java.util.Map;
import java.util.Stack;

class CdataState implements XmlState {
    private StringBuffer buffer;
    private TextState textState;
    private CommentState commentState;

    private int closeCount;

    public void reset() {

        buffer = new StringBuffer();
        closeCount = 0;
    }

    public Object emit(Stack stack) throws XmlParseException {

        if (buffer.length() == 0)

            return null;

        // For "<![CDATA[abc]]>" the buffer holds "[CDATA[abc]]>", length 13, and substring(7, 10)
        // yields "abc". Unlike TextState, the content is neither trimmed nor unescaped.
        if (buffer.length() > 7 && "[CDATA[".equals(buffer.substring(0, 7))) {

            String s = buffer.substring(7, buffer.length() - 3);

            try {

                ((XmlElement) stack.peek()).children.add(s);

            } catch (EmptyStackException e) {

                throw new XmlParseException("no parent for cdata");
            }

            return s;
        } else

            throw new XmlParseException("malformed CDATA starting");
    }

    public void bind(Map map) {

        textState = ((TextState) map.get(TextState.class));
        commentState = ((CommentState) map.get(CommentState.class));
    }

    public XmlState next(char c) {

        // The '-' is consumed here, so CommentState sees only the second dash of "<!--".
        if (c == '-' && buffer.length() == 0)

            return commentState;

        buffer.append(c);

        // closeCount counts consecutive ']' characters. A '>' after two of them ends the section,
        // a further ']' keeps the count at two, and any other character resets it.
        switch (closeCount) {
        case 0:

            if (c == ']')
                closeCount++;
            break;

        case 1:

            if (c == ']')
                closeCount++;
            else
                closeCount = 0;
            break;

        case 2:

            if (c == '>')
                return textState;

            if (c != ']')
                closeCount = 0;
            break;
        }

        return null;
    }
}
