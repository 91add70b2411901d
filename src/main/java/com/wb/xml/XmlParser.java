package com.wb.xml;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.Reader;
import java.util.Hashtable;
import java.util.Stack;

/**
 * A small XML parser driven by a character state machine. Each state consumes one character and
 * names the state to switch to.
 */
public class XmlParser {
    /**
     * The keys have no ';' because unescape looks up the text from '&' up to, but not including,
     * the ';'.
     */
    private final static Hashtable entities = new Hashtable();
    static {

        entities.put("&amp", "&");
        entities.put("&lt", "<");
        entities.put("&gt", ">");
        entities.put("&quot", "\"");
        entities.put("&apos", "'");
    }

    private int depth = 0;

    /**
     * States find each other through this class-keyed table, so bind can only run after every
     * state has been put into it.
     */
    private XmlState createStateMachine() {

        Hashtable t = new Hashtable();

        StartTagState st1 = new StartTagState();
        t.put(StartTagState.class, st1);
        ClosingTagState st2 = new ClosingTagState();
        t.put(ClosingTagState.class, st2);
        TextState st3 = new TextState();
        t.put(TextState.class, st3);
        TagCloseState st4 = new TagCloseState();
        t.put(TagCloseState.class, st4);
        CdataState st5 = new CdataState();
        t.put(CdataState.class, st5);
        CommentState st6 = new CommentState();
        t.put(CommentState.class, st6);

        st1.bind(t);
        st2.bind(t);
        st3.bind(t);
        st4.bind(t);
        st5.bind(t);
        st6.bind(t);
        // Parsing starts in TextState, so the document is read as text until the first '<'.
        return st3;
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

        int io;

        XmlState stat = createStateMachine();
        stat.reset();

        while ((io = (headIndex < head.length()) ? head.charAt(headIndex++) : br.read()) != -1) {

            XmlState s = stat.next((char) io);

            // emit runs on the state being left, and only on a change of state. The new state is
            // reset before it receives its first character. States that emit nothing, such as a
            // comment after the root element, keep the last value.
            if (s != null && s != stat) {

                Object emitted = stat.emit(stack);
                if (emitted != null)
                    result = emitted;
                s.reset();
                stat = s;
            }
        }

        // Elements still open at end of input make the document invalid.
        if (!stack.empty()) {

            throw new XmlParseException("");
        }

        // The last value emitted must be the root element popped by its closing tag.
        if (!(result instanceof XmlElement))
            throw new XmlParseException("");

        return (XmlElement) result;
    }

    /**
     * Replaces named and numeric references. For example, "a&lt;b&#65;" becomes "a<bA".
     */
    static String unescape(String s) throws XmlParseException {

        int i0 = s.indexOf('&');

        if (i0 < 0)
            return s;

        int q = 0;

        String asc;

        int i1;

        StringBuffer sb = new StringBuffer();

        do {

            i1 = s.indexOf(';', i0 + 1);

            if (i1 < 0)
                throw new XmlParseException("invalid entity reference in " + s);

            asc = (String) entities.get(s.substring(i0, i1));

            if (asc == null && s.charAt(i0 + 1) == '#') {

                try {

                    // Handles "&#x41;" as hex and "&#65;" as decimal. A code point above 0xFFFF
                    // gives its surrogate pair.
                    asc = new String(Character.toChars(s.charAt(i0 + 2) == 'x' ? Integer
                            .parseInt(s.substring(i0 + 3, i1), 16)
                            : Integer.parseInt(s.substring(i0 + 2, i1))));

                } catch (IllegalArgumentException ne) {

                    throw new XmlParseException(
                            "invalid entity reference in " + s);
                }

            }

            if (asc == null)
                throw new XmlParseException("invalid entity reference in " + s);
            else

                sb.append(s.substring(q, i0)).append(asc);

            q = i1 + 1;
            i0 = s.indexOf('&', q);

        } while (i0 > 0);

        if (q < s.length())
            sb.append(s.substring(q));

        return sb.toString();

    }

    private void writeIndent(PrintStream ps) {

        for (int i = 0; i < depth; i++)
            ps.print('\t');

    }

    /**
     * Writes the element as tab-indented XML. Attribute values and text are printed exactly as
     * stored.
     */
    public void write(XmlElement element, PrintStream ps) {

        writeIndent(ps);

        ps.print('<');
        ps.print(element.name);

        String[] as = element.getAttributeNames();

        if (as.length > 0) {

            for (int i = 0; i < as.length; i++)
                ps.print(' ' + as[i] + "=\"" + element.getAttribute(as[i]) + '"');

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
     * Parses the resource b.xml 100 times, then prints the last tree and the elapsed milliseconds.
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
