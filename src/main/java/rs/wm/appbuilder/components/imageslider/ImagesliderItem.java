/*
 * Runs an image gallery that can rotate automatically. Callers add asset paths with addSlideSrc,
 * optional link URLs with addSlideUrl, and settings as strings, then call finaliseImageslider,
 * which sets the adapter, the animation length and click handling, and starts rotation. A
 * background RotatorTask sleeps for the interval and messages a Handler, which moves the gallery
 * one step and bounces between its ends. stopImageslider cancels the task.
 */
package rs.wm.appbuilder.components.imageslider;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

import rs.wm.appbuilder.R;
import rs.wm.appbuilder.components.Component;
import rs.wm.utils.IOUtils;

public class ImagesliderItem extends Component{
	private int direction = KeyEvent.KEYCODE_DPAD_LEFT;
	private CustomGallery gal;
	private Handler handler;
	/**
	 * The task gets only this weak reference, while the item holds the strong one in handler, so
	 * the reference clears only once the item itself is unreachable.
	 */
	WeakReference<Handler> handlerWeakReference;
	
	
	private boolean inUse = false;
	
	public boolean isInUse() {
		return inUse;
	}

	public void setInUse(boolean inUse) {
		this.inUse = inUse;
	}

	public static class CustomGallery extends Gallery{

		public CustomGallery(Context context) {
			super(context);
		}

		public CustomGallery(Context context, AttributeSet attrs) {
			super(context, attrs);
		}

		public CustomGallery(Context context, AttributeSet attrs, int defStyle) {
			super(context, attrs, defStyle);
		}

		private boolean isScrollingLeft(MotionEvent e1, MotionEvent e2) {
			return e2.getX() > e1.getX();
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2,
				float velocityX, float velocityY) {
			int kEvent;
			if (isScrollingLeft(e1, e2)) {
				kEvent = KeyEvent.KEYCODE_DPAD_LEFT;
			} else {
				kEvent = KeyEvent.KEYCODE_DPAD_RIGHT;
			}
			// Turning each fling into one key press moves the gallery by exactly one item instead
			// of a free scroll; returning true consumes the fling.
			onKeyDown(kEvent, null);
			return true;
		}
	}
	
	
	public void addSlideSrc(String url){
		bitmaps.add(url);
	}
	
	public void addSlideUrl(String url){
		urls.add(url);
	}
	
