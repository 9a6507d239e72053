package rs.wm.appbuilder.wmrss;

import com.sun.syndication.feed.synd.SyndContent;
import com.sun.syndication.feed.synd.SyndEnclosure;
import com.sun.syndication.feed.synd.SyndEntry;

import java.util.List;

/**
 * Holds one feed item as plain strings. With the no-argument constructor, title and description
 * start empty and the other fields start null.
 */
public class RssEntry {

	private String title = "";
	private String date;
	private String url;
	private String imgUrl;
	private String description = "";
	
	public RssEntry() {
		
	}
	
	public RssEntry(SyndEntry rssEntry){
		
		this.title = rssEntry.getTitle();
		// The date is kept as GMT-formatted text, not as a Date, so callers get a display string.
		this.date = rssEntry.getPublishedDate() != null ? rssEntry.getPublishedDate().toGMTString() : null;

		this.url = rssEntry.getLink();
		
		// The image search reads the feed entry itself, not this object's fields, so it does not
		// depend on description being set first.
		this.imgUrl = this.getImage(rssEntry);
		this.description = rssEntry.getDescription() != null ? rssEntry.getDescription().getValue() : getDescription(rssEntry);
		
	}
	
	
	public RssEntry(String title, String date, String url, String imgUrl,
			String description) {
		super();
		this.title = title;
		this.date = date;
		this.url = url;
		this.imgUrl = imgUrl;
		this.description = description;
	}

	/**
	 * @return the title
	 */
	public String getTitle() {
		return title;
	}

	/**
	 * @return the date
	 */
	public String getDate() {
		return date;
	}

	/**
	 * @return the url
	 */
	public String getUrl() {
		return url;
	}
	
	/**
	 * @return the imgUrl
	 */
	public String getImgUrl() {
		return imgUrl;
	}	
	
	/**
	 * @return the description
	 */
	public String getDescription() {
		return description;
	}

	/**
	 * @param title the title to set
	 */
	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * @param date the date to set
	 */
	public void setDate(String date) {
		this.date = date;
	}

	/**
	 * @param url the url to set
	 */
	public void setUrl(String url) {
		this.url = url;
	}

	/**
	 * @param imgUrl the imgUrl to set
	 */
	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	/**
	 * @param description the description to set
	 */
	public void setDescription(String description) {
		this.description = description;
	}
	
	
	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("RssEntry [date=");
		builder.append(date);
		builder.append(", description=");
		// Each text field is cut to its first 32 characters to keep log lines short; a
		// 40-character title shows 32. The date is printed in full.
		if (description != null) builder.append(description.substring(0, description.length() > 32 ? 32 : description.length()));
		else builder.append("null");
		builder.append(", imgUrl=");
		if (imgUrl != null) builder.append(imgUrl.substring(0, imgUrl.length() > 32 ? 32 : imgUrl.length()));
		else builder.append("null");
		builder.append(", title=");
		if (title != null) builder.append(title.substring(0, title.length() > 32 ? 32 : title.length()));
		else builder.append("null");
		builder.append(", url=");
		if (url != null) builder.append(url.substring(0, url.length() > 32 ? 32 : url.length()));
		else builder.append("null");
		return builder.toString();
	}

	/**
	 * <p>Looks for an image URL in the entry contents, then in the
	 * enclosures, and finally in the description.</p>
	 * @param entry
	 * @return URL of the image or null
	 */
	private String getImage(SyndEntry entry) {
	    String url = null;

	    // Try to grab from the contents (as HTML) and then the enclosures
	    url = parseImageFromContent(entry);
	    if (url == null) {
	    	url = parseImageFromEnclosures(entry);
	        if (url == null) {
	            // last resort; look for image embedded into description
	            // as HTML image
	            url = parseImageFromDescription(entry);
	            if (null == url) {
	            	url = null; 
	            }
	        }
	    }
	    return url;
	}

	/**
	 * Iterates through the content list until a content block with a
	 * src attribute is found, or the list runs out.
	 * @param entry
	 * @return a string representation of the image URL or null 
	 *         if none exists
	 */
	private String parseImageFromContent(SyndEntry entry) {
	    List contentList = entry.getContents();
	    for (int i=0; i < contentList.size(); i++) {
		    SyndContent content = (SyndContent) contentList.get(i);
		    if (null != content) {
		    	String url = findImageInHtml(content.getValue());
		    		if (null != url && !url.equals("")) {
		    			return url;
		    		}
		    }		    
	    }
	    return null;
	}

	/**
	 * Scans for a src attribute and returns its content
	 * @param html
	 * @return url of image
	 */
	private String findImageInHtml(String html) {
	    String url = null;
	    if (null != html && !html.equals("")) {
	        int imgTagStarts = html.indexOf("src=");
	        if (-1 != imgTagStarts) {
	            // The URL ends at the next quote of the kind that opened it.
	            int start = html.indexOf(html.startsWith("'", imgTagStarts + 4) ? "'" : "\"", imgTagStarts + 5);
	            if (-1 != start && start > imgTagStarts) {
	                url = html.substring(imgTagStarts + 5, start);
	            }
	        }
	    }
	    return url;
	}

	/**
	 * Iterates through the enclosure list and returns the URL of the
	 * first enclosure that has one
	 * @param entry
	 * @return a string representation of the enclosure URL or null 
	 *         if none exists
	 */
	private String parseImageFromEnclosures(SyndEntry entry) {
		List<SyndEnclosure> encList = entry.getEnclosures();
		if (null != encList && !encList.isEmpty()) {
			for (int i=0; i < encList.size(); i++) {
				SyndEnclosure enc = encList.get(i);
				if (null != enc && null != enc.getUrl() && !enc.getUrl().equals("")) {
					{
						return enc.getUrl();
					}
				}
			}
		}
		return null;
	}
	 
	/**
	 * Scans the description for a src attribute and will return its
	 * URL if it exists. 
	 * @param entry
	 * @return a String represting the URL or null if no src attribute found
	 * in the description.
	 */
	private String parseImageFromDescription(SyndEntry entry) {
		String description = getDescription(entry);
	    return findImageInHtml(description);
	}
	
	/**
	 * Returns the description value from either the description 
	 * element if there is one, or the first entry in the list of
	 * contents if there is not
	 * @param entry
	 * @return A string representation of the description, or null
	 */
	private String getDescription(SyndEntry entry) {
	    SyndContent description;
	    
	    // Try to get description, but if null, retrieve first content block
	    description =  entry.getDescription();
	    if (null == description) {
		    List contents = entry.getContents();
		    for (int i=0; i < contents.size(); i++) {	    	
		    	description = (SyndContent) contents.get(i);
			    if (null != description) {
			    	break;
			    }
		    }
	    }
	    if (null != description) {
	    	String value = description.getValue();
	    	if (null != value && !value.equals("")) {
	    		return value.trim();
	    	}
	    }
	    return null;
	}
}
