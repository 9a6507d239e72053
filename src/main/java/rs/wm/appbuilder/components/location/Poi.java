/*
 * Serializable value that holds a place's coordinates and texts. The string constructor hands lat
 * and lng to DirectionPoint and keeps the integers that getLati and getLngi return. The
 * no-argument constructor leaves both coordinates at 0 and all texts null. No setters exist, so
 * the values are fixed once built.
 */
package rs.wm.appbuilder.components.location;

import java.io.Serializable;

import rs.wm.appbuilder.direction.DirectionPoint;

/**
 * A point of interest of a location element. lat and lng come in decimal degrees and are kept in
 * microdegrees, converted by DirectionPoint.
 */
public class Poi implements Serializable {

	private static final long serialVersionUID = 1L;
	private int lat;
	private int lng;
	private String title;
	private String tel;
	private String description;
	private String address;

	public Poi() {}

	public Poi(String lat, String lng, String title, String tel, String description, String address) {
		DirectionPoint point = new DirectionPoint(lat, lng);
		this.lat = point.getLati();
		this.lng = point.getLngi();
		this.title = title;
		this.tel = tel;
		this.description = description;
		this.address = address;
	}

	public int getLat() {
		return lat;
	}

	public int getLng() {
		return lng;
	}

	public String getTitle() {
		return title;
	}

	public String getTel() {
		return tel;
	}

	public String getDescription() {
		return description;
	}

	public String getAddress() {
		return address;
	}
}