	public ImagesliderItem(Context context) {
		super(context, R.layout.imageslider_layout);
		gal = (CustomGallery) view.findViewById(R.id.galleryyyyy);
		gal.setSoundEffectsEnabled(false);
		
		// Created without a Looper argument, so messages run on the thread that built this item,
		// where the gallery can be changed.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				
				
				Log.d("RotatorTask", "Stigla poruka");
				// bounce back at either end of the gallery
				if (gal.getSelectedItemPosition() == gal.getCount() - 1) {
					Log.d("RotatorTask", "LEVO");
					direction = KeyEvent.KEYCODE_DPAD_LEFT;
				} else if (gal.getSelectedItemPosition() == 0) {
					Log.d("RotatorTask", "DESNO");
					direction = KeyEvent.KEYCODE_DPAD_RIGHT;
				}

				// With 4 slides, index 3 sets LEFT and index 0 sets RIGHT, while indices 1 and 2
				// keep the previous direction, so the selection runs 0,1,2,3,2,1,0.
				gal.onKeyDown(direction, null);
				
			}
		};
		handlerWeakReference = new WeakReference<Handler>(handler); 
	}
	
	
	public void finaliseImageslider() {
		gal.setAdapter(new ImageAdapter(context));
		// Settings are read at this point, so the setters must be called first; a non-numeric
		// duration throws NumberFormatException.
		gal.setAnimationDuration(Integer.parseInt(transitionDuration));

		gal.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView parent, View v, int position, long id) {
				try {
					// urls is matched to slides by index; a slide with no URL at its index throws,
					// and the catch absorbs it, while an empty string opens nothing.
					String url = urls.get(position);
					if(!url.equals("")) {
						openUrl(url);
					}
				} catch (Throwable e) {
					e.printStackTrace();
				}

			}
		});
		
		startImageslider();
	}	
	
	public void startImageslider() {
		// Any value other than "true", ignoring case, leaves rotation off.
		if (Boolean.parseBoolean(autoRotation)){
			rotator = new RotatorTask(handlerWeakReference, autoRotationInterval);
			rotator.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			Log.d("startImageslider", "startImageslider= START");
		}
		
	}

	public void stopImageslider() {
		try {
			if (rotator != null && !rotator.isCancelled()) {
				
				Log.d("RotatorTask CANCEL ", "RotatorTask= CANCEL");
				
				// Passing true interrupts the sleeping thread, which ends doInBackground through
				// its InterruptedException branch; clearing the field lets a later start create a
				// new task.
				rotator.cancel(true);
				rotator  = null;
				
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}	
	
	public void setAutoRotation(String value){
		autoRotation = value;
	}
	
	public void setTransitionDuration(String value){
		transitionDuration = value;
	}
	
	public void setAutorotationInterval(String value){
		this.autoRotationInterval = value;
	}
	
	private RotatorTask rotator;
	
	/**
	 * Holds asset paths under the www folder, one per slide; their count sets the gallery size.
	 */
	private ArrayList<String> bitmaps = new ArrayList<String>();
	private ArrayList<String> urls = new ArrayList<String>();
	
	
	
	private String autoRotation = "false";
	private String transitionDuration = "1500";
	private String autoRotationInterval = "3000";
	
	public void bitmapRecicle() {
		stopImageslider();
	}
	
	
	public class ImageAdapter extends BaseAdapter {
		int mGalleryItemBackground;
		private Context mContext;
		

		public ImageAdapter(Context c) {
			mContext = c;
			TypedArray a = context.obtainStyledAttributes(R.styleable.galleryStyle);
			mGalleryItemBackground = a.getResourceId(R.styleable.galleryStyle_android_galleryItemBackground, 0);
			a.recycle();
		}

		@Override
		public int getCount() {
			return bitmaps.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			InputStream is = null;
			ImageView i = new ImageView(mContext);

			
			// Each call decodes the asset again without reusing convertView. A missing asset, or a
			// null decode that makes getWidth throw, falls back to the themed background.
			try {
				is = context.getAssets().open("www/" + bitmaps.get(position));
				
				Bitmap ac = BitmapFactory.decodeStream(is);
				
				i.setImageBitmap(ac);
				i.setLayoutParams(new Gallery.LayoutParams(ac.getWidth(),ac.getHeight()));
				
			} catch (Throwable e) {
				e.printStackTrace();
				i.setBackgroundResource(mGalleryItemBackground);
			} finally {
				IOUtils.closeGracefully(is);
			}
			
			i.setScaleType(ImageView.ScaleType.FIT_XY);
	        
			return i;
		}

	}
	
	private static class RotatorTask extends AsyncTask<Void, Boolean, Boolean> {
		
		WeakReference<Handler> handlerWeakReference;
		String interval;
		
		public RotatorTask(WeakReference<Handler> handlerWeakReference, String interval) {
			super();
			
			this.handlerWeakReference = handlerWeakReference;
			this.interval = interval;
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			// Each pass sleeps the interval in milliseconds and then sends message 1; the loop
			// ends on cancel, on interrupt (returning false), or once the handler is gone.
			while (!isCancelled()) {
				try {
					Log.d("RotatorTask", "RotatorTask=");
					Thread.sleep(Integer.parseInt(interval));
				} catch (InterruptedException e) {
					
					e.printStackTrace();
					return false;
				}
				Handler h = handlerWeakReference.get();
				if(h==null) {
				    Log.d("RotatorTask", "Zahtev nije poslat");
				    return true;
				}
				Log.d("RotatorTask", "Posle zahteva");
				h.sendEmptyMessage(1);
			}

			return true;
		}
	}


}
