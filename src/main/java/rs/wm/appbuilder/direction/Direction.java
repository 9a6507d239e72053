/*
 * Turns a driving route between two coordinates into map line segments. It builds a directions
 * request URL, downloads the XML with XmlDownloader, extracts GeoPoints with
 * DirectionPointsHandler, and wraps each consecutive pair in a LineOverlay styled with the color
 * and line size given at construction.
 */
package rs.wm.appbuilder.direction;

import com.google.android.maps.GeoPoint;

import java.util.ArrayList;

public class Direction {


    private String color;
    private int lineSize;

    public Direction(String color, int lineSize) {
        this.color = color;
        this.lineSize = lineSize;
    }

    public ArrayList<LineOverlay> getDirectionLines(Double startLat, Double
            startLng, Double destLat, Double destLng) {

        // The coordinates are appended through Double's string form, so a null argument becomes
        // the text "null" in the query.
        XmlDownloader xmlDown = new XmlDownloader("http://maps.googleapis.com/maps/api/" +
                "directions/xml?origin=" + startLat + "," + startLng +
                "&destination=" + destLat + "," + destLng + "" +
                "&sensor=false&mode=driving");
        xmlDown.connect();
        DirectionPointsHandler dirHandler = new DirectionPointsHandler(xmlDown.getData());
        ArrayList<GeoPoint> directionPoints = dirHandler.parseXmlData();
        ArrayList<LineOverlay> lines = new ArrayList<LineOverlay>();
        // N points yield N-1 segments, with point i joined to point i+1; with zero or one point
        // the loop never runs and an empty list is returned.
        for (int i = 0; i < directionPoints.size() - 1; i++) {
            LineOverlay line = new LineOverlay(directionPoints.get(i), directionPoints.get(i + 1));
            line.setColor(color);
            line.setLineSize(lineSize);
            lines.add(line);
        }
        return lines;
    }
}
