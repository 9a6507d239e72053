/*
 * A list row with two blocks side by side, each holding an image, title, subtitle, text and a
 * click URL. Every text view starts hidden and becomes visible the first time it gets non-blank
 * text; no setter hides it again. Tapping a block passes its URL to openUrl when the URL is
 * non-empty. Images are downloaded through DataDownloadManager from the "static" source and kept
 * in fields so that destruct can recycle them. setAlign applies one gravity to all six text views
 * and both blocks.
 */
package rs.wm.appbuilder.components;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.Html;
import android.text.util.Linkify;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import rs.wm.appbuilder.DataDownloadManager;
import rs.wm.appbuilder.R;

public class TwoImageListItem extends Component {

	private LinearLayout leftBlock;
	private ImageView imageLeft;
	private TextView titleLeft;
	private TextView subTitleLeft;
	private TextView textLeft;
	private LinearLayout rightBlock;
	private ImageView imageRight;
	private TextView titleRight;
	private TextView subTitleRight;
	private TextView textRight;
	
	/**
	 * URLs opened when a block is tapped. They are read at tap time, so they can be set after
	 * construction; null or empty means taps do nothing.
	 */
	private String leftUrl;
	private String rightUrl;
	
	/**
	 * Bitmaps from the last successful download on each side, kept only so that destruct can
	 * recycle them.
	 */
	private Bitmap imageBitmapLeft;
	private Bitmap imageBitmapRight;
	
	/**
	 * Binds no views, so every view field stays null for instances made this way.
	 */
	public TwoImageListItem(Context context, int layout) {
		super(context, layout);
	}
	
