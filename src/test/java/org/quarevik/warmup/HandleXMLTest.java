/*
 * Feeds HandleXML a pull parser over a fixed RSS string, so no download takes place, and checks
 * the three parallel lists it fills: one entry per item, in item order, with the channel's own
 * title and link left out. The default time zone is set to Paris before each test and restored
 * after, because the expected headline times depend on it.
 */
package org.quarevik.warmup;

import static org.junit.Assert.assertEquals;

import java.io.StringReader;
import java.util.Arrays;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class HandleXMLTest {

    /**
     * The pull parser decodes the escaped description to "<b>one</b>". The last three items cover
     * a date with no offset, no date at all, and a date that can't be parsed.
     */
    private static final String FEED = "<rss><channel><title>Channel</title><link>http://channel/</link>"
            + "<item><title>Zoned</title><link>http://a/1</link><description>&lt;b&gt;one&lt;/b&gt;</description>"
            + "<pubDate>Sun, 25 Oct 2015 14:29:21 +0000</pubDate></item>"
            + "<item><title>Local</title><link>http://a/2</link><pubDate>Sun, 25 Oct 2015 14:29:21</pubDate></item>"
            + "<item><title>Undated</title><link>http://a/3</link></item>"
            + "<item><title>Bad date</title><link>http://a/4</link><pubDate>yesterday</pubDate></item>"
            + "</channel></rss>";

    private TimeZone zone;

    @Before
    public void setZone() {
        zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/Paris"));
    }

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    @Test
    public void itemsGiveDatedHeadlinesTheirHtmlAndLinksAndChannelTagsAreIgnored() throws Exception {
        XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
        parser.setInput(new StringReader(FEED));
        HandleXML handler = new HandleXML("http://unused/");

        handler.parseXMLAndStoreIt(parser);

        assertEquals(false, handler.parsePending);
        // 14:29 at +0000 becomes 15:29 in Paris, which is on UTC+1 that afternoon. The date with
        // no offset keeps its clock time, and a missing or unparseable date gives the same fixed
        // text.
        assertEquals(Arrays.asList("25/10/2015 15:29 - Zoned", "25/10/2015 14:29 - Local",
                "NO DATE AVAILABLE - Undated", "NO DATE AVAILABLE - Bad date"), handler.getHeadlines());
        // Items with no description still get an entry, an empty string, so the lists stay aligned
        // by index.
        assertEquals(Arrays.asList("<b>one</b>", "", "", ""), handler.getHtml());
        assertEquals(Arrays.asList("http://a/1", "http://a/2", "http://a/3", "http://a/4"), handler.getLinks());
    }
}
