/*
 * Reads an RSS document with one XmlPullParser. parse checks that the root is <rss>, readChannel
 * fills a FeedEntry from <channel>, and readItem builds one Entry per <item>. readText,
 * readImageUrl and parseDate read single values. Each helper is entered on a start tag and leaves
 * the parser on the matching end tag, which is what lets every caller's loop stop at its own end
 * tag. XmlEcalParser.skip is relied on to do the same for elements nobody reads. Missing or empty
 * values stay null, and an unreadable date becomes null rather than an error.
 */
package com.jalrivan.main.xmlpullreader;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.StringReader;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads an RSS 2.0 document (&lt;rss&gt;&lt;channel&gt; with &lt;item&gt;s) into a FeedEntry.
 * Namespace processing is off, so prefixed elements are matched by their full names
 * (content:encoded, dc:creator, media:content).
 */
public class XmlFeedParser {
    /**
     * A null namespace makes require and getAttributeValue match by name alone, which with
     * namespace processing off is the full, possibly prefixed, name.
     */
    private static final String ns = null;
    /**
     * Captures the quoted src value of an img tag, in either quote style and any letter case.
     * Because [^>]+ is greedy, a tag holding several src= attributes (such as data-src) yields the
     * last one: <img src="a" data-src="b"> gives b. An unquoted src does not match.
     */
    private static final Pattern IMG_SRC = Pattern.compile("<img[^>]+src\\s*=\\s*[\"']([^\"']+)[\"']", Pattern.CASE_INSENSITIVE);

    /**
     * The channel: its own title, link, description and image, and its articles.
     */
    public static class FeedEntry {
        private String title;
        private String link;
        private String description;
        private String imgUrl;
        /**
         * Items in document order; the list is created with the object and getEntrys returns it,
         * so it is never null.
         */
        private final List<Entry> entrys = new ArrayList<>();

        public String getTitle() {
            return title;
        }

        public String getLink() {
            return link;
        }

        public String getDescription() {
            return description;
        }

        /** The channel's &lt;image&gt;&lt;url&gt;, or null. */
        public String getImgUrl() {
            return imgUrl;
        }

        public List<Entry> getEntrys() {
            return entrys;
        }
    }

    /**
     * One article (&lt;item&gt;).
     */
    public static class Entry {
        private String title;
        private String link;
        private String id;
        private String summary;
        private String content;
        private String author;
        private String imgUrl;
        private Date pubdate;
        private Date updateDate;

        public String getTitle() {
            return title;
        }

        public String getLink() {
            return link;
        }

        /** The &lt;guid&gt;, or the link when the item has none. */
        public String getId() {
            return id != null ? id : link;
        }

        /** The &lt;description&gt; (HTML). */
        public String getSummary() {
            return summary;
        }

        /** The full article, &lt;content:encoded&gt; (HTML). */
        public String getContent() {
            return content;
        }

        /** &lt;author&gt; or &lt;dc:creator&gt;. */
        public String getAuthor() {
            return author;
        }

        /** The image attached to the item (an image enclosure, media:content or media:thumbnail). */
        public String getImgUrl() {
            return imgUrl;
        }

        /** The first picture inside the description, or null. */
        public String getDescImgUrl() {
            // The description is scanned again on every call; nothing is cached.
            return firstImage(summary);
        }

        /** The first picture inside the full article, or null. */
        public String getContentImgUrl() {
            return firstImage(content);
        }

        public Date getPubdate() {
            return pubdate;
        }

        /** &lt;atom:updated&gt; or &lt;dc:date&gt;, else the publication date. */
        public Date getUpdateDate() {
            return updateDate != null ? updateDate : pubdate;
        }
    }

