/*
 * Holds the map markers for points of interest and opens a detail dialog when one is tapped.
 * addOverlay appends to the list and calls populate, after which the map base class reads items
 * back through size and createItem. The dialog's buttons use SelfLocation's static state. The
 * route button reads the current position and appends route lines to the shared overlay list, so
 * it depends on that activity having been created.
 */
package rs.wm.appbuilder.components.location;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.OverlayItem;

import java.io.Serializable;
import java.util.ArrayList;

import rs.wm.appbuilder.R;
import rs.wm.appbuilder.direction.Direction;
import rs.wm.appbuilder.direction.LineOverlay;

public class CustomOverlay extends ItemizedOverlay<OverlayItem> implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * Backing list; the index the base class passes to createItem and onTap is a position in this
	 * list.
	 */
	private ArrayList<OverlayItem> overlays = new ArrayList<OverlayItem>();
	private Context context;
	
	public CustomOverlay(Drawable defaultMarker, Context context) {
		// boundCenterBottom sets the marker's bounds so that its bottom centre sits on the
		// geographic point.
		super(boundCenterBottom(defaultMarker));
		this.context = context;
	}

	public void addOverlay(OverlayItem overlay) {
		overlays.add(overlay);
		// populate must follow each add so the base class re-reads size and createItem; without it
		// a new item is neither drawn nor tappable.
		populate();
	}

	@Override
	protected OverlayItem createItem(int i) {
		return overlays.get(i);
	}

	@Override
	public int size() {
		return overlays.size();
	}
	
	@Override
	protected boolean onTap(int index) {
		// Every item added must be a CustomOverlayItem, since the tap handler casts to it to reach
		// its Poi.
		final CustomOverlayItem item = (CustomOverlayItem) overlays.get(index);
		Poi p = item.getPoi();
		 
		final Dialog dialog = new Dialog(context);

		dialog.setContentView(R.layout.component_location_poi_dialog);		
		final String title = item.getPoi().getTitle();
		dialog.setTitle(title);
		TextView address = (TextView) dialog.findViewById(R.id.address);		
		TextView tel = (TextView) dialog.findViewById(R.id.tel);
		TextView desc = (TextView) dialog.findViewById(R.id.desc);
		Button direction = (Button) dialog.findViewById(R.id.direction_btn);
		Button share = (Button) dialog.findViewById(R.id.share_btn);		
		Button call = (Button) dialog.findViewById(R.id.call_btn);
		
		// A null field keeps the layout's default text; a missing phone number also disables the
		// call button.
		if(p.getAddress() != null)
			address.setText("Adresa: " + item.getPoi().getAddress());
		if(p.getTel() == null)
			call.setEnabled(false);
		else
			tel.setText("Tel: " + item.getPoi().getTel());
		if(p.getDescription() != null)
			desc.setText(item.getPoi().getDescription());
		
		direction.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				dialog.cancel();
				
				// GeoPoint stores microdegrees, so dividing by 1E6 gives decimal degrees, e.g.
				// 44816667 becomes 44.816667.
				Double latCenter = item.getPoint().getLatitudeE6() / 1E6;
				Double lngCenter = item.getPoint().getLongitudeE6() / 1E6;
				Double latMy = SelfLocation.myLocation.getLatitudeE6() / 1E6;
				Double lngMy = SelfLocation.myLocation.getLongitudeE6() / 1E6;
				
				Direction d = new Direction("#55ffcc00", 10);
				ArrayList<LineOverlay> lines = d.getDirectionLines(latCenter, lngCenter, latMy, lngMy);
				
				// Lines go onto the map's own overlay list, and invalidate forces a redraw so they
				// appear at once; the cast needs the context to be the SelfLocation activity.
				for (int i = 0; i < lines.size(); i++) 
					SelfLocation.overlayList.add(lines.get(i));					
				((SelfLocation) context).findViewById(R.id.mapview).invalidate();
			}
		});
		
		share.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				dialog.cancel();
				
				Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
		 	    shareIntent.setType("text/*");
		 	    shareIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Subject");
		 	    // The Poi coordinates are microdegree ints as well, so they are scaled the same
		 	    // way to build the map query.
		 	    shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, title + " - " +
		 	    							item.getPoi().getAddress() + 
		 	    							" - Pogledaj na mapi http://maps.google.com/maps?q="+
		 	    							item.getPoi().getLat()/1E6 + "," + item.getPoi().getLng()/1E6 + ".");
		 	    context.startActivity(Intent.createChooser(shareIntent, title));
			}
		});
		
		call.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				// ACTION_CALL places the call directly instead of opening the dialer with the
				// number filled in.
				Intent callIntent = new Intent(Intent.ACTION_CALL);
 				callIntent.setData(Uri.parse("tel:"+item.getPoi().getTel()));
	 	    	context.startActivity(callIntent);				
			}
		});		
		
		dialog.show();			
		
		// Returning false reports the tap to the base class as not handled.
		return false;
	}
}
