/*
 * A title bar component with a text label and an image, both placed inside a RelativeLayout by
 * layout rules. The constructor binds the views, centers the text and puts the image at the left.
 * setBgImageDefault decodes an asset under "www/" into the image view itself, not into a
 * background. The two alignment setters change the RelativeLayout rules on the views' layout
 * params.
 */
package rs.wm.appbuilder.components;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.InputStream;

import rs.wm.appbuilder.R;
import rs.wm.utils.IOUtils;

public class TitlebarItem extends Component {
	
	private TextView text;
	ImageView imageView;
	
	/**
	 * Binds no views, so text and imageView stay null for instances made this way.
	 */
	public TitlebarItem(Context context, int layout) {
		super(context, layout);
	}
	
	public TitlebarItem(Context context) {
		super(context, R.layout.titlebaritem_layout);
		
		text = (TextView) view.findViewById(R.id.titlebaritem_text);
		container = (LinearLayout) view.findViewById(R.id.titlebaritem_container);
		imageView = (ImageView) view.findViewById(R.id.navigmaske);
		
		setAlign("center");
		setAlignImage("left");
		
	}
	
	@Override
	public void setText(String text) {
		this.text.setText(text);
	}
	
	public void setTextSize(String value) {
		// Integer.parseInt is used, so "14.5" throws NumberFormatException; the size is in sp.
		text.setTextSize(Integer.parseInt(value));
	}
	
	@Override
	public void setTextcolor(String color) {
		// An unrecognised color string makes Color.parseColor throw IllegalArgumentException.
		text.setTextColor(Color.parseColor(color));
	}
	
	@Override
	public void setBgImageDefault(String image) {
		InputStream is = null;
		try {
			is = context.getAssets().open("www/" + image);
			Bitmap bm = BitmapFactory.decodeStream(is);
			
			imageView.setImageBitmap(bm);
		} catch (Throwable e) {
			e.printStackTrace();
		} finally {
			IOUtils.closeGracefully(is);
		}
	}
	
	public void setAlignImage(String align) {
		// imageView must sit in a RelativeLayout, or this cast throws. The earlier image rules are
		// cleared first; values other than center, left and right add no rule.
		RelativeLayout.LayoutParams lay = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
		lay.addRule(RelativeLayout.CENTER_IN_PARENT, 0);
		lay.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
		lay.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
			
		if (align.equals("center")) {
			lay.addRule(RelativeLayout.CENTER_IN_PARENT);
		}
		else if (align.equals("left")) {
			lay.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		}
		else if (align.equals("right")) {
			lay.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		}
	}
	
	@Override
	public void setAlign(String align) {
		// Unlike setAlignImage, this does not clear earlier rules, so calls add up. For example,
		// setAlign("left") after the constructor's "center" keeps both CENTER_IN_PARENT and
		// ALIGN_PARENT_LEFT. align is also not stored in this.align.
		RelativeLayout.LayoutParams lay = (RelativeLayout.LayoutParams) text.getLayoutParams();
		
		if (align.equals("center")) {
			lay.addRule(RelativeLayout.CENTER_IN_PARENT);
		}
		else if (align.equals("left")) {
			lay.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		}
		else if (align.equals("right")) {
			lay.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		}
		else if (align.equals("top")) {
			lay.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			
		}
		else if (align.equals("bottom")) {
			lay.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		}
	}
}
