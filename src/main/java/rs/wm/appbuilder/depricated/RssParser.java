/*
 * Parses RSS and Feedburner Atom feeds with plain string searches, not an XML parser. parseRss
 * fetches the text with InternetResource.connect and splits it on the item or entry opening tag.
 * For each piece it pulls fields with getTagData, then cleans them with stripTags and getImage.
 * fixString and cleanString undo common entity escapes.
 */
package rs.wm.appbuilder.depricated;

import android.util.Log;

import java.util.ArrayList;

import rs.wm.appbuilder.wmrss.RssEntry;

/**
 * Deprecated.
 */
@Deprecated
public class RssParser {
	/**
	 * Fetches an RSS or Atom feed and parses at most the given number of entries.
	 * 
	 * @param rssurl
	 * @param number
	 * @return the parsed entries
	 */
	public static ArrayList<RssEntry> parseRss(String rssurl, int number) {
		Log.d("d", "Start");
		ArrayList<RssEntry> items = new ArrayList<RssEntry>();
		Log.d("Timer", "Time of RSS start: " + System.currentTimeMillis());
		
		long start;
		start = System.currentTimeMillis();
		InternetResource ir = new InternetResource(rssurl);

		// The result of connect is ignored. On failure data stays "none", which contains no item
		// tag, so split has one part, index 1 throws inside the loop, and an empty list comes
		// back.
		ir.connect();
		String data = ir.getData();
		String[] split;
		String titleTag = "", descriptionTag = "", dateTag = "", linkTag = "";

		// A feed counts as Feedburner Atom when its text contains the feedburner:origLink tag;
		// everything else is read with RSS tag names.
		if (data.contains("feedburner:origLink")) {
			split = data.split("<entry>");
			titleTag = "title";
			descriptionTag = "content";
			dateTag = "updated";
			linkTag = "feedburner:origLink";
		} else {
			split = data.split("<item>");
			titleTag = "title";
			descriptionTag = "description";
			dateTag = "pubDate";
			linkTag = "link";
		}

		// split[0] is the text before the first item, so entries sit at indexes 1 to length-1.
		// Example: 3 items give 4 parts, and number 10 clamps to 4. The loop then reads 1..3, and
		// index 4 throws and is caught, leaving 3 entries.
		if (number > split.length)
			number = split.length;

		for (int i = 1; i < number + 1; i++) {
			// Each entry has its own try block, so a malformed entry is skipped and the rest are
			// kept.
			try {
				String title = getTagData(split[i], titleTag);

				String desc = getTagData(split[i], descriptionTag);
				desc = desc.trim();
				desc = stripTags(desc);

				String date = getTagData(split[i], dateTag);
				date = stripTags(date);

				// The description is read a second time, before stripTags, because the img tag
				// holding the image source would otherwise already be gone.
				String desc2 = getTagData(split[i], descriptionTag);
				desc2 = desc2.trim();
				String img = getImage(desc2);
				img = stripTags(img);

				String link = getTagData(split[i], linkTag);
				link = stripTags(link);
				RssEntry tmp = new RssEntry(title, date, link, img, desc);
				items.add(tmp);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return items;
	}

	/**
	 * Gets the XML text from inside a tag and returns it as a string.
	 * 
	 * @param data
	 * @param tag
	 * @return the text inside the tag
	 */
	public static String getTagData(String data, String tag) {
		// Escaped markup is turned back into tags first, so tags hidden inside escaped content can
		// also be found. If the tag is missing, an index is -1 and substring throws; parseRss
		// catches this per entry.
		String str = fixString(data);
		int start = str.indexOf("<" + tag);
		int end = str.indexOf("</" + tag + ">");
		String result = str.substring(start, end);
		result = result.replace("<" + tag + ">", "");
		return result.replace("</" + tag + ">", "");
	}

	/**
	 * Get the src attribute of img tag
	 * 
	 * @param description
	 * @return the image source, or an empty string if there is no image
	 */
	public static String getImage(String description) {
		// Any occurrence of "img" counts, but the text must then contain "src=" followed by a
		// quote, or substring throws.
		if (!description.contains("img"))
			return "";

		description = description.replace("&quot;", "\"");
		int start = description.indexOf("src=");
		// The search for the closing quote starts 8 characters after "src=", past the opening
		// quote. For src="a.jpg" it finds the quote after a.jpg, and the prefix removal leaves
		// a.jpg.
		int end = description.indexOf("\"", start + 8);
		String result = description.substring(start, end);
		result = result.replace("src=\"", "");
		return result.replace("\"", "");
	}

	/**
	 * Extracts the content of a CDATA section
	 * 
	 * @param data
	 * @return the CDATA content
	 */
	public static String getFromCDTag(String data) {
		// Example: "<![CDATA[hi]]>" gives the substring "ATA[hi", and removing "ATA[" leaves "hi".
		// Input without both markers makes substring throw.
		int start = data.indexOf("ATA[");
		int end = data.indexOf("]]");
		String ret = data.substring(start, end);
		ret = ret.replace("ATA[", "");
		return ret.replace("]]", "");
	}

	/**
	 * Removes the text from the first "img" up to and including the next "/>". Nothing is removed
	 * when no "/>" follows it.
	 */
	private static String cleanImgTag(String val) {
		if (val.contains("img")) {
			int start = val.indexOf("img");
			int end = val.indexOf("/>", start);
			if (end > start) {
				CharSequence seq = val.subSequence(start, end);
				seq = seq + "/>";
				val = val.replace(seq, "");
			} else {
				Log.d("d", "Nema img taga u description");
			}
		}
		return val;
	}

	/**
	 * Fixes some formating
	 * 
	 * @param val
	 * @return the unescaped string
	 */
	public static String fixString(String val) {
		String ret = val;
		ret = ret.replace("&lt;", "<");
		ret = ret.replace("&gt;", ">");
		ret = ret.replace("&quot;", "\"");
		return ret;
	}

	/**
	 * Cleans formating specific to this class
	 * 
	 * @param val
	 * @return the cleaned string
	 */
	public static String cleanString(String val) {
		// Unescapes, then drops every angle bracket and quote but keeps the tag names. For
		// example, "&lt;b&gt;x" becomes "bx".
		String ret = val;
		ret = ret.replace("&lt;", "<");
		ret = ret.replace("&gt;", ">");
		ret = ret.replace("&quot;", "\"");
		ret = ret.replace("<", "");
		ret = ret.replace(">", "");
		return ret.replace("\"", "");
	}

	public static String stripTags(String val) {
		String ret = val;
		// The non-greedy pattern removes each <...> on its own. Because . does not match a line
		// break, a tag that spans lines is left in place.
		return ret.replaceAll("\\<.*?\\>", "");
	}
}
