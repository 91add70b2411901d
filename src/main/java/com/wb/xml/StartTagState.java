/*
 * Scans what follows '<': an element name, then an attribute section after the first space, until
 * '>' ends the tag. A '/' or '!' right after '<' marks the tag as special and hands off to
 * ClosingTagState or CdataState. A '/' later in the tag hands off to TagCloseState for a
 * self-closing tag. On leaving, emit builds the XmlElement, attaches it to the open parent and
 * pushes it, so it becomes the parent of the content that follows.
 */
package com.wb.xml;

import java.util.EmptyStackException;
import java.util.Map;
import java.util.Stack;
import java.util.StringTokenizer;

class StartTagState implements XmlState {
    private ClosingTagState closingTagState;
    private TextState textState;
    private TagCloseState tagCloseState;
    private CdataState cdataState;

    private StringBuffer nameBuffer;
    private StringBuffer attrBuffer;
    /**
     * Set by the first space. Every later character, spaces included, goes to attrBuffer.
     */
    private boolean inAttributes;

    /**
     * True for "</" and "<!" tags, for which emit produces no element.
     */
    private boolean isSpecial;
    /**
     * The quote that opened the current attribute value, or 0 outside quotes.
     */
    private char quoteChar;

    public void reset() {
        nameBuffer = new StringBuffer();
        attrBuffer = new StringBuffer();
        inAttributes = false;
        isSpecial = false;
        quoteChar = 0;
    }

    public Object emit(Stack stack) throws XmlParseException {

        if (this.isSpecial)
            return null;

        if (nameBuffer.length() == 0)

            throw new XmlParseException("empty element name");
        else {
            XmlElement element = new XmlElement(nameBuffer.toString());

            if (attrBuffer.length() > 0) {

                // Each closing quote is followed by '\0' in attrBuffer, which separates the
                // attributes. For <a x="1" y='2'> the buffer is x="1"\0 y='2'\0, giving the tokens
                // x="1" and " y='2'". Names and values are trimmed afterwards.
                StringTokenizer tokens = new StringTokenizer(attrBuffer.toString(),
                        "\0");

                while (tokens.hasMoreTokens()) {

                    String attribute = tokens.nextToken();

                    int i = attribute.indexOf('=');

                    // A token with no '=' after its first character, such as a lone trailing space
                    // before '>', is skipped without error.
                    if (i > 0) {

                        // References are replaced only after tokenizing, so "&quot;" inside a
                        // value never ended it early.
                        String value = XmlParser.unescape(attribute.substring(i + 1)
                                .trim());

                        // A value shorter than two characters cannot hold a matching quote pair,
                        // so x= is rejected.
                        if (value.length() > 1) {

                            char open = value.charAt(0);
                            char close = value.charAt(value.length() - 1);

                            if ((open == '"' || open == '\'') && open == close)
                                element.setAttribute(attribute.substring(0, i).trim(),
                                        value.substring(1, value.length() - 1));
                            else
                                throw new XmlParseException(
                                        "invalid attribute: " + attribute);

                        } else
                            throw new XmlParseException("invalid attribute: "
                                    + attribute);
                    }
                }

            }
            // A root element has no parent on the stack. The empty-stack exception is swallowed,
            // so the root is only pushed.
            try {

                ((XmlElement) stack.peek()).children.add(element);
            } catch (EmptyStackException ee) {
            }

            stack.push(element);

            return element;
        }
    }

    public void bind(Map map) {

        closingTagState = (ClosingTagState) map.get(ClosingTagState.class);
        textState = (TextState) map.get(TextState.class);
        tagCloseState = (TagCloseState) map.get(TagCloseState.class);
        cdataState = (CdataState) map.get(CdataState.class);
    }

    private boolean isNameChar(char c) {

        // Letters, '_' and '-' may start a name, while ':' and digits are allowed only after the
        // first character. So "h1" is accepted and "1h" is rejected.
        if (('A' <= c && c <= 'Z') || ('a' <= c && c <= 'z') || c == '_'
                || c == '-'
                || (this.nameBuffer.length() > 0 && (c == ':' || ('0' <= c && c <= '9'))))
            return true;
        else
            return false;
    }

    public XmlState next(char c) throws XmlParseException {

        switch (c) {

        case '/':

            if (this.nameBuffer.length() == 0) {

                isSpecial = true;
                return closingTagState;
            } else if (this.quoteChar != 0) {

                // part of a quoted attribute value
                attrBuffer.append(c);
                break;
            }

            // Outside quotes, a '/' after the name marks a self-closing tag such as "<br/>". The
            // element is still built and pushed on leaving, and TagCloseState pops it again.
            return tagCloseState;

        case '!':

            if (this.nameBuffer.length() == 0) {

                isSpecial = true;
                return cdataState;
            } else if (this.quoteChar != 0) {

                // part of a quoted attribute value
                attrBuffer.append(c);
                break;
            }

            throw new XmlParseException(
                    "illegal character '!' as element name");

        case '<':

            throw new XmlParseException("illegal character '<'");

        case '>':

            return textState;

        case ' ':

            // Only a space separates the name from the attributes. A tab or line break after the
            // name is not a name character and is rejected.
            if (inAttributes)
                attrBuffer.append(c);
            else
                inAttributes = true;
            break;

        case '\'':
        case '\"':

            if (this.inAttributes) {

                attrBuffer.append(c);

                // A quote of the other kind inside a value is kept as data; only the same quote
                // closes it.
                if (this.quoteChar == 0) {

                    this.quoteChar = c;
                } else if (this.quoteChar == c) {

                    this.quoteChar = 0;
                    attrBuffer.append((char) 0);
                }

                break;

            } else

                throw new XmlParseException("illegal chareacter " + c
                        + " as element name");

        default:

            if (this.inAttributes)
                attrBuffer.append(c);
            else {

                if (isNameChar(c))
                    nameBuffer.append(c);
                else
                    throw new XmlParseException("illegal character '" + c
                            + "' as element name");
            }
        }

        return null;
    }
}
