/*
 * Holds a coordinate both as the decimal-degree strings it was given and as integer microdegrees.
 */
package rs.wm.appbuilder.direction;

public class DirectionPoint {
	private String lat;
	private String lng;
	private int lngi;
	private int lati;
	
	public DirectionPoint(){}
	
	public DirectionPoint(String lat, String lng) {
		this.lat = lat;
		this.lng = lng;
		// Scaling by one million and then calling intValue truncates toward zero, e.g. "45.5"
		// gives 45500000; a non-numeric string makes parseDouble throw NumberFormatException, and
		// null makes it throw NullPointerException.
		Double latD=Double.parseDouble(this.lat);
		latD = latD * 1000000;
		Double lngD=Double.parseDouble(this.lng);
		lngD = lngD * 1000000;
		this.lati = latD.intValue();
		this.lngi = lngD.intValue();
	}

	public String getLat() {
		return lat;
	}

	public String getLng() {
		return lng;
	}
	
	public int getLati() {
		return lati;
	}

	public int getLngi() {
		return lngi;
	}

	public void setLat(String lat) {
		this.lat = lat;
	}

	public void setLng(String lng) {
		this.lng = lng;
	}

	public void setLati(int lati) {
		this.lati = lati;
	}

	public void setLngi(int lngi) {
		this.lngi = lngi;
	}
}
