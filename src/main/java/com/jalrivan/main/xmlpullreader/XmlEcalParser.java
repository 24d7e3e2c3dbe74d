/*
 * Turns an XML document whose root is named ecal into a list of EcalEntry objects, using a pull
 * parser. parse sets up the parser and positions it on the root; readEcal then walks the root's
 * children. readContent and readText pull the text of known fields, and skip discards unknown
 * subtrees. Entries are flat in the document: each western element opens a new entry, and the
 * fields that follow fill it until the next western.
 */
package com.jalrivan.main.xmlpullreader;

import android.util.Xml;

import java.io.IOException;
import java.io.StringReader;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class XmlEcalParser {
	/**
	 * A null namespace makes require match an element of that name in any namespace.
	 */
	private static final String ns = null;
	
	/**
	 * Plain holder for one day's fields; the private constructor means only XmlEcalParser creates
	 * instances.
	 */
	public static class EcalEntry {
		public String western;
		public String solarterm;
		public String lunar;
		public String week;
		public String festival;
		
		public String hedge;
		public String suitable;
		public String unsuitable;
		public String goblin;
		public String propitious;
		
		public String yearSeq;
		
		public String detailUrl;
		
		private EcalEntry() {}
		
		public String getWestern() {
			return western;
		}
		
		public void setWestern(String western) {
			this.western = western;
		}
		
		public String getSolarterm() {
			return solarterm;
		}
		
		public void setSolarterm(String solarterm) {
			this.solarterm = solarterm;
		}
		
		public String getLunar() {
			return lunar;
		}
		
		public void setLunar(String lunar) {
			this.lunar = lunar;
		}
		
		public String getWeek() {
			return week;
		}
		
		public void setWeek(String week) {
			this.week = week;
		}
		
		public String getFestival() {
			return festival;
		}
		
		public void setFestival(String festival) {
			this.festival = festival;
		}
		
		public String getHedge() {
			return hedge;
		}
		
		public void setHedge(String hedge) {
			this.hedge = hedge;
		}
		
		public String getSuitable() {
			return suitable;
		}
		
		public void setSuitable(String suitable) {
			this.suitable = suitable;
		}
		
		public String getUnsuitable() {
			return unsuitable;
		}
		
		public void setUnsuitable(String unsuitable) {
			this.unsuitable = unsuitable;
		}
		
		public String getGoblin() {
			return goblin;
		}
		
		public void setGoblin(String goblin) {
			this.goblin = goblin;
		}
		
		public String getPropitious() {
			return propitious;
		}
		
		public void setPropitious(String propitious) {
			this.propitious = propitious;
		}
		
		public String getYearSeq() {
			return yearSeq;
		}
		
		public void setYearSeq(String yearSeq) {
			this.yearSeq = yearSeq;
		}
		
		public String getDetailUrl() {
			return detailUrl;
		}
		
		public void setDetailUrl(String detailUrl) {
			this.detailUrl = detailUrl;
		}
	}
	
	public XmlEcalParser() {
		super();
	}
	
	public ArrayList<EcalEntry> parse(StringReader sr)
			throws XmlPullParserException, IOException {
		try {
			XmlPullParser parser = Xml.newPullParser();
			// With namespace processing off, element names are compared exactly as written,
			// prefixes included.
			parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
			parser.setInput(sr);
			// Moves past the prolog and whitespace to the root start tag; anything else there
			// throws.
			parser.nextTag();
			
			return readEcal(parser);
		} finally {
			// The reader is closed on success and on failure alike.
			sr.close();
		}
	}
	
	private ArrayList<EcalEntry> readEcal(XmlPullParser parser) throws
			XmlPullParserException, IOException {
		ArrayList<EcalEntry> ecals = new ArrayList<>();
		EcalEntry ecal = null;
		
		parser.getName();
		// Throws unless the root element is named ecal.
		parser.require(XmlPullParser.START_TAG, ns, "ecal");
		
		// Each child is fully consumed by readContent or skip, so the first END_TAG seen here is
		// the root's own.
		while (parser.next() != XmlPullParser.END_TAG) {
			// Whitespace and other non-tag events between children are passed over.
			if (parser.getEventType() != XmlPullParser.START_TAG)
				continue;
			
			String name = parser.getName();
			switch (name) {
			// Example: western A, lunar x, western B yields two entries, A with lunar x and then
			// B; the earlier entry is stored only when the next western appears.
			case "western":
				// new EcalEntry
				if (ecal != null)
					ecals.add(ecal);
				ecal = new EcalEntry();
				ecal.setWestern(readContent(parser, name));
				break;
			case "solarterm":
				// Field elements fill the entry opened by the latest western; a field repeated
				// within one entry overwrites its earlier value.
				ecal.setSolarterm(readContent(parser, name));
				break;
			case "lunar":
				ecal.setLunar(readContent(parser, name));
				break;
			case "week":
				ecal.setWeek(readContent(parser, name));
				break;
			case "festival":
				ecal.setFestival(readContent(parser, name));
				break;
			case "hedge":
				ecal.setHedge(readContent(parser, name));
				break;
			case "suitable":
				ecal.setSuitable(readContent(parser, name));
				break;
			case "unsuitable":
				ecal.setUnsuitable(readContent(parser, name));
				break;
			case "goblin":
				ecal.setGoblin(readContent(parser, name));
				break;
			case "propitious":
				ecal.setPropitious(readContent(parser, name));
				break;
			case "yearSeq":
				ecal.setYearSeq(readContent(parser, name));
				break;
			case "detailUrl":
				ecal.setDetailUrl(readContent(parser, name));
				break;
			default:
				// Unknown elements are dropped together with everything nested in them.
				skip(parser);
				break;
			}
		}
		// The last entry has no following western to store it. A root with no western yields an
		// empty list.
		if (ecal != null)
			ecals.add(ecal);
		
		return ecals;
	}
	
	private String readContent(XmlPullParser parser, String tagName) throws IOException,
			XmlPullParserException {
		// On return the parser sits on the element's end tag, so the caller's next() moves on to
		// the following sibling.
		parser.require(XmlPullParser.START_TAG, ns, tagName);
		String string = readText(parser);
		parser.require(XmlPullParser.END_TAG, ns, tagName);
		
		return string;
	}
	
	private Date readDate(XmlPullParser parser, String tagName) throws IOException,
			XmlPullParserException, IllegalArgumentException {
		parser.require(XmlPullParser.START_TAG, ns, tagName);
		String dateString = readText(parser);
		parser.require(XmlPullParser.END_TAG, ns, tagName);
		
		List<String> dateFormats = new ArrayList<>();
		dateFormats.add("E, d MMM yyyy k:m:s Z");
		dateFormats.add("yyyy-MM-d'T'k:m:sZ");
		dateFormats.add("yyyy-MM-d'T'k:m:s'Z'");
		dateFormats.add("yyyy-MM-d'T'k:m:s'.'SZ");
		dateFormats.add("yyyy-MM-d'T'k:m:s'.'SSZ");
		dateFormats.add("yyyy-MM-d'T'k:m:s'.'SSSZ");
		dateFormats.add("yyyy-MM-d'T'k:m:s'.'S'Z'");
		dateFormats.add("yyyy-MM-d'T'k:m:s'.'SS'Z'");
		dateFormats.add("yyyy-MM-d'T'k:m:s'.'SSS'Z'");
		
		Date date = null;
		for (String format : dateFormats) {
			SimpleDateFormat dateFormat = new SimpleDateFormat(format, Locale.ENGLISH);
			dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
			
			date = dateFormat.parse(dateString, new ParsePosition(0));
			if (date != null)
				break;
		}
		
		return date;
	}
	
	/**
	 * Returns null for an empty element, leaving the parser already on its end tag. If a child
	 * element comes first instead of text, null is returned with the parser on that child, and
	 * readContent's END_TAG check then throws.
	 */
	private String readText(XmlPullParser parser) throws IOException, XmlPullParserException {
		String result = null;
		if (parser.next() == XmlPullParser.TEXT) {
			result = parser.getText();
			parser.nextTag();
		}
		return result;
	}
	
	/**
	 * Precondition: the parser is on a start tag; otherwise IllegalStateException is thrown.
	 */
	static void skip(XmlPullParser parser) throws XmlPullParserException, IOException {
		if (parser.getEventType() != XmlPullParser.START_TAG) {
			throw new IllegalStateException();
		}
		
		// Depth counts open elements. Example: for x containing an empty y, depth goes from 1 to 2
		// at y's start, back to 1 at y's end, and to 0 at x's end, leaving the parser on x's end
		// tag.
		int depth = 1;
		while (depth != 0) {
			switch (parser.next()) {
			case XmlPullParser.END_TAG:
				depth--;
				break;
			case XmlPullParser.START_TAG:
				depth++;
				break;
			}
		}
	}
}
