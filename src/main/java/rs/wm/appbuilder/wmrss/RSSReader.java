package rs.wm.appbuilder.wmrss;

import android.graphics.drawable.Drawable;
import android.text.Html;
import android.util.Log;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

import rs.wm.utils.IOUtils;

/**
 * Reads and parses RSS or Atom feed.
 */
public final class RSSReader
{
	/**
	 * Entries kept per parse when no size is given.
	 */
	public static final int DEFAULT_FETCH_SIZE = 30;

	private int fetchSize;
	private String url;
	private ArrayList<RssEntry> entries;
	private SAXHelper saxHelper;
	
	/**
	 * Initializes parser with default fetch size and no url.
	 */
	public RSSReader()
	{
		construct(null, DEFAULT_FETCH_SIZE);
	}
	
	/**
	 * Initializes parser with default fetch size and custom url.
	 */
	public RSSReader(String url)
	{
		construct(url, DEFAULT_FETCH_SIZE);
	}
	
	/**
	 * Initializes parser with custom fetch size and custom url.
	 * 
	 * @param url the url of the feed.
	 * @param fetchSize the number of entries you want to read.
	 */
	public RSSReader(String url, int fetchSize)
	{
		construct(url, fetchSize);
	}
	
	private void construct(String url, int fetchSize)
	{
		this.url = url;
		this.fetchSize = fetchSize;
		// The size is only an initial capacity. A negative fetchSize makes the ArrayList
		// constructor throw.
		entries = new ArrayList<RssEntry>(fetchSize);
		saxHelper = new SAXHelper();
	}
	
	/**
	 * @return the number of entries you want to fetch.
	 */
	public int getFetchSize()
	{
		return fetchSize;
	}
	
	/**
	 * Sets the number of entries you want to fetch.
	 * 
	 * @param fetchSize number of entries you want to fetch.
	 */
	public void setFetchSize(int fetchSize)
	{
		// Affects only the limit checked during the next parse.
		this.fetchSize = fetchSize;
	}

	/** @return the url of the feed. */
	public String getUrl()
	{
		return url;
	}

	/**
	 * Sets the Url location of the feed.
	 * 
	 * @param url the url of the feed.
	 */
	public void setUrl(String url)
	{
		this.url = url;
	}
	
	/** @return fetched entries from RSS reader. */
	public ArrayList<RssEntry> getEntries()
	{
		// Returns the live list, which the next parseFeed clears and refills.
		return entries;
	}
	
