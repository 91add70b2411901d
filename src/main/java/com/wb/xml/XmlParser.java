/*
 * Parses an XML document one character at a time with a small state machine, and writes element
 * trees back out as indented text. parse feeds each character to the current XmlState. When a
 * state returns a different state, the old one emits against a shared stack of open elements and
 * the new one is reset. Start tags push elements, end tags and self-closing tags pop them, and
 * text and CDATA are added to the element on top.
 */
package com.wb.xml;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.Reader;
import java.util.Hashtable;
import java.util.Stack;

public class XmlParser {
    /**
     * Keys omit the ';' because unescape looks up the text from '&' up to but not including ';'.
     * For example, "&lt;" is looked up as "&lt".
     */
    private final static Hashtable entities = new Hashtable();
    static {

        entities.put("&amp", "&");
        entities.put("&lt", "<");
        entities.put("&gt", ">");
        entities.put("&quot", "\"");
        entities.put("&apos", "'");
    }

    /**
     * Indentation level used only by write. It is raised before the children and lowered after
     * them, so it returns to its starting value when write finishes.
     */
    private int depth = 0;

    private XmlState createStateMachine() {

        // Each parse gets fresh state objects, so one XmlParser can parse repeatedly. The table is
        // keyed by class so that each bind can fetch the states it hands off to. All states are
        // added before any bind runs.
        Hashtable t = new Hashtable();

        StartTagState startTagState = new StartTagState();
        t.put(StartTagState.class, startTagState);
        ClosingTagState closingTagState = new ClosingTagState();
        t.put(ClosingTagState.class, closingTagState);
        TextState textState = new TextState();
        t.put(TextState.class, textState);
        TagCloseState tagCloseState = new TagCloseState();
        t.put(TagCloseState.class, tagCloseState);
        CdataState cdataState = new CdataState();
        t.put(CdataState.class, cdataState);
        CommentState commentState = new CommentState();
        t.put(CommentState.class, commentState);

        startTagState.bind(t);
        closingTagState.bind(t);
        textState.bind(t);
        tagCloseState.bind(t);
        cdataState.bind(t);
        commentState.bind(t);
        // Text is the start state, so leading whitespace and the root's '<' are handled like any
        // other text.
        return textState;
    }

    public XmlElement parse(Reader reader) throws XmlParseException,
            IOException {

        BufferedReader br;

        if (reader instanceof BufferedReader)
            br = (BufferedReader) reader;
        else
            br = new BufferedReader(reader);

        String header = br.readLine();

        if (header == null)
            throw new XmlParseException("empty xml doc");

        // An XML declaration on the first line is skipped up to its "?>". The rest of the line is
        // read first as content, its line end as '\n', whatever the line's length.
        String head = header + '\n';
        if (header.startsWith("<?xml ")) {

            head = head.substring(head.indexOf("?>") + 2);
        }
        int headIndex = 0;

        Stack stack = new Stack();

        Object result = null;

        int c;

        XmlState state = createStateMachine();
        state.reset();

        // Characters come from head first, then from the reader, and -1 at the end of input ends
        // the loop.
        while ((c = (headIndex < head.length()) ? head.charAt(headIndex++) : br.read()) != -1) {

            XmlState next = state.next((char) c);

            // emit runs on the state being left, and only on a change of state. The new state is
            // reset before it receives its first character. States that emit nothing, such as a
            // comment after the root element, keep the last value.
            if (next != null && next != state) {

                Object emitted = state.emit(stack);
                if (emitted != null)
                    result = emitted;
                next.reset();
                state = next;
            }
        }

        // Elements still open at the end of input mean a missing end tag.
        if (!stack.empty()) {

            throw new XmlParseException("");
        }

        // The state active at the end of input is never emitted, so content after the last state
        // change is not checked. result holds the last non-null emitted value. When a single root
        // is closed last, that value is the root element.
        if (!(result instanceof XmlElement))
            throw new XmlParseException("");

        return (XmlElement) result;
    }

