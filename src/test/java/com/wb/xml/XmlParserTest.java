/*
 * Runs XmlParser over in-memory strings and checks the XmlElement tree: text and CDATA kept as
 * string children beside child elements in document order, entities decoded, attribute names in
 * order, comments and declarations skipped, and malformed input rejected with XmlParseException.
 * The first test also reads the tree through PropertyReader and TrailerInfo.
 */
package com.wb.xml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.wb.bdj.model.TrailerInfo;
import com.wb.bdj.util.PropertyReader;

import java.io.StringReader;

import org.junit.Test;

public class XmlParserTest {

    private static XmlElement parse(String xml) throws Exception {
        return new XmlParser().parse(new StringReader(xml));
    }

    @Test
    public void serviceConfigIsReadAsPropertiesAndAttributes() throws Exception {
        XmlElement root = parse("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
                + "<config>\n<bumf> manifest.xml </bumf>\n<archive>a &amp; b&#65;</archive>\n"
                + "<!-- note -->\n<mediaCenterPlaylist id=\"100\" startClip=\"2\"/>\n</config>\n");
        // getProperty trims the child's text, and on the next line &amp; and &#65; decode to "&"
        // and "A".
        assertEquals("manifest.xml", PropertyReader.getProperty(root, "bumf"));
        assertEquals("a & bA", PropertyReader.getProperty(root, "archive"));
        // A missing child gives "" from getProperty but null from getChild.
        assertEquals("", PropertyReader.getProperty(root, "bumfsf"));
        assertNull(root.getChild("missing"));

        XmlElement playlist = root.getChild("mediaCenterPlaylist");
        assertEquals("100", playlist.getAttribute("id"));
        // Attribute names keep document order, so startClip comes second after id.
        assertEquals("startClip", playlist.getAttributeNames()[1]);
        assertEquals(0, playlist.getChildCount());

        // TrailerInfo takes id and startClip from the mediaCenterPlaylist attributes and its
        // description from the bumf text.
        TrailerInfo info = new TrailerInfo(root);
        assertEquals(100, info.getPlaylistId());
        assertEquals(2, info.getStartClip());
        assertEquals("manifest.xml", info.getDescription());
    }

    @Test
    public void childrenKeepDocumentOrder() throws Exception {
        XmlElement root = parse("<a>one<b/>two<![CDATA[<x>]]></a>");
        // The two text runs, the empty element and the CDATA section count as four separate
        // children.
        assertEquals(4, root.getChildCount());
        assertEquals("one", root.getChild(0));
        assertEquals("b", ((XmlElement) root.getChild(1)).name);
        assertEquals("two", root.getChild(2));
        assertEquals("<x>", root.getChild(3));
    }

    @Test
    public void declarationsCdataEndsAndTrailingCommentsParse() throws Exception {
        assertEquals("a", parse("<?xml version='1.0'?>\n<a/>\n").name);
        assertEquals("x", parse("<?xml version=\"1.0\"?><a>x</a>").getChild(0));
        // The extra ']' just before ']]>' stays in the text.
        assertEquals("x]", parse("<a><![CDATA[x]]]></a>").getChild(0));
        assertEquals("a", parse("<a/>\n<!-- end -->\n").name);
        StringBuffer line = new StringBuffer("<a>");
        // Five hundred sibling elements on one line all parse as children of the root.
        for (int i = 0; i < 500; i++) {
            line.append("<b/>");
        }
        assertEquals(500, parse(line.append("</a>").toString()).getChildCount());
    }

    @Test
    public void malformedDocumentsAreRejected() throws Exception {
        // Empty input, a mismatched end tag, an unclosed root, text before the root and an unknown
        // entity must each throw XmlParseException.
        String[] bad = { "", "<a><b></a>", "<a>", "text<a/>", "<a>&bogus;</a>" };
        for (int i = 0; i < bad.length; i++) {
            try {
                parse(bad[i]);
                fail("accepted: " + bad[i]);
            } catch (XmlParseException expected) {
            }
        }
    }
}