	public TwoImageListItem(Context context) {
		super(context, R.layout.twoimagelistitem_layout);

		container = (LinearLayout) view.findViewById(R.id.twoimagelistitem_container);
		
		leftBlock = (LinearLayout) view.findViewById(R.id.twoimagelistitem_leftblock);
		imageLeft = (ImageView) view.findViewById(R.id.twoimagelistitem_image_left);
		titleLeft = (TextView) view.findViewById(R.id.twoimagelistitem_title_left);
		subTitleLeft = (TextView) view.findViewById(R.id.twoimagelistitem_subtitle_left);
		textLeft = (TextView) view.findViewById(R.id.twoimagelistitem_text_left);
		// Web addresses in these views are turned into tappable links.
		titleLeft.setAutoLinkMask(Linkify.WEB_URLS);
		subTitleLeft.setAutoLinkMask(Linkify.WEB_URLS);
		textLeft.setAutoLinkMask(Linkify.WEB_URLS);
		// Hidden until the matching setter receives non-blank text.
		titleLeft.setVisibility(View.GONE);
		subTitleLeft.setVisibility(View.GONE);
		textLeft.setVisibility(View.GONE);
		
		
		rightBlock = (LinearLayout) view.findViewById(R.id.twoimagelistitem_rightblock);
		imageRight = (ImageView) view.findViewById(R.id.twoimagelistitem_image_right);
		titleRight = (TextView) view.findViewById(R.id.twoimagelistitem_title_right);
		subTitleRight = (TextView) view.findViewById(R.id.twoimagelistitem_subtitle_right);
		textRight = (TextView) view.findViewById(R.id.twoimagelistitem_text_right);
		titleRight.setAutoLinkMask(Linkify.WEB_URLS);
		subTitleRight.setAutoLinkMask(Linkify.WEB_URLS);
		textRight.setAutoLinkMask(Linkify.WEB_URLS);
		titleRight.setVisibility(View.GONE);
		subTitleRight.setVisibility(View.GONE);
		textRight.setVisibility(View.GONE);
 
		leftBlock.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(leftUrl != null && !leftUrl.equals("")) {
					openUrl(leftUrl);
				}
			}
		});
		rightBlock.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(rightUrl != null && !rightUrl.equals("")) {
					openUrl(rightUrl);
				}
			}
		});

		// Passing null clears both images, so each side starts empty.
		setImageLeft(null);
		setImageRight(null);
		
	}




	@Override
	public void setAlign(String align) {
		this.align = align;
		// align must not be null, and values other than the five listed change no gravity.
		if (align.equals("center")) {
			titleLeft.setGravity(Gravity.CENTER);
			subTitleLeft.setGravity(Gravity.CENTER);
			textLeft.setGravity(Gravity.CENTER);
			titleRight.setGravity(Gravity.CENTER);
			subTitleRight.setGravity(Gravity.CENTER);
			textRight.setGravity(Gravity.CENTER);
			leftBlock.setGravity(Gravity.CENTER);
			rightBlock.setGravity(Gravity.CENTER);
		}
		else if (align.equals("left")) {
			titleLeft.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
			subTitleLeft.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
			textLeft.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
			titleRight.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
			subTitleRight.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
			textRight.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
			leftBlock.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
			rightBlock.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
		}
		else if (align.equals("right")) {
			titleLeft.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
			subTitleLeft.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
			textLeft.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
			titleRight.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
			subTitleRight.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
			textRight.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
			leftBlock.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
			rightBlock.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
			
		}
		else if (align.equals("top")) {
			titleLeft.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP);
			subTitleLeft.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP);
			textLeft.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP);
			titleRight.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP);
			subTitleRight.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP);
			textRight.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP);
			leftBlock.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP);
			rightBlock.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP);
		}
		else if (align.equals("bottom")) {
			titleLeft.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
			subTitleLeft.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
			textLeft.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
			titleRight.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
			subTitleRight.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
			textRight.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
			leftBlock.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
			rightBlock.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
			
		}
	}
	
	public void setTitleLeft(String title) {
		// Visibility is only ever switched on. A blank or null title after a visible one leaves
		// the view shown with empty text, and "  " on a hidden view keeps it GONE.
		if (title != null && title.trim().length()>0){
			titleLeft.setVisibility(View.VISIBLE);
		}
		titleLeft.setText(title);
	}
	
	public void setTitleRight(String title) {
		if (title != null && title.trim().length()>0){
			titleRight.setVisibility(View.VISIBLE);
		}
		titleRight.setText(title);
	}
	
	public void setImageLeft(String src) {
		// If the download returns null, the view keeps the image it already had.
		if(src != null && !src.equals("")) {
			imageBitmapLeft = DataDownloadManager.downloadImage("static", src);
			if(imageBitmapLeft != null) {
				imageLeft.setImageBitmap(imageBitmapLeft);
			}
		}
		else {
			// Clears the displayed image without touching imageBitmapLeft.
			imageLeft.setImageBitmap(null);
		}
	}
	
	public void setImageRight(String src) {
		if(src != null && !src.equals("")) {
			imageBitmapRight = DataDownloadManager.downloadImage("static", src);
			if(imageBitmapRight != null) {
				imageRight.setImageBitmap(imageBitmapRight);
			}
		}
		else {
			imageRight.setImageBitmap(null);
		}
	}

	public void setSubTitleLeft(String subtitle) {
		if (subtitle != null && subtitle.trim().length()>0){
			subTitleLeft.setVisibility(View.VISIBLE);
		}
		// Unlike the title, the subtitle is rendered as HTML once, so tags in it become styles.
		subTitleLeft.setText(Html.fromHtml(subtitle));
	}
	
	public void setSubTitleRight(String subtitle) {
		if (subtitle != null && subtitle.trim().length()>0){
			subTitleRight.setVisibility(View.VISIBLE);
		}
		subTitleRight.setText(Html.fromHtml(subtitle));
	}

	public void setTextLeft(String text) {
		if (text != null && text.trim().length()>0){
			textLeft.setVisibility(View.VISIBLE);
		}
		// The HTML is parsed twice. The first pass turns "&lt;b&gt;x&lt;/b&gt;" into "<b>x</b>",
		// and the second renders that as bold. Real tags in the input are dropped by the first
		// pass.
		textLeft.setText(Html.fromHtml(Html.fromHtml(text).toString()));
	}
	
	public void setTextRight(String text) {
		if (text != null && text.trim().length()>0){
			textRight.setVisibility(View.VISIBLE);
		}
		// Uses the same two-pass HTML rendering as setTextLeft.
		textRight.setText(Html.fromHtml(Html.fromHtml(text).toString()));
	}
	
	
	
	public void setTitleLeftTextColor(String color) {
		// Each color setter throws IllegalArgumentException on a color string that
		// Color.parseColor does not recognise.
		titleLeft.setTextColor(Color.parseColor(color));
	}
	
	public void setTitleRightTextColor(String color) {
		titleRight.setTextColor(Color.parseColor(color));
	}
	
	public void setSubTitleLeftTextColor(String color) {
		subTitleLeft.setTextColor(Color.parseColor(color));
	}
	
	public void setSubTitleRightTextColor(String color) {
		subTitleRight.setTextColor(Color.parseColor(color));
	}
	
	public void setTextLeftTextColor(String color) {
		textLeft.setTextColor(Color.parseColor(color));
	}
	
	public void setTextRightTextColor(String color) {
		textRight.setTextColor(Color.parseColor(color));
	}
	
	

	public String getLeftUrl() {
		return leftUrl;
	}
	
	public void setLeftUrl(String leftUrl) {
		this.leftUrl = leftUrl;
	}
	
	public String getRightUrl() {
		return rightUrl;
	}

	public void setRightUrl(String rightUrl) {
		this.rightUrl = rightUrl;
	}

	/**
	 * Recycled bitmaps cannot be drawn again, and the image views still hold them, so call this
	 * only once the row is no longer shown.
	 */
	public void destruct() {
		if(imageBitmapLeft != null) {
			imageBitmapLeft.recycle();
		}
		if(imageBitmapRight != null) {
			imageBitmapRight.recycle();
		}
	}

}