	/**
	 * Parses the RSS or Atom feed specified in the Url.
	 * 
	 * @return the fetched entries from RRS, or null if the feed could not be read.
	 * @throws SAXException if the feed contains malformed XML or invalid XML.
	 */
	public ArrayList<RssEntry> parseFeed() throws SAXException
	{
		// Clear the entries
		entries.clear();
		
		InputStream inputStream = null;
		// Try to connect to the feed, read and parse it
		try
		{
			// Connect to the feed
			URL urlLink = new URL(url);
			URLConnection conn = urlLink.openConnection();
			// The timeout covers connecting only. getEncoding opens a second connection and
			// downloads the same URL again.
			conn.setConnectTimeout(15000);
			
			// Acquire the input stream of the URL connection
			inputStream = conn.getInputStream();
			
			// Get a new SAX factory and parser instance
			SAXParserFactory saxFactory = SAXParserFactory.newInstance();
			saxFactory.setNamespaceAware(true);
			SAXParser saxParser = saxFactory.newSAXParser();			
			XMLReader xmlReader = saxParser.getXMLReader();
			
			// Do not resolve external entities from the feed
			try
			{
				// A parser that rejects these features keeps its defaults and parsing continues.
				xmlReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
				xmlReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			}
			catch (SAXException ignored)
			{
			}
			
			// Pass the RSS handler to the XML reader
			xmlReader.setContentHandler(new RSSHandler());
			
			// Prepare the input source from the input stream
			InputSource a = new InputSource(inputStream);
			// Set the encoding declared in the feed, if any
			String encoding = getEncoding(url);			
			// With no readable declaration the parser detects the encoding itself. The override
			// for the matched host applies only when a declaration was found.
			if (encoding != null){
				// b92.net feeds are always read as iso-8859-1
				if(url.contains("b92.net")){
					encoding = "iso-8859-1";
				}
				a.setEncoding(encoding);
				Log.d("SET ENCODING=","SET ENCODING="+encoding);
			}
		
			// Parse the XML document
			xmlReader.parse(a);
		}
		
		// Catch the SAX exception (thrown when maximum feed limit is reached and we want to stop)
		catch (SAXException e)
		{
			// The limit is reached, ignore the exception, rethrow the other exceptions.
			if (!"Limit reached.".equals(e.getMessage()))
			{
				// Only the limit marker is swallowed. Other SAX errors propagate, leaving whatever
				// entries were parsed before the error.
				throw e;
			}
		}
		
		// There is a problem with creating the parser
		catch (ParserConfigurationException e)
		{
			// Write stack trace
			e.printStackTrace();
			// Every failure below returns null. Callers must tell null apart from an empty list,
			// which means a feed with no entries.
			return null;
		}
		
		// There is a problem with the feed URL
		catch (MalformedURLException adress)
		{
			// Write stack trace
			adress.printStackTrace();
			return null;
		}
		
		// There is a problem with fetching data (connecting, reading or parsing)
		catch (IOException e)
		{
			// Write stack trace
			e.printStackTrace();
			return null;
		}
		
		// For all other possible exceptions, write stack trace
		catch (Throwable t)
		{
			t.printStackTrace();
			return null;
		}
		
		// The feed's stream is closed however the parse ended
		finally
		{
			IOUtils.closeGracefully(inputStream);
		}
		
		// Return the entries
		return entries;
	}
	
	
	/**
	 * Reads the specified URL for the character encoding. This information is
	 * located in the XML declaration as follows: <?xml
	 * version="1.0" encoding="UTF-8"?>
	 * 
	 * @param url
	 *            of the XML
	 * @return a string representing the character encoding, or null if it
	 *         cannot be read or is not supported
	 * @throws IOException
	 *             if the stream cannot be closed
	 */
	public static String getEncoding(String url) throws IOException {
		// Reads lines until the first one holding both "<?xml" and "?>". Only that line is
		// examined, and reading stops there. For example, <?xml version="1.0" encoding="UTF-8"?>
		// gives "UTF-8". A declaration split over lines gives null.
		String encoding = null;
		DataInputStream li = null;
		try {
			final URL urlLink = new URL(url);
			li = new DataInputStream(urlLink.openConnection()
					.getInputStream());

			String line;
			// readLine maps each byte to one char, which is enough for the ASCII declaration.
			while ((line = li.readLine()) != null) {

				// Only the XML declaration line is examined
				if (line.contains("<?xml") && line.contains("?>")) {
					final int endXml = line.indexOf("?>");
					if (line.contains("encoding")) {

						final int from = line.indexOf("encoding");

						// Value enclosed in double quotes
						int start = line.indexOf("\"", from
								+ "encoding".length());
						int end = line.indexOf("\"", start+1);
						// With no double quote after it, the rest of the line is taken, so the
						// single-quote search below runs
						if (end == -1) end = line.length();
						encoding = line.substring(start + 1, end);
						if (end > endXml){
							// Quote lies outside the declaration, try single quotes
							Log.d("parse","PARSE ENCODING FAILD!="+ encoding);
							start = line.indexOf("'", from + "encoding".length());
							end = line.indexOf("'", start+1);
							encoding = line.substring(start + 1, end);
							Log.d("parse","PARSE ENCODING URL NEW !="+ url);
						}
						// Throws if the encoding is not supported
						encoding.getBytes(encoding);
					}
					break;
				}
			}
		} catch (Throwable e) {
			e.printStackTrace();
			// Unsupported names and index failures while cutting the value end up here as null.
			// Only close can throw out of this method.
			encoding = null;
		} finally {
			if (li != null) {
				li.close();
			}
		}
		
		Log.d("DEF  ENCODING =","DEF E="+ System.getProperty("file.encoding"));	
		Log.d("ENCODING RSS=","E="+ encoding);
		Log.d("URL=","URL ENCODING E="+ url);
		return encoding;

	}

	/**
	 * A class for abstracting some of the specific code regarding
	 * parsing with SAX.
	 */
	private class SAXHelper
	{
		private boolean readingEntry;

		public void setReadingEntry(boolean readingEntry)
		{
			this.readingEntry = readingEntry;
		}
		
		public boolean isReadingEntry()
		{
			return readingEntry;
		}

		public boolean isEntry(String localName)
		{
			// An Atom entry and an RSS item both start an entry. Matching ignores case.
			return "entry".equalsIgnoreCase(localName) || "item".equalsIgnoreCase(localName);
		}

		public boolean isTitle(String localName)
		{
			return "title".equalsIgnoreCase(localName);
		}

