/*
 * Static helpers for pull-parser XML handling: looking up an attribute by name, testing whether
 * the current event is a start or end tag of a given name, and telling UTF-8 lead or ASCII bytes
 * from continuation bytes.
 */
package unnamed;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public abstract class XmlParserUtil {

    /**
     * Scans the current element's attributes in order and returns the first exact name match, or
     * null. Off a start tag the attribute count is -1, so the loop is skipped and null results.
     */
    public static String getAttributeValue(XmlPullParser xmlPullParser, String str) {
        int attributeCount = xmlPullParser.getAttributeCount();
        for (int i = 0; i < attributeCount; i++) {
            if (xmlPullParser.getAttributeName(i).equals(str)) {
                return xmlPullParser.getAttributeValue(i);
            }
        }
        return null;
    }

    public static boolean isEndTag(XmlPullParser xmlPullParser, String str) throws XmlPullParserException {
        return xmlPullParser.getEventType() == XmlPullParser.END_TAG && xmlPullParser.getName().equals(str);
    }

    // UTF-8 continuation bytes are 0x80..0xBF, i.e. -128..-65 as signed bytes.
    public static boolean isNotUtf8ContinuationByte(byte b) {
        // For example, 0xC3 is -61, above -65, so it is a lead byte and yields true; 0xA9 is -87
        // and yields false. ASCII bytes are non-negative and also yield true.
        return b > -65;
    }

    public static boolean isStartTag(XmlPullParser xmlPullParser, String str) throws XmlPullParserException {
        return xmlPullParser.getEventType() == XmlPullParser.START_TAG && xmlPullParser.getName().equals(str);
    }
}
