/*
 * Builds all its image views up front from an array of bitmaps, either as they are or with a
 * fading reflection, and then serves those same views by position. Width and height are read as
 * each view is created, so changing them later affects only views created afterwards. getView
 * ignores convertView and returns the stored view, so a gallery never receives a recycled one.
 */
package rs.wm.appbuilder.components.coverflow;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

/**
 * One image view per bitmap, each imageWidth x imageHeight; set the size before creating the
 * images.
 */
public class CoverFlowImageAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Starts empty, so getCount is 0 before any images are created; each create call replaces the
	 * whole array.
	 */
	private ImageView[] images = new ImageView[0];
	private int imageWidth;
	private int imageHeight;

	public CoverFlowImageAdapter(Context context) {
		this.context = context;
	}

	public void setImageWidth(int imageWidth) {
		this.imageWidth = imageWidth;
	}

	public void setImageHeight(int imageHeight) {
		this.imageHeight = imageHeight;
	}

	public void createNonReflectedImages(Bitmap[] bitmaps) {
		images = new ImageView[bitmaps.length];
		for (int i = 0; i < bitmaps.length; i++)
			images[i] = createImage(bitmaps[i]);
	}

	/**
	 * Each image gets a mirrored copy of its lower half below it, fading out downwards.
	 */
	public void createReflectedImages(Bitmap[] bitmaps) {
		images = new ImageView[bitmaps.length];
		// A null bitmap gives an image view with no picture instead of reaching reflect, which
		// would fail on it.
		for (int i = 0; i < bitmaps.length; i++)
			images[i] = createImage(bitmaps[i] == null ? null : reflect(bitmaps[i]));
	}

	private ImageView createImage(Bitmap bitmap) {
		ImageView image = new ImageView(context);
		image.setImageBitmap(bitmap);
		image.setLayoutParams(new Gallery.LayoutParams(imageWidth, imageHeight));
		return image;
	}

	private static Bitmap reflect(Bitmap original) {
		int width = original.getWidth();
		int height = original.getHeight();
		Matrix flip = new Matrix();
		flip.preScale(1, -1);
		// Flipped copy of the lower half, from row height/2 to the bottom. Worked: for a height of
		// 101 it takes 51 rows starting at row 50, so the result is 152 rows tall.
		Bitmap reflection = Bitmap.createBitmap(original, 0, height / 2, width, height - height / 2, flip, false);
		Bitmap result = Bitmap.createBitmap(width, height + reflection.getHeight(), Bitmap.Config.ARGB_8888);

		Canvas canvas = new Canvas(result);
		canvas.drawBitmap(original, 0, 0, null);
		canvas.drawBitmap(reflection, 0, height, null);
		// The reflection is recycled once it has been drawn into result; only result is returned.
		reflection.recycle();

		Paint paint = new Paint();
		paint.setShader(new LinearGradient(0, height, 0, result.getHeight(), 0x70ffffff, 0x00ffffff, Shader.TileMode.CLAMP));
		// DST_IN keeps the pixels already drawn, scaled by the gradient's alpha, so the reflection
		// fades from alpha 0x70 at its top to fully transparent at the bottom. The original lies
		// above the rectangle and is untouched.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
		canvas.drawRect(0, height, width, result.getHeight(), paint);
		return result;
	}

	@Override
	public int getCount() {
		return images.length;
	}

	@Override
	public Object getItem(int position) {
		return images[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return images[position];
	}
}
