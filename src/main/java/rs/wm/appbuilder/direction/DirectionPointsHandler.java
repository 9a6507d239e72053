/*
 * Pulls route points out of directions XML by string splitting and substring search rather than an
 * XML parser. Both parsing methods cut the text at each "<step>" and read each step's
 * start_location through getTagData. parseXmlData also appends the last step's end_location, so
 * Direction can draw from the first step through to the destination.
 */
package rs.wm.appbuilder.direction;

import com.google.android.maps.GeoPoint;

import java.util.ArrayList;

public class DirectionPointsHandler {
	private ArrayList<DirectionPoint> points;
	private String xmlData;

	public DirectionPointsHandler(String xmlData) {
		// Concatenating with an empty string turns a null argument into the text "null", which
		// holds no step and so parses to an empty list.
		this.xmlData = "" + xmlData;
		this.points = new ArrayList<DirectionPoint>();
	}

	public ArrayList<GeoPoint> parseXmlData() {
		// Get the Tokens in the steps
		String[] steps = xmlData.split("<step>");
		ArrayList<GeoPoint> points = new ArrayList<GeoPoint>();
		// Get the Data from every Token
		for (int i = 1; i < steps.length; i++) {
			String startLocation = getTagData(steps[i], "start_location");
			Double lat = Double.parseDouble(getTagData(startLocation, "lat"));
			Double lng = Double.parseDouble(getTagData(startLocation, "lng"));
			lat = lat * 1000000;
			lng = lng * 1000000;
			GeoPoint directionPoint = new GeoPoint(lat.intValue(), lng.intValue());
			points.add(directionPoint);
		}
		// The last step's end location is the destination, where the route ends.
		if (steps.length > 1) {
			// The last piece runs to the end of the document, and indexOf finds the first
			// end_location in it, the one inside that step.
			String endLocation = getTagData(steps[steps.length - 1], "end_location");
			DirectionPoint end = new DirectionPoint(getTagData(endLocation, "lat"), getTagData(endLocation, "lng"));
			points.add(new GeoPoint(end.getLati(), end.getLngi()));
		}
		return points;
	}

	/**
	 * Builds geo points (in microdegrees) from the start location of every step.
	 * @return array of geo points
	 */
	public ArrayList<GeoPoint> getLineOverlays() {
		// Get the Tokens in the steps
		String[] steps = xmlData.split("<step>");
		// No end point is added here, so three steps give three points, one fewer than
		// parseXmlData.
		ArrayList<GeoPoint> linesOverlays=new ArrayList<GeoPoint>();
		// Get the Data from every Token
		for (int i = 1; i < steps.length; i++) {
			String startLocation = getTagData(steps[i], "start_location");
			Double lat = Double.parseDouble(getTagData(startLocation, "lat"));
			Double lng = Double.parseDouble(getTagData(startLocation, "lng"));
			lat = lat * 1000000;
			lng = lng * 1000000;
			GeoPoint directionPoint = new GeoPoint(lat.intValue(), lng.intValue());
			linesOverlays.add(directionPoint);
		}
		return linesOverlays;
	}

	/**
	 * Takes the text from the first "<tag" up to the first closing tag and strips the opening tag,
	 * e.g. tag lat on "<lat>45.5</lat>" gives "45.5"; if either tag is absent, indexOf returns -1
	 * and substring throws.
	 */
	public static String getTagData(String source, String tag){
		int startIndex = source.indexOf("<" + tag);
		int endIndex = source.indexOf("</" + tag + ">");
		String data = source.substring(startIndex, endIndex);
		data = data.replace("<" + tag + ">", "");
		data = data.replace("</" + tag + ">", "");
        return data;
	}
}
