/*
 * An Activity that shows one Facebook album. onStart runs DownloadTumbTask, which fetches and
 * parses the album's photo list through HttpFetch, saves each thumbnail locally and publishes it
 * to the Gallery's ImageAdapter; the first published item is shown at once. A tap on a thumbnail
 * or a fling on the ImageSwitcher calls setImage, which shows the full photo from its local path
 * or first downloads it with DownloadImageTask behind a progress dialog. `current` holds the photo
 * on screen and drives the name caption. onStop cancels both tasks so that the next onStart
 * reloads the album from scratch.
 */
package rs.wm.appbuilder.components.facebook;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import java.util.ArrayList;
import java.util.Vector;

import rs.wm.appbuilder.R;
import rs.wm.appbuilder.util.HttpFetch;

public class FacebookAlbumViewer extends Activity implements
	ViewSwitcher.ViewFactory {
	/**
	 * Both tasks are kept so onStop can cancel them and setImage can replace a pending full-image
	 * download.
	 */
	private DownloadTumbTask tumbTask = null;
	private DownloadImageTask imageTask = null;
	
	private String albumID;
	private String count;
	private Gallery gallery;
	private ImageAdapter imageAdapter;
	private ImageSwitcher imageSwitcher;
	private AdapterView.OnItemClickListener itemListener;
	/**
	 * Set only once a photo's local image has actually been put on the switcher.
	 */
	private PhotoItem current;
	private GestureDetector gestureScanner;
	private String appId;
	private TextView picName;
	boolean visiblePicName = false;
	private String bgcolor;
	private String textcolor;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.facebookalbumviewer);

		// albumID, count, name and textcolor come from the starting Intent; the background color
		// comes from a string resource instead.
		albumID = getIntent().getStringExtra("albumID");
		count = getIntent().getStringExtra("count");
		bgcolor = getResources().getString(R.string.app_global_bgcolor);
		textcolor = getIntent().getStringExtra("textcolor");
		appId = getResources().getString(R.string.application_id);

		imageSwitcher = (ImageSwitcher) findViewById(R.id.switcher1);
		String name = getIntent().getStringExtra("name");
		if (name == null)
			name = "";
		TextView albumTitle = (TextView) findViewById(R.id.albumTitle);
		albumTitle.setText(name);
		if (textcolor != null && textcolor.trim().length() > 0)
			try {
				albumTitle.setTextColor(Color.parseColor(textcolor));
			} catch (Throwable e) {
				e.printStackTrace();
			}
		// A value that still contains the resource name is skipped. Color.parseColor throws on
		// malformed text, hence the catch.
		if (bgcolor != null && bgcolor.trim().length() > 0
				&& !(bgcolor.contains("app_global_bgcolor")))
			try {
				findViewById(R.id.face_book_root_w).setBackgroundColor(
						Color.parseColor(bgcolor));
			} catch (Throwable e) {
				e.printStackTrace();
			}

		// The factory must be set before any image is shown, because it builds the switcher's
		// child views through makeView.
		imageSwitcher.setFactory(this);
		imageSwitcher.setInAnimation(AnimationUtils.loadAnimation(this,
				android.R.anim.fade_in));
		imageSwitcher.setOutAnimation(AnimationUtils.loadAnimation(this,
				android.R.anim.fade_out));
		gallery = (Gallery) findViewById(R.id.gallery1);
		picName = (TextView) findViewById(R.id.p_name);
		gallery.setSpacing(2);

		imageAdapter = new ImageAdapter(this);
		gallery.setAdapter(imageAdapter);
		itemListener = new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView parent, View v, int position,
					long id) {
				setImage(position);
			}
		};
		gallery.setOnItemClickListener(itemListener);

		// Re-applies the current photo's local path, reloading it into the switcher.
		imageSwitcher.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (current != null) {
					String sourcePath = current.getSourcePathLocal();
					if (sourcePath != null)
						imageSwitcher.setImageURI(Uri.parse(sourcePath));
				}
			}
		});
		gestureScanner = new GestureDetector(new MyOnGestureListener());
		imageSwitcher.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				return gestureScanner.onTouchEvent(event);
			}
		});
	}

	private class MyOnGestureListener implements GestureDetector.OnGestureListener {
		public boolean onDown(MotionEvent e) {
			return false;
		}

		/**
		 * A positive x difference (finger moved right) means the previous photo, otherwise the
		 * next. The Gallery is moved with a key event so its selection follows; the target is
		 * computed from the selection before that move. For example, at position 0 a rightward
		 * fling gives -1, which is not loaded.
		 */
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			Log.d("onFling", "onFling " + (e2.getX() - e1.getX()));
			int curent = gallery.getSelectedItemPosition();
			int max = gallery.getCount();
			int next;
			if ((e2.getX() - e1.getX()) > 0) {
				next = curent - 1;
				gallery.onKeyDown(KeyEvent.KEYCODE_DPAD_LEFT, null);
			} else {
				gallery.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, null);
				next = curent + 1;
			}
			if (next > -1 && next < max)
				setImage(next);
			return true;
		}

		public void onLongPress(MotionEvent e) {
		}

		public boolean onScroll(MotionEvent e1, MotionEvent e2,
				float distanceX, float distanceY) {
			return false;
		}

		public void onShowPress(MotionEvent e) {
		}

		/**
		 * Only a name that is non-empty and not the literal text "null" is shown. It is cut to 30
		 * characters plus "...", and each tap toggles its visibility; without a usable name the
		 * caption is hidden and the flag reset.
		 */
		public boolean onSingleTapUp(MotionEvent e) {
			if (current != null && current.getName() != null
					&& current.getName().length() != 0
					&& !current.getName().equals("null")) {
				String txt = current.getName();
				if (txt.length() > 30)
					picName.setText(txt.substring(0, 30) + "...");
				else
					picName.setText(txt);

				if (visiblePicName)
					picName.setVisibility(View.INVISIBLE);
				else
					picName.setVisibility(View.VISIBLE);

				visiblePicName = !visiblePicName;
			} else {
				picName.setVisibility(View.INVISIBLE);
				visiblePicName = false;
			}
			return true;
		}
	}

	/**
	 * Positions not yet published by the thumbnail task are ignored. Without a local path, any
	 * running download is cancelled first, so only the latest choice ends up on screen.
	 */
	private void setImage(int position) {
		if (imageAdapter == null || imageAdapter.getCount() <= position)
			return;
		PhotoItem photoItem = imageAdapter.getPhotoItem(position);
		String sourcePath = photoItem.getSourcePathLocal();
		if (sourcePath == null) {
			if (imageTask != null) {
				imageTask.cancel(true);
			}
			imageTask = new DownloadImageTask();
			imageTask.execute(photoItem);
		} else {
			imageSwitcher.setImageURI(Uri.parse(sourcePath));
			current = photoItem;
		}
	}

	/**
	 * Fetches one full-size photo. Its modal dialog is dismissed on both completion and
	 * cancellation.
	 */
	private class DownloadImageTask extends
			AsyncTask<PhotoItem, PhotoItem, PhotoItem> {
		private ProgressDialog dialog = null;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			dialog = ProgressDialog.show(
					FacebookAlbumViewer.this,
					"",
					getResources().getString(
							R.string.preload_msg), true);
		}

		@Override
		protected PhotoItem doInBackground(PhotoItem... item) {
			PhotoItem photo = item[0];
			if (photo == null)
				return null;
			// The local path is written back into the shared PhotoItem, so a later setImage for it
			// skips the download.
			String sourceUrlLocal = HttpFetch.getInstance().getBitmapPath(
					photo.getSourceUrl());
			photo.setSourcePathLocal(sourceUrlLocal);
			try {
				Thread.sleep(100);
			} catch (Throwable e) {
				e.printStackTrace();
			}
			return photo;
		}

		@Override
		protected void onProgressUpdate(PhotoItem... progress) {
		}

		@Override
		protected void onPostExecute(PhotoItem result) {
			cancelDialog();
			if (result == null)
				return;
			String sourcePath = result.getSourcePathLocal();
			// With no local path, nothing changes on screen and `current` keeps the previous
			// photo.
			if (sourcePath != null) {
				imageSwitcher.setImageURI(Uri.parse(sourcePath));
				imageSwitcher.requestFocus();
				current = result;
			}
		}

		@Override
		protected void onCancelled() {
			cancelDialog();
		}

		private void cancelDialog() {
			if (dialog != null) {
				dialog.dismiss();
				dialog = null;
			}
		}
	}

	/**
	 * Parameters are album id, app id and photo limit, in the order onStart passes them. Progress
	 * is published one PhotoItem at a time so the gallery fills in as thumbnails arrive.
	 */
	private class DownloadTumbTask extends
			AsyncTask<String, PhotoItem, Integer> {
		boolean postavljena = false;

		@Override
		protected Integer doInBackground(String... params) {
			String id = params[0];
			String appId = params[1];
			String count = params[2];

			String url = "http://www.api.example/appbuilder/api/facebook/album/"
					+ id + "/photos";
			// The limit is added only when count is non-blank; otherwise the request has no paging
			// parameters.
			if (count != null && count.trim().length() > 0)
				url += "/?offset=0&limit=" + count;

			String json = HttpFetch.getInstance().getAlbumPhotos(url, appId);
			ArrayList<PhotoItem> iPhotoItem = HttpFetch.getInstance()
					.parseAlbums(json);
			int count1 = iPhotoItem.size();
			for (int i = 0; i < count1; i++) {
				PhotoItem item = iPhotoItem.get(i);
				Log.d("", "getName=" + item.getName());
				String localPath = HttpFetch.getInstance().getBitmapPath(
						item.getThumbnailUrl());
				// Checked after each thumbnail download, so cancelling stops the loop at the next
				// item.
				if (isCancelled()) {// ako je kancelovan task
					return 0;
				}
				// Photos whose thumbnail could not be saved never reach the gallery, though they
				// still count in the returned total.
				if (localPath == null)
					continue;
				item.setThumbnailPathLocal(localPath);
				publishProgress(item);
			}
			Log.w("iPhotoItem=", "iPhotoItem COUNT=" + iPhotoItem.size());
			return count1;
		}

		/**
		 * Runs on the UI thread, so the adapter is changed only here. postavljena makes only the
		 * first published photo trigger setImage(0).
		 */
		@Override
		protected void onProgressUpdate(PhotoItem... progress) {
			PhotoItem ph = progress[0];
			Log.w("progress=", "progress=" + ph.getThumbnailPathLocal());
			imageAdapter.addPhotoItem(ph);
			if (!postavljena) {
				setImage(0);
				postavljena = true;
			}

		}

		@Override
		protected void onPostExecute(Integer r) {
		}
	}

	/**
	 * Holds the PhotoItems in arrival order. getItem returns the position itself, so callers use
	 * getPhotoItem to reach the data.
	 */
	public class ImageAdapter extends BaseAdapter {
		private int itemBackground;
		private Context context;
		private Vector<PhotoItem> images = new Vector<PhotoItem>();

		public ImageAdapter(Context viewContext) {
			context = viewContext;

			// The gallery item background comes from the theme's Gallery1 style and is 0 when the
			// attribute is missing.
			TypedArray attributes = obtainStyledAttributes(R.styleable.Gallery1);
			itemBackground = attributes.getResourceId(R.styleable.Gallery1_android_galleryItemBackground, 0);
			attributes.recycle();
		}

		public int getCount() {
			return images.size();
		}

		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * A new ImageView is made on every call. The thumbnail is stretched with FIT_XY into a
		 * fixed 150x120 pixel cell.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			ImageView imageView = new ImageView(context);

			if (images.size() > position) {
				imageView.setImageURI(Uri.parse(images.get(position)
						.getThumbnailPathLocal()));
			}

			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			imageView.setLayoutParams(new Gallery.LayoutParams(150, 120));
			imageView.setBackgroundResource(itemBackground);

			return imageView;
		}

		public void addPhotoItem(PhotoItem photoItem) {
			images.add(photoItem);
			notifyDataSetChanged();
		}

		public PhotoItem getPhotoItem(int position) {
			return images.get(position);
		}
	}

	/**
	 * Called by the ImageSwitcher for each of its child views: full size, transparent, and scaled
	 * to fit without cropping.
	 */
	public View makeView() {
		ImageView imageView = new ImageView(this);
		imageView.setBackgroundColor(Color.TRANSPARENT);
		imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		imageView.setLayoutParams(new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

		return imageView;
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Loads only when no load is running and the album id is longer than one character. A new
		// load starts from an empty gallery.
		if ((tumbTask == null || tumbTask.getStatus() == AsyncTask.Status.FINISHED)
				&& albumID != null && albumID.trim().length() > 1) {
			imageAdapter.images.clear();
			imageAdapter.notifyDataSetChanged();
			// Arguments match DownloadTumbTask's expected order: album id, app id, photo limit.
			tumbTask = new DownloadTumbTask();
			tumbTask.execute(albumID, appId, count);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Both references are nulled, so the condition in onStart holds and the album is loaded
		// again on the next start.
		if (tumbTask != null) {
			tumbTask.cancel(true);
			tumbTask = null;
		}
		if (imageTask != null) {
			imageTask.cancel(true);
			imageTask = null;
		}
	}
}