    /**
     * Parses the document and closes the reader, also when parsing throws.
     */
    public FeedEntry parse(StringReader sr) throws XmlPullParserException, IOException {
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
            parser.setInput(sr);
            // nextTag moves past the declaration and whitespace to the first element. require then
            // throws XmlPullParserException unless that element is <rss>, so any other root fails
            // here.
            parser.nextTag();
            parser.require(XmlPullParser.START_TAG, ns, "rss");

            FeedEntry feed = new FeedEntry();
            // Several <channel> elements would all write into the same FeedEntry: later titles and
            // links overwrite earlier ones, and items accumulate.
            while (parser.next() != XmlPullParser.END_TAG) {
                if (parser.getEventType() != XmlPullParser.START_TAG) {
                    continue;
                }
                if (parser.getName().equals("channel")) {
                    readChannel(parser, feed);
                } else {
                    XmlEcalParser.skip(parser);
                }
            }
            return feed;
        } finally {
            sr.close();
        }
    }

    private void readChannel(XmlPullParser parser, FeedEntry feed) throws XmlPullParserException, IOException {
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            switch (parser.getName()) {
                case "title":
                    // readText gives null for an empty element, so an empty repeat of a field
                    // clears the value read before it.
                    feed.title = readText(parser);
                    break;
                case "link":
                    feed.link = readText(parser);
                    break;
                case "description":
                    feed.description = readText(parser);
                    break;
                case "image":
                    // <image> has its own title and link; reading it through readImageUrl keeps
                    // them from overwriting the channel's title and link.
                    feed.imgUrl = readImageUrl(parser);
                    break;
                case "item":
                    feed.entrys.add(readItem(parser));
                    break;
                default:
                    XmlEcalParser.skip(parser);
                    break;
            }
        }
    }

    /** Reads &lt;image&gt;&lt;url&gt;; the parser ends on &lt;/image&gt;. */
    private String readImageUrl(XmlPullParser parser) throws XmlPullParserException, IOException {
        String url = null;
        // With several <url> children the last one wins; with none the result is null.
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            if (parser.getName().equals("url")) {
                url = readText(parser);
            } else {
                XmlEcalParser.skip(parser);
            }
        }
        return url;
    }

    private Entry readItem(XmlPullParser parser) throws XmlPullParserException, IOException {
        Entry entry = new Entry();
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            String name = parser.getName();
            switch (name) {
                case "title":
                    entry.title = readText(parser);
                    break;
                case "link":
                    entry.link = readText(parser);
                    break;
                case "guid":
                    entry.id = readText(parser);
                    break;
                case "description":
                    entry.summary = readText(parser);
                    break;
                case "content:encoded":
                    entry.content = readText(parser);
                    break;
                case "author":
                case "dc:creator":
                    entry.author = readText(parser);
                    break;
                case "pubDate":
                    // An unreadable date leaves pubdate null instead of failing the whole feed.
                    entry.pubdate = parseDate(readText(parser));
                    break;
                case "atom:updated":
                case "dc:date":
                    entry.updateDate = parseDate(readText(parser));
                    break;
                case "enclosure":
                case "media:content":
                case "media:thumbnail":
                    // Attributes are readable only while the parser sits on the start tag, so they
                    // are read before skip moves past it.
                    String type = parser.getAttributeValue(ns, "type");
                    String url = parser.getAttributeValue(ns, "url");
                    // An enclosure may be audio or video; only pictures serve as the item image.
                    boolean picture = type == null ? !name.equals("enclosure") : type.startsWith("image");
                    // The first picture wins, and later enclosures or thumbnails do not replace
                    // it. For example, media:content with no type counts, an enclosure of type
                    // audio/mpeg does not, and one of type image/jpeg does.
                    if (entry.imgUrl == null && url != null && picture) {
                        entry.imgUrl = url;
                    }
                    // These elements must be consumed to their end tag. Otherwise the loop's
                    // next() would take their END_TAG for the end of the item and return early.
                    XmlEcalParser.skip(parser);
                    break;
                default:
                    XmlEcalParser.skip(parser);
                    break;
            }
        }
        return entry;
    }

    /**
     * Returns the trimmed text of the current element (CDATA included), or null when empty; nested
     * elements are skipped. The parser ends on the element's end tag.
     */
    private String readText(XmlPullParser parser) throws XmlPullParserException, IOException {
        StringBuilder text = new StringBuilder();
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() == XmlPullParser.TEXT) {
                text.append(parser.getText());
            } else if (parser.getEventType() == XmlPullParser.START_TAG) {
                // Text inside nested elements is dropped: with skip consuming each nested element,
                // <title>A<b>B</b>C</title> reads as AC.
                XmlEcalParser.skip(parser);
            }
        }
        String result = text.toString().trim();
        // Whitespace-only content also becomes null, so callers never see an empty string from
        // here.
        return result.isEmpty() ? null : result;
    }

    /** Tries RSS (RFC 822) and then ISO 8601 forms; null when none matches. */
    private static Date parseDate(String value) {
        if (value == null) {
            return null;
        }
        // parse with a ParsePosition returns null on a mismatch instead of throwing, and accepts a
        // match of only the start of the string, so trailing text is ignored. For example,
        // 2003-06-10T04:00:00.123+02:00 fails the form without fraction at the dot and matches the
        // next one.
        String[] formats = {"EEE, d MMM yyyy HH:mm:ss Z", "EEE, d MMM yyyy HH:mm:ss z", "d MMM yyyy HH:mm:ss Z",
                "yyyy-MM-dd'T'HH:mm:ssXXX", "yyyy-MM-dd'T'HH:mm:ss.SSSXXX", "yyyy-MM-dd'T'HH:mm:ss'Z'"};
        for (String format : formats) {
            // Locale.ENGLISH lets day and month names such as Tue or Jun parse whatever the device
            // language. A fresh formatter per attempt keeps no shared formatter state.
            SimpleDateFormat dateFormat = new SimpleDateFormat(format, Locale.ENGLISH);
            // UTC applies only where the string names no zone, as in the literal 'Z' form, which
            // reads 04:00:00Z as 04:00 UTC.
            dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            Date date = dateFormat.parse(value, new ParsePosition(0));
            if (date != null) {
                return date;
            }
        }
        return null;
    }

    private static String firstImage(String html) {
        if (html == null) {
            return null;
        }
        Matcher matcher = IMG_SRC.matcher(html);
        // find returns the earliest match, so the first img tag in the HTML decides.
        return matcher.find() ? matcher.group(1) : null;
    }
}
