/*
 * Builds a button component, configured through string setters, that collects points of interest
 * and opens the SelfLocation map with them. Each addPoi call appends to a list. The click handler
 * puts that list in the launch intent under the key "pois", and SelfLocation reads it back from
 * there. Background images are loaded from the assets "www" folder into a state list with pressed,
 * focused and default entries.
 */
package rs.wm.appbuilder.components.location;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.InputStream;
import java.util.ArrayList;

import rs.wm.appbuilder.R;
import rs.wm.appbuilder.components.Component;
import rs.wm.utils.IOUtils;

public class LocationItem extends Component {

	private TextView text;
	private Button btn;
	private String type;
	private boolean route;

	private ArrayList<Poi> pois;

	public LocationItem(final Context context) {
		super(context, R.layout.locationitem_layout);
		this.context = context;
		btn = (Button) view.findViewById(R.id.location_start_map);
		container = (LinearLayout) view.findViewById(R.id.locationitem_container);

		pois = new ArrayList<Poi>();

		btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View paramView) {
				// A short 40 ms vibration gives tap feedback before the map opens.
				Vibrator v = (Vibrator) LocationItem.this.context.getSystemService(Context.VIBRATOR_SERVICE);
				v.vibrate(40);
				Intent i = new Intent(LocationItem.this.context, SelfLocation.class);
				// NEW_TASK lets the activity be started from any context, not only from an
				// activity.
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				Bundle b = new Bundle();
				// The key must match the one SelfLocation.getPoisFromBundle reads.
				b.putSerializable("pois", pois);
				i.putExtras(b);
				LocationItem.this.context.startActivity(i);
			}

		});
	}

	public void setRoute(String value) {
		// Any value other than "true", in any letter case, gives false.
		if (value.equalsIgnoreCase("true"))
			route = true;
		else
			route = false;
	}

	public void setType(String value) {
		this.type = value;
	}

	public void addPoi(Poi poi) {
		pois.add(poi);
	}

	public void setText(String text) {
		btn.setText(text);
	}

	public void setTextcolor(String color) {
		// parseColor takes forms such as "#RRGGBB" or "#AARRGGBB" and throws
		// IllegalArgumentException on a colour it cannot parse.
		btn.setTextColor(Color.parseColor(color));
	}

	public void setTextSize(String size) {
		// The string is parsed as a float in scaled pixels, e.g. "18" gives 18sp; a non-numeric
		// value throws NumberFormatException.
		btn.setTextSize(Float.parseFloat(size));
	}

	@Override
	public void setBgcolor(String bgcolor) {
		if (bgcolor != null) {
			this.bgcolor = bgcolor;
			// Every non-null colour also sets a 50 px minimum height; a null colour leaves the
			// button unchanged.
			btn.setMinimumHeight(50);
			btn.setBackgroundColor(Color.parseColor(bgcolor));
		}
	}

	@Override
	public void setBgImageDefault(String img) {
		bgImageDefault = img;

		Drawable imageDefault = null;
		Drawable imageActive = null;

		StateListDrawable states = new StateListDrawable();
		InputStream is = null;

		try {
			is = context.getAssets().open("www/" + bgImageDefault);
			Bitmap b = BitmapFactory.decodeStream(is);
			imageDefault = new BitmapDrawable(context.getResources(), b).getCurrent();

			// The active image is read from the field at this moment, so setBgImageActive must be
			// called before setBgImageDefault for it to take effect.
			if (bgImageActive != null) {
				// The first stream is closed before the variable is reused, since the finally
				// block closes only the last one.
				IOUtils.closeGracefully(is);
				is = context.getAssets().open("www/" + bgImageActive);
				Bitmap ac = BitmapFactory.decodeStream(is);
				imageActive = new BitmapDrawable(context.getResources(), ac).getCurrent();
				states.addState(new int[] { android.R.attr.state_pressed }, imageActive);
				states.addState(new int[] { android.R.attr.state_focused }, imageActive);
			} else {
				states.addState(new int[] { android.R.attr.state_pressed }, imageDefault);
				states.addState(new int[] { android.R.attr.state_focused }, imageDefault);
			}
			// A state list matches its entries in order, so the empty state set must come last as
			// the fallback; placed first, it would hide the pressed and focused images.
			states.addState(new int[] {}, imageDefault);

		} catch (Throwable e) {
			// Failures are only logged; the state list built so far, possibly empty, is still
			// applied below.
			e.printStackTrace();
		} finally {
			IOUtils.closeGracefully(is);
		}

		btn.setBackgroundDrawable(states);

	}

	@Override
	public void setBgImageActive(String img) {
		bgImageActive = img;
	}

}
