/*
 * Lays out a footer with a text label and an image inside a RelativeLayout, placing each by adding
 * RelativeLayout rules to its existing layout params. The constructor centres the text and puts
 * the image at the left; later setAlign and setAlignImage calls change that. The image is decoded
 * from the assets under www/ into the ImageView rather than used as a background.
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

public class FooterItem extends Component {
	private TextView text;
	private ImageView imageView;

	/**
	 * Leaves text and imageView unassigned, so this class's setters need the one-argument
	 * constructor.
	 */
	public FooterItem(Context context, int tempId) {
		super(context, tempId);
	}

	public FooterItem(Context context) {
		super(context, R.layout.footeritem_layout);
		this.text = (TextView) view.findViewById(R.id.footeritem_text);

		this.container = (LinearLayout) this.view
				.findViewById(R.id.footeritem_container);

		this.imageView = (ImageView) this.view.findViewById(R.id.navigmaske_ft);

		setAlign("center");
		setAlignImage("left");
	}

	public void setText(String aText) {
		text.setText(aText);
	}

	public void setTextSize(String value) {
		// Takes integers only: "14" works, while "14.5" throws NumberFormatException.
		text.setTextSize(Integer.parseInt(value));
	}

	public void setTextcolor(String txtColor) {
		// Unlike the base version, no '#' is added, so the value must already carry it.
		text.setTextColor(Color.parseColor(txtColor));
	}

	/**
	 * Overrides the base so no state list is built and bgImageDefault is not stored; the bitmap
	 * becomes the ImageView's content.
	 */
	public void setBgImageDefault(String image) {
		InputStream is = null;
		try {
			is = context.getAssets().open("www/" + image);
			Bitmap bm = BitmapFactory.decodeStream(is);
			this.imageView.setImageBitmap(bm);
		} catch (Throwable e) {
			e.printStackTrace();
		} finally {
			IOUtils.closeGracefully(is);
		}
	}

	/**
	 * Clears the earlier image rules first, so setAlignImage("right") after the default "left"
	 * leaves only parent-right set.
	 */
	public void setAlignImage(String align) {
		// The cast needs the image to sit directly in a RelativeLayout; otherwise
		// ClassCastException is thrown.
		RelativeLayout.LayoutParams lay = (RelativeLayout.LayoutParams) this.imageView
				.getLayoutParams();
		lay.addRule(RelativeLayout.CENTER_IN_PARENT, 0);
		lay.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
		lay.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);

		if (align.equals("center")) {
			lay.addRule(RelativeLayout.CENTER_IN_PARENT);
		} else if (align.equals("left")) {
			lay.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		} else if (align.equals("right")) {
			lay.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		}
	}

	@Override
	public void setAlign(String align) {
		// Earlier rules are not cleared here, so they accumulate: setAlign("left") after the
		// constructor's "center" leaves both CENTER_IN_PARENT and ALIGN_PARENT_LEFT set.
		RelativeLayout.LayoutParams lay = (RelativeLayout.LayoutParams) text
				.getLayoutParams();

		if (align.equals("center")) {
			lay.addRule(RelativeLayout.CENTER_IN_PARENT);
		} else if (align.equals("left")) {
			lay.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		} else if (align.equals("right")) {
			lay.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		} else if (align.equals("top")) {
			lay.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		} else if (align.equals("bottom")) {
			lay.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		}
	}
}
