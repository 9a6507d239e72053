/*
 * Map marker that carries its Poi and takes its title and snippet from the Poi's title and
 * description.
 */
package rs.wm.appbuilder.components.location;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.OverlayItem;

public class CustomOverlayItem extends OverlayItem {

	private String tel;
	private Poi poi;
	
	public CustomOverlayItem(GeoPoint point, Poi poi) {
		// The Poi must be non-null, because its title and description are read before the field is
		// set.
		super(point, poi.getTitle(), poi.getDescription());
		this.poi = poi;
	}

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public Poi getPoi() {
		return poi;
	}

	public void setPoi(Poi poi) {
		this.poi = poi;
	}	
}