		public boolean isDate(String localName)
		{
			return "updated".equalsIgnoreCase(localName) || "pubDate".equalsIgnoreCase(localName);
		}

		public boolean isUrl(String localName)
		{
			return "link".equalsIgnoreCase(localName)|| "origLink".equalsIgnoreCase(localName);
		}
		
		public boolean isGuid(String localName)
		{
			return "guid".equalsIgnoreCase(localName);
		}

		public boolean isDescription(String localName)
		{
			return "content".equalsIgnoreCase(localName) || "description".equalsIgnoreCase(localName);
		}
		
		public boolean isContent(String localName)
		{
			return "encoded".equalsIgnoreCase(localName) || "content:encoded".equalsIgnoreCase(localName);
		}

		// <enclosure type="image/jpeg" length="0" url="http://image.path.jpg/"/>
		public boolean isImageInEnclosure(String localName)
		{
			return "enclosure".equalsIgnoreCase(localName);
		}

		/**
		 * Removes each "<img" up to the first "/>" after it. It stops at the first img without
		 * "/>", so later ones stay. For example, "a<img src='x'/>b" gives "ab". replace also drops
		 * identical copies of the tag at once.
		 */
		public String cleanHTMLTags(String description)
		{
			// Remove every self-closing <img .../> tag from the text.
			while (description.contains("<img"))
			{
				int startImg = description.indexOf("<img");
				int endImg = description.indexOf("/>", startImg);
				if(startImg == -1){
					break;
				}
				if(endImg <= startImg)
				{
					Log.d("d", "Nema img taga u description");
					break;
				}
				else
				{
					CharSequence imgTag = description.subSequence(startImg, endImg);
					description = description.replace(imgTag + "/>", "");
				}
			}
			
			return description;
		}
		
		
		public String ninjaAttemptToExtractImage(String description)
		{
			
			try{
				// Without the image getter
				if (description.contains("img") && description.contains("src=")) {
					// The +5 skips the four characters of "src=" and the opening quote. The URL
					// ends at the next quote of the kind that opened it, so <img src="p.jpg"> and
					// <img src='p.jpg'> give "p.jpg".
					int imgStart = description.indexOf("src=") + 5; // skip past src="
					 int imgEnd = description.indexOf(description.startsWith("'", imgStart - 1) ? "'" : "\"", imgStart);
					 String str=  description.substring(imgStart, imgEnd);
					 if (str != null && !str.equals("")){
						 return str;
					 }
				}
				
				// Through the image getter
				MyImageGetter imageGetter = new MyImageGetter();
				// An empty src falls through to here. fromHtml reports each image source to the
				// getter, and the last one reported wins.
				Html.fromHtml(description,imageGetter,null);
				if (imageGetter.source != null)
				{
					return imageGetter.source;
				}
			}catch(Throwable e) {
				e.printStackTrace();
				return null;
			}
						
			return null;
		}
		
		
		private class MyImageGetter implements Html.ImageGetter
		{
			public String source;
			
			@Override
			public Drawable getDrawable(String source)
			{	
				this.source = source;
				Log.d("IMAGEGETTER","IMAGEGETTER source=" +this.source);
				// Returning null means no drawable is built. Only the source is kept.
				return null;
			}
			
		}
	}

	/**
	 * The RSS XML feed handler class used by sax parser.
	 */
	private class RSSHandler extends DefaultHandler
	{
		// Current entry object initialized as null
		private RssEntry currentEntry = null;
		
		// The parsed string value
		private String value = "";
		
		/**
		 * Set at every link start tag, so a rel="self" link's text is not stored as the entry URL.
		 */
		private boolean self = false ;
		
		/**
		 * Fields are stored only between an entry's start and end tags. Channel-level titles and
		 * links are read into value and then dropped.
		 */
		public void startElement(String namespaceURI, String localName, String qName, Attributes atts) throws SAXException
		{
			
			// Fetch only the defined entries
			if (saxHelper.isEntry(localName))
			{
				// Create new entry to fill
				currentEntry = new RssEntry();
				
				// Tell the helper that it is reading entry
				saxHelper.setReadingEntry(true);
			}
			
			// Check whether the reader reads some of the fields we are interested in
			else if (!(saxHelper.isTitle(localName) ||
					   saxHelper.isDate(localName) ||
					   saxHelper.isGuid(localName) ||
					   saxHelper.isUrl(localName) ||
					   saxHelper.isDescription(localName) || 
					   saxHelper.isContent(localName)
					   ))
			{
				// If the parser reads img url, set it in the current entry
				// <enclosure type="image/jpeg" length="0" url="http://image.path.jpg/"/>
				if (saxHelper.isImageInEnclosure(localName) && saxHelper.isReadingEntry()){
					String urlValue = atts.getValue("url");
					if(urlValue != null){
						currentEntry.setImgUrl(urlValue);
					}
				}

			}
			// If reached here, we are interested in this field
			else
			{
				// Links with rel="self" point to the feed itself
				if(saxHelper.isUrl(localName)) {
					self ="self".equals(atts.getValue("rel"));
				}
				// An Atom link carries its URL in href, while an RSS link carries it as text that
				// characters appends.
				if (saxHelper.isUrl(localName) && atts.getValue("href") != null) {
					// Set the value.
					value = atts.getValue("href");
				}else {
					// Otherwise clean the value to be used again
					value = "";
				}
			}
		}
		
