/*
 * Map overlay that draws one line between two fixed GeoPoints. The points are projected to screen
 * pixels on every draw, so the line stays on the same places as the map moves. Colour and width
 * are read on each draw, so setting them takes effect on the next redraw.
 */
package rs.wm.appbuilder.direction;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.google.android.maps.Projection;

/**
 * Draws a straight segment between two points, projected on every draw so it follows pan and
 * zoom.
 */
public class LineOverlay extends Overlay {
	private GeoPoint gp1;
	private GeoPoint gp2;
	private String color = "#99fd6e86";
	private int lineSize = 6;

	public LineOverlay(GeoPoint gp1, GeoPoint gp2) {
		this.gp1 = gp1;
		this.gp2 = gp2;
	}

	public void setColor(String color) {
		this.color = color;
	}

	public void setLineSize(int lineSize) {
		this.lineSize = lineSize;
	}

	public boolean draw(Canvas canvas, MapView mapView, boolean shadow, long when) {
		super.draw(canvas, mapView, shadow);

		Paint mPaint = new Paint();
		mPaint.setDither(true);
		// Color.parseColor throws on a string it cannot read, and that would happen here, inside
		// draw.
		mPaint.setColor(Color.parseColor(color));
		mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
		// Round joins and caps give the segment rounded ends as wide as the stroke.
		mPaint.setStrokeJoin(Paint.Join.ROUND);
		mPaint.setStrokeCap(Paint.Cap.ROUND);
		mPaint.setStrokeWidth(lineSize);

		Point p1 = new Point();
		Point p2 = new Point();
		Path path = new Path();

		Projection projection = mapView.getProjection();
		projection.toPixels(gp1, p1);
		// Both points use the projection of this draw, so they match the current pan and zoom.
		projection.toPixels(gp2, p2);

		path.moveTo(p2.x, p2.y);
		path.lineTo(p1.x, p1.y);

		canvas.drawPath(path, mPaint);
		return true;
	}
}
