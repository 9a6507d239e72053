/*
 * Video tile: setThumb shows an asset image scaled to the screen width, setFileName stores what a
 * tap should play, and destruct recycles the thumbnail. A tap either opens a YouTube link, in the
 * YouTube app when it is installed, or starts VideoItemPlayer with the stored name. setFileName
 * must come before the first tap, because the click handler reads that name.
 */
package rs.wm.appbuilder.components.videoitem;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.net.UrlQuerySanitizer;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.util.List;

import rs.wm.appbuilder.R;
import rs.wm.appbuilder.components.Component;
import rs.wm.appbuilder.util.DeviceManager;
import rs.wm.utils.IOUtils;

public class VideoItem extends Component {
	
	/**
	 * Intent extra key that VideoItemPlayer reads back to find the file name.
	 */
	public static String VIDEO_NAME = "rs.wm.appbuilder.video_name";
	
	private ImageView image;
	private String src;
	private Bitmap bitmap;
	

	public VideoItem(Context context, int layoutId) {
		super(context, layoutId);
	}
	
	public VideoItem(Context context) {
		super(context, R.layout.videoitem_layout);
		container = (LinearLayout) view.findViewById(R.id.videoitem_container);
		image = (ImageView) view.findViewById(R.id.videoitem_image);
		image.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				try {
					Uri uri;
					Intent intent;

					// A tap before setFileName makes this throw, which the outer catch only logs.
					if (VideoItem.this.src.contains("www.youtube.com")) {
						String url_video = URLDecoder.decode(src);

						UrlQuerySanitizer sanitizer = new UrlQuerySanitizer();
						sanitizer.setAllowUnregisteredParamaters(true);
						sanitizer.parseUrl(url_video);
						// t holds the v query parameter of the decoded URL, so v=abc gives "abc",
						// which becomes "vnd.youtube:abc" when the app is present.
						String t = sanitizer.getValue("v");

						PackageManager pm = context.getPackageManager();
						List<ApplicationInfo> packages;

						boolean ima = false;
						// Scans every installed package for the YouTube app's name; without it the
						// decoded web URL goes to whatever handles it.
						packages = pm.getInstalledApplications(PackageManager.GET_META_DATA);
						for (ApplicationInfo packageInfo : packages) {
							if ("com.google.android.youtube".equals(packageInfo.packageName))
								ima = true;
						}

						if (ima)
							uri = Uri.parse("vnd.youtube:" + t);
						else
							uri = Uri.parse(url_video);
						intent = new Intent(Intent.ACTION_VIEW,uri);
					} else {
						// Any other src plays in the app's own player, from the file named
						// /sdcard/<application_name>/<src><secure_sufix>.
						intent = new Intent(context, VideoItemPlayer.class);
						intent.putExtra(VIDEO_NAME, src);
					}
					
					// Needed because context need not be an Activity, and starting an activity
					// from a non-Activity context requires a new task.
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent);
				} catch (Throwable e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	/**
	 * The parameter shadows the src field: it names the thumbnail asset, not the video. Blank
	 * names and assets that fail to open show the null_video placeholder.
	 */
	public void setThumb(String src) {
		if(src == null || src.trim().length() == 0) {
			image.setImageResource(R.drawable.null_video);			
			return;
		}
		
		// Create input stream from asset path
		InputStream is;
		try {
			is = context.getAssets().open("www/" + src);
		} catch (IOException e) {
			e.printStackTrace();
			// Set default image if input stream couldn't be created
			image.setImageResource(R.drawable.null_video);
			return;
		}
		
		// Define bitmap from stream and resize it to the screen width
		Drawable drawable = BitmapDrawable.createFromStream(is, src);
		IOUtils.closeGracefully(is);
		Bitmap b = ((BitmapDrawable) drawable).getBitmap();
		b = doResize(b, 100);
		
		bitmap = b;	
		image.setImageBitmap(bitmap);
	}
	
	public void setFileName(String src) {
		this.src = src;
	}
	
	/**
	 * Recycles the thumbnail made by setThumb; the image view must not draw it afterwards.
	 */
	public void destruct() {
		bitmap.recycle();
	}
	
	/**
	 * Scales to res percent of the screen width while keeping the aspect ratio, since both scale
	 * factors equal newWidth / width. A 400x300 bitmap on a 1080-wide screen at res 100 gives
	 * newWidth 1080, coef about 0.37, newHeight 810 and a factor of 2.7 on each axis.
	 */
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

}