		/**
		 * Chunks are appended as they come, since entities arrive as chunks of their own. value is
		 * reset only at the start of a tracked field.
		 */
		public void characters(char[] ch, int start, int length)
		{
			// Append char read to the value
			value += new String(ch, start, length);
		}

		public void endElement(String namespaceURI, String localName, String qName) throws SAXException
		{
			// The text is trimmed once where it is stored, so indented feeds give clean values.
			String value = this.value.trim();
			// End of entry tag, construct new RssEntry object
			if (saxHelper.isEntry(localName))
			{
				// If the entry image is null
				if(currentEntry.getImgUrl() == null)
				{
					// Try extract the image url from the text.
					String imageUrl = saxHelper.ninjaAttemptToExtractImage(value);
					// value still holds the text collected since the last tracked field began, so
					// the image search looks only at that text.
					currentEntry.setImgUrl(imageUrl);
					
					// Log it
					Logger.debug("NINJA IMAGE: " + imageUrl );
				}
				
				// Tell the feed reader that it finished reading the entry.
				saxHelper.setReadingEntry(false);
				
				// Check if it reached the limit of entries required
				if (entries.size() >= fetchSize)
				{
					Logger.debug("Entries are equeals to fetch size. Stopping the parser.");
					// The check runs before adding, so exactly fetchSize entries are kept. With
					// 30, parsing stops when the 31st entry closes. With 0, the list stays empty.
					throw new SAXException("Limit reached.");
				}
				
				// Add new parsed entry
				Logger.debug("Adding new rss entry from feed.");
				entries.add(currentEntry);
				currentEntry = null;
				Logger.debug("*** Leaving from entry mode!");
			}
			
			// TITLE tag
			else if (saxHelper.isTitle(localName) && saxHelper.isReadingEntry())
			{
				Logger.debug("TITLE: " + value);
				currentEntry.setTitle(value);
			}
			
			// DATE tag
			else if (saxHelper.isDate(localName) && saxHelper.isReadingEntry())
			{
				Logger.debug("DATE: " + value);
				currentEntry.setDate(value);
			}
			
			// URL tag
			else if (saxHelper.isUrl(localName) && saxHelper.isReadingEntry() && !self)
			{
				Logger.debug("URL: " + value);
				currentEntry.setUrl(value);
			}
			
			// GUID TAG
			else if (saxHelper.isGuid(localName) && saxHelper.isReadingEntry())
			{
				Logger.debug("Guid: " + value);
				
				// A guid becomes the URL only when no link came first. A later link overwrites it.
				if (currentEntry.getUrl() == null)
				{
					currentEntry.setUrl(value);
				}
			}
			
			// DESCRIPTION tag
			else if (saxHelper.isDescription(localName) && saxHelper.isReadingEntry())
			{
				// Log and set the image url of description tag
				String imageUrl = saxHelper.ninjaAttemptToExtractImage(value);
				// This always overwrites the image URL, even with null, including one set by an
				// earlier enclosure. An enclosure after the description wins.
				currentEntry.setImgUrl(imageUrl);
				Logger.debug("IMAGE: " + imageUrl);
				
				// Log and set the description
				currentEntry.setDescription(saxHelper.cleanHTMLTags(value));
				Logger.debug("DESCRIPTION: " + currentEntry.getDescription());
			}
			
			// CONTENT tag
			else if (saxHelper.isContent(localName) && saxHelper.isReadingEntry() && currentEntry.getImgUrl() == null)
			{
				String imageUrl = saxHelper.ninjaAttemptToExtractImage(value);
				currentEntry.setImgUrl(imageUrl);
				
				// Log the ninja attempt
				Logger.debug("NINJA IMAGE: " + imageUrl);
			}
		}
	}
	
}
