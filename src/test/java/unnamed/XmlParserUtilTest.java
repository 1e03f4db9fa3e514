/*
 * Checks XmlParserUtil's tag and attribute helpers with a real pull parser under Robolectric, and
 * checks its UTF-8 byte test.
 */
package unnamed;

import static org.junit.Assert.*;

import android.util.Xml;

import java.io.StringReader;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.xmlpull.v1.XmlPullParser;

@RunWith(RobolectricTestRunner.class)
public class XmlParserUtilTest {

    @Test
    public void tagsAndAttributes() throws Exception {
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(new StringReader("<profiles id=\"7\"><video/></profiles>"));
        // The parser is now on the profiles start tag, and isStartTag matches only a start event
        // with the same name.
        parser.next();
        assertTrue(XmlParserUtil.isStartTag(parser, "profiles"));
        assertFalse(XmlParserUtil.isStartTag(parser, "video"));
        assertFalse(XmlParserUtil.isEndTag(parser, "profiles"));
        assertEquals("7", XmlParserUtil.getAttributeValue(parser, "id"));
        assertNull(XmlParserUtil.getAttributeValue(parser, "name"));
        // <video/> yields a start event and then an end event, so two steps land on the video end
        // tag.
        parser.next();
        parser.next();
        assertTrue(XmlParserUtil.isEndTag(parser, "video"));
        assertFalse(XmlParserUtil.isStartTag(parser, "video"));
    }

    @Test
    public void utf8ContinuationBytes() {
        // "a" takes one UTF-8 byte, "¿" takes two and "€" takes three, so only the first byte of
        // each character is not a continuation byte.
        byte[] bytes = "a¿€".getBytes(StandardCharsets.UTF_8);
        boolean[] lead = {true, true, false, true, false, false};
        for (int i = 0; i < bytes.length; i++) {
            assertEquals(lead[i], XmlParserUtil.isNotUtf8ContinuationByte(bytes[i]));
        }
    }
}
