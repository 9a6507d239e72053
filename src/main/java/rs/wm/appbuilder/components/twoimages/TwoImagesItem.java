/*
 * Shows two images side by side, each read from the app's assets under www/ and each with its own
 * link. Both image setters follow one pattern: open the asset, decode it, fall back to the
 * null_image_wide drawable on any failure, and close the stream whatever happens. The link setters
 * attach click listeners that pass the captured URL to the inherited openUrl.
 */
package rs.wm.appbuilder.components.twoimages;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.io.InputStream;

import rs.wm.appbuilder.R;
import rs.wm.appbuilder.components.Component;
import rs.wm.appbuilder.util.DeviceManager;
import rs.wm.utils.IOUtils;

public class TwoImagesItem extends Component {
	
	private ImageView imageLeft, imageRight;

	/**
	 * Passes only the layout to the base class; the container and image fields are looked up in
	 * the constructor below.
	 */
	public TwoImagesItem(Context context, int layoutId) {
		super(context, layoutId);
	}
	
	public TwoImagesItem(Context context) {
		super(context, R.layout.twoimagesitem_layout);
		container = (LinearLayout) view.findViewById(R.id.twoimagesitem_container);
		imageLeft = (ImageView) view.findViewById(R.id.twoimagesitem_imageleft);
		imageRight = (ImageView) view.findViewById(R.id.twoimagesitem_imageright);
	}
	
	public void setImageLeft(String src) {
		Bitmap bitmap = null;
		InputStream is = null;
		// Catching Throwable also covers a drawable that is null or not a BitmapDrawable, since
		// the cast or getBitmap then throws, so a missing, corrupt or unsupported asset still
		// shows the placeholder.
		try {
			is = context.getAssets().open("www/" + src);
			Drawable drawable = BitmapDrawable.createFromStream(is, src);
			bitmap = ((BitmapDrawable) drawable).getBitmap();
		} catch (Throwable e) {
			e.printStackTrace();
			
			BitmapDrawable tempBitmapDrawable = (BitmapDrawable) getResources().getDrawable(R.drawable.null_image_wide);
			bitmap = tempBitmapDrawable.getBitmap();
		} finally {
			// Runs after both success and fallback, so the asset stream is closed before the
			// bitmap reaches the view.
			IOUtils.closeGracefully(is);
		}
		imageLeft.setImageBitmap(bitmap);
	}
	
	public void setImageRight(String src) {
		Bitmap bitmap = null;
		InputStream is = null;
		try {
			is = context.getAssets().open("www/" + src);
			Drawable drawable = BitmapDrawable.createFromStream(is, src);
			bitmap = ((BitmapDrawable) drawable).getBitmap();
		} catch (Throwable e) {
			e.printStackTrace();
			BitmapDrawable tempBitmapDrawable = (BitmapDrawable) getResources().getDrawable(R.drawable.null_image_wide);
			bitmap = tempBitmapDrawable.getBitmap();
		} finally {
			IOUtils.closeGracefully(is);
		}
		imageRight.setImageBitmap(bitmap);
	}
	
	private Bitmap doResize(Bitmap bitmap, long res) {
		float proc = (float) (res / 100.0);

		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		int screenSize = DeviceManager.getDeviceScreenWidthWithoutDpi();

		float newWidth = screenSize * proc;
		float coef = width / newWidth;
		float newHeight = height / coef;

		float scaleWidth = newWidth / width;
		float scaleHeight = newHeight / height;

		Matrix matrix = new Matrix();
		matrix.postScale(scaleWidth, scaleHeight);
		return Bitmap.createBitmap(bitmap, 0, 0, width, height,
				matrix, false);
	}
	
	/**
	 * The URL is captured when the listener is set; calling again replaces the listener with one
	 * for the new URL.
	 */
	public void setUrlLeft(final String url) {
		imageLeft.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				openUrl(url);
			}
		});
	}
	
	public void setUrlRight(final String url) {
		imageRight.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				openUrl(url);
			}
		});
	}
	

}
