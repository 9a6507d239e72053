/*
 * A single navigation button. A click either opens an external address in another app or starts
 * NavigationActivity with the address in the extras under Component.AXMLURL. The overriding
 * setters apply text, colors and alignment directly to the button. The background is a state list
 * built from asset images. setBgImageActive only stores a name, so it must be called before
 * setBgImageDefault for the active image to be used.
 */
package rs.wm.appbuilder.components;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;

import java.io.IOException;
import java.io.InputStream;

import rs.wm.appbuilder.R;
import rs.wm.appbuilder.components.navigation.NavigationActivity;
import rs.wm.appbuilder.util.WMUtils;
import rs.wm.utils.IOUtils;

public class HorizontalNavigationItemItem extends Component {
	
	private Button btn;
	private String name;
	private String url;
	
	public HorizontalNavigationItemItem(Context context) {
		super(context, R.layout.horizontal_navigationitem_item);
		
		this.context = context;
		btn = (Button) view.findViewById(R.id.navigation_btn);
		btn.setTextSize(context.getResources().getDimension(R.dimen.navigation_font_size));
		
		// The listener is set right away. It reads url at click time, so a click before setUrl
		// does nothing.
		setStartActivityListener();
	}
	
	public void setItemName(String name) {
		this.name = name;
		btn.setText(name);
	}
	
	public void setUrl(String asmlUrl) {
		this.url = asmlUrl;		
		// The url is read when a click happens, so replacing the listener here changes no
		// behaviour.
		setStartActivityListener();
	}
	
	public void setStartActivityListener() {
		View.OnClickListener listener = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {						
				// A null or empty url makes the click do nothing.
				if (url == null || url.equalsIgnoreCase("")) {
					return ;
				}
				
				// The trimmed value is written back to the field, so later clicks also see it
				// trimmed.
				url = url.trim();
				// web addresses open in the browser ("www." ones over http), .aml pages (also over
				// http) and the rest as a page
				if (WMUtils.isExternalUrl(url)) {
					try { 
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse((url.startsWith("www.") ? "http://" : "") + url));
				        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				        context.startActivity(intent);
					} catch (Throwable e) {
						e.printStackTrace();
					}
					return ;
				}
				// A 10 ms vibration comes only before an internal page opens, not for external
				// links.
				Vibrator v2 = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
				v2.vibrate(10);
				
				Intent intent = new Intent(context, NavigationActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				Bundle bnd = new Bundle();
				// The address travels in the extras under Component.AXMLURL for NavigationActivity
				// to read. NEW_TASK lets the start work from a context that is not an Activity.
				bnd.putString(Component.AXMLURL, url);
				intent.putExtras(bnd);
				context.startActivity(intent);
			}
		};
		btn.setOnClickListener(listener);
	}
	
	@Override
	public void setTextcolor(String textColor) {
		btn.setTextColor(Color.parseColor(textColor));
	}
	
	@Override
	public void setBgcolor(String bgcolor) {
		btn.setBackgroundColor(Color.parseColor(bgcolor));
	}
	
	@Override
	public void setBgImageDefault(String img) {
		bgImageDefault = img;
					
		// A StateListDrawable uses the first state that matches. The empty state set is added
		// last, so it serves as the fallback when the button is neither pressed nor focused.
		StateListDrawable bg = new StateListDrawable();
		InputStream defaultStream;
		
		try {
			// Image names are resolved under the "www/" folder of the assets.
			defaultStream = context.getAssets().open("www/" + bgImageDefault);
			Drawable imageDefault = BitmapDrawable.createFromStream(defaultStream, "bgImageDefault");
			IOUtils.closeGracefully(defaultStream);
			
			Drawable imageActive = null;
			// With no active image, the pressed and focused states show the default image, so the
			// button looks the same in every state.
			if (bgImageActive != null) {
				InputStream activeStream = context.getAssets().open("www/" + bgImageActive);
				imageActive = BitmapDrawable.createFromStream(activeStream, "bgImageActive");
				IOUtils.closeGracefully(activeStream);
				bg.addState(new int [] {android.R.attr.state_pressed}, imageActive);
	            bg.addState(new int [] {android.R.attr.state_focused}, imageActive);
			} else {
				bg.addState(new int [] {android.R.attr.state_pressed}, imageDefault);
	            bg.addState(new int [] {android.R.attr.state_focused}, imageDefault);
			}
			
            bg.addState(new int [] {}, imageDefault);
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		btn.setBackgroundDrawable(bg);
		
	}
	
	@Override
	public void setBgImageActive(String bgImageActive) {
		this.bgImageActive = bgImageActive;
	}
	
	@Override
	public void setAlign(String align) {	
		this.align = align;
		
		if (align.equals("center")) {
			btn.setGravity(Gravity.CENTER);
		} else if (align.equals("left")) {
			btn.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		} else if (align.equals("right")) {
			btn.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		} else if (align.equals("top")) {
			btn.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP);
		} else if (align.equals("bottom")) {
			btn.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
		}		
	
		Log.d("d", "");
	}

}