    /**
     * Replaces named and numeric references. For example, "a&lt;b&#65;" becomes "a<bA".
     */
    static String unescape(String s) throws XmlParseException {

        // A string without '&' is returned as it is.
        int start = s.indexOf('&');

        if (start < 0)
            return s;

        int copied = 0;

        String replacement;

        int end;

        StringBuffer sb = new StringBuffer();

        do {

            end = s.indexOf(';', start + 1);

            if (end < 0)
                throw new XmlParseException("invalid entity reference in " + s);

            // Each '&' needs a later ';'. The text between them is first looked up as a named
            // entity, then tried as a numeric reference.
            replacement = (String) entities.get(s.substring(start, end));

            if (replacement == null && s.charAt(start + 1) == '#') {

                // Only a lowercase 'x' marks hex, so "&#X41;" fails to parse. The
                // NumberFormatException from parseInt and the exception toChars throws for an
                // invalid code point are both IllegalArgumentExceptions, so each becomes an
                // XmlParseException.
                try {

                    // Handles "&#x41;" as hex and "&#65;" as decimal. A code point above 0xFFFF
                    // gives its surrogate pair.
                    replacement = new String(Character.toChars(s.charAt(start + 2) == 'x' ? Integer
                            .parseInt(s.substring(start + 3, end), 16)
                            : Integer.parseInt(s.substring(start + 2, end))));

                } catch (IllegalArgumentException ne) {

                    throw new XmlParseException(
                            "invalid entity reference in " + s);
                }

            }

            if (replacement == null)
                throw new XmlParseException("invalid entity reference in " + s);
            else

                sb.append(s.substring(copied, start)).append(replacement);

            copied = end + 1;
            // After the first pass copied is at least 1, so any later '&' is found above index 0
            // and the test "> 0" works as a found check.
            start = s.indexOf('&', copied);

        } while (start > 0);

        // Copies the text after the last reference, such as "c" in "&amp;c".
        if (copied < s.length())
            sb.append(s.substring(copied));

        return sb.toString();

    }

    private void writeIndent(PrintStream ps) {

        for (int i = 0; i < depth; i++)
            ps.print('\t');

    }

    /**
     * Writes the start tag with its attributes in getAttributeNames order, then each child on its
     * own indented line, then the end tag. Text children are printed as they are. An element
     * without children still gets separate start and end lines.
     */
    public void write(XmlElement element, PrintStream ps) {

        writeIndent(ps);

        ps.print('<');
        ps.print(element.name);

        String[] names = element.getAttributeNames();

        if (names.length > 0) {

            for (int i = 0; i < names.length; i++)
                ps.print(' ' + names[i] + "=\"" + element.getAttribute(names[i]) + '"');

        }

        ps.println('>');

        depth++;

        for (int i = 0; i < element.getChildCount(); i++) {

            Object o = element.getChild(i);

            if (o instanceof XmlElement)
                write((XmlElement) o, ps);
            else {

                writeIndent(ps);
                ps.println(o);
            }
        }

        depth--;

        writeIndent(ps);
        ps.print("</");
        ps.print(element.name);
        ps.println('>');

    }

    /**
     * Times 100 parses with one parser of the "b.xml" resource, which is resolved relative to this
     * class's package. It closes each reader after its parse, then prints the last tree and the
     * elapsed milliseconds.
     */
    private static void runBenchmark(String[] args) throws Exception {

        XmlParser parser = new XmlParser();
        XmlElement e = null;
        long t0 = System.currentTimeMillis();

        InputStreamReader in;

        for (int i = 0; i < 100; i++) {

            in = new InputStreamReader(XmlParser.class
                    .getResourceAsStream("b.xml"), "utf-8");
            e = parser.parse(in);
            in.close();
        }

        long t1 = System.currentTimeMillis();
        parser.write(e, System.out);
        System.out.println(t1 - t0);

    }

}
