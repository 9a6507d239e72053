/*
 * Holds one photo's remote thumbnail and full-size URLs plus a name, with plain getters and
 * setters and no other logic.
 */
package rs.wm.appbuilder.components.facebook;

public class PhotoItem {
	
	private String thumbnailUrl = null;
	private String sourceUrl = null;
	
	/**
	 * The constructor does not set either local path, so both read as null until a caller stores a
	 * copy of the image and records where it is.
	 */
	private String thumbnailPathLocal = null;
	private String sourcePathLocal = null;
	
	private String name;
	
	
	public PhotoItem(String thumbnailUrl, String sourceUrl, String name) {
		super();
		this.thumbnailUrl = thumbnailUrl;
		this.sourceUrl = sourceUrl;
		this.name = name;
	}
	
	
	
	public String getThumbnailPathLocal() {
		return thumbnailPathLocal;
	}

	public void setThumbnailPathLocal(String thumbnailPathLocal) {
		this.thumbnailPathLocal = thumbnailPathLocal;
	}

	public String getSourcePathLocal() {
		return sourcePathLocal;
	}

	public void setSourcePathLocal(String sourcePathLocal) {
		this.sourcePathLocal = sourcePathLocal;
	}

	public String getThumbnailUrl() {
		return thumbnailUrl;
	}

	public void setThumbnailUrl(String thumbnailUrl) {
		this.thumbnailUrl = thumbnailUrl;
	}

	public String getSourceUrl() {
		return sourceUrl;
	}

	public void setSourceUrl(String sourceUrl) {
		this.sourceUrl = sourceUrl;
	}

	
	@Override
	public String toString() {	
		// Only the two URLs appear here; the name and local paths are left out.
		return "pictureUrl="+thumbnailUrl+ "  sourceUrl="+sourceUrl;
	}



	public String getName() {
		return name;
	}



	public void setName(String name) {
		this.name = name;
	}


	

}
