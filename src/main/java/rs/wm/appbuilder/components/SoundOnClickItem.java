/*
 * A button component that plays an audio file from the app's assets when it is tapped. Each tap
 * passes the current fileName and volume strings to a new SoundStart background task, unless the
 * previous task is still RUNNING. The volume is kept as a percentage string (default "99") and
 * SoundStart divides it by 100 for MediaPlayer. setBgImageDefault builds a pressed/focused/default
 * background from images under "www/" in the assets, and it reads bgImageActive at that moment, so
 * setBgImageActive has to be called first for the active image to take effect.
 */
package rs.wm.appbuilder.components;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import java.io.InputStream;

import rs.wm.appbuilder.R;
import rs.wm.appbuilder.WMApplication;
import rs.wm.utils.IOUtils;

/**
 * Component za reprodukciju zvuka (MediaPlayer) na klik dugmeta.
 */
public class SoundOnClickItem extends Component {

	Button button;
	private String fileName;
	private String volume;

	/**
	 * Task started by the latest tap, kept so that the click handler can check its status before
	 * starting another.
	 */
	private SoundStart sound = null;

	
	/**
	 * Binds no views, so button stays null and the button setters below only work on instances
	 * made by the one-argument constructor.
	 */
	public SoundOnClickItem(Context context, int layout) {
		super(context, layout);
	}
	
	public SoundOnClickItem(Context context) {
		super(context, R.layout.soundonclickitem_layout);

		container = (LinearLayout) view.findViewById(R.id.soundonclickitem_container);
		button = (Button) view.findViewById(R.id.soundonclickitem_btn);
		button.setText("");
		
		// SoundStart divides this by 100, so the default plays at 0.99 on both channels.
		volume = "99";
		
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					// doInBackground returns right after start(), so the status leaves RUNNING
					// once playback begins. This check therefore covers only the open and prepare
					// steps, not the whole sound.
					if(sound == null || sound.getStatus() != AsyncTask.Status.RUNNING) {
						sound = new SoundStart();
						sound.execute(fileName, volume);
					}
				} catch (Throwable e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	@Override
	public void setBgcolor(String bgcolor) {
		if(bgcolor != null) {
			this.bgcolor = bgcolor;
			button.setMinimumHeight(50);
			// Color.parseColor throws IllegalArgumentException on a string it does not recognise,
			// such as "#12345".
			button.setBackgroundColor(Color.parseColor(bgcolor));
		}
	}
	
	@Override
	public void setText(String text) {
		if(text != null) {
			button.setText(text);
		}
		Log.d("d", "" + text);
	}
	
	public void setTextSize(String size) {
		if(size != null) {
			// NumberFormatException on non-numeric input; TextView.setTextSize(float) treats the
			// value as sp.
			button.setTextSize(Float.parseFloat(size));
		}
	}
	
	@Override
	public void setTextcolor(String color) {
		if(color != null) {
			button.setTextColor(Color.parseColor(color));
		}
	}
	
	@Override
	public void setAlign(String align) {
		this.align = align;
		// align must not be null. Any value other than the five listed is still stored but leaves
		// the gravity unchanged.
		if (align.equals("center")) {
			button.setGravity(Gravity.CENTER);
		}
		else if (align.equals("left")) {
			button.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
		}
		else if (align.equals("right")) {
			button.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
			
		}
		else if (align.equals("top")) {
			button.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP);
			
		}
		else if (align.equals("bottom")) {
			button.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
		}
	}
	
	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}
	
	public String getVolume() {
		return volume;
	}

	public void setVolume(String volume) {
		// Trims the value, and null or blank input keeps the current volume. Only the exact string
		// "100" is mapped down, so " 50 " becomes "50" (0.5), while "150" is stored as is.
		String x = volume != null ? volume.trim() : null;
		if(x != null && !x.equals("")) {
			this.volume = x;
			// jacina 100 se ogranicava na 99
			if(this.volume.equals("100")) {
				this.volume = "99";
			}
		}
	}

	@Override
	public void setBgImageDefault(String img) {
		this.bgImageDefault = img;
		
		// StateListDrawable uses the first entry whose states match. The empty state set added
		// last matches every state, so it acts as the fallback after pressed and focused.
		StateListDrawable states = new StateListDrawable();
		InputStream is = null;
		try {
			is = context.getAssets().open("www/" + bgImageDefault);
			Bitmap b =  BitmapFactory.decodeStream(is);
			Drawable imageDefault =  new BitmapDrawable(context.getResources(), b).getCurrent();
			
			if( bgImageActive != null ) {
				// Closes the default image's stream before reopening for the active one; the
				// finally block closes whichever stream is open last.
				IOUtils.closeGracefully(is);
				is = context.getAssets().open("www/" + bgImageActive);
				Bitmap ac = BitmapFactory.decodeStream(is);
				Drawable imageActive =  new BitmapDrawable(context.getResources(), ac).getCurrent();
				
				states.addState(new int[] { android.R.attr.state_pressed }, imageActive);
				states.addState(new int[] { android.R.attr.state_focused }, imageActive);
			}
			else {
				states.addState(new int[] { android.R.attr.state_pressed }, imageDefault);
				states.addState(new int[] { android.R.attr.state_focused }, imageDefault);
			}
			states.addState(new int[] { }, imageDefault);
        } catch (Throwable e) {
        	e.printStackTrace();
        }
        finally {
        	IOUtils.closeGracefully(is);
        }
        
        // Applied even when an asset fails to open. In that case the drawable holds only the
        // states added before the exception, possibly none.
        button.setBackgroundDrawable(states);
	}
	
	@Override
	public void setBgImageActive(String img) {
		this.bgImageActive = img;
	}

	/**
	 * Static, so it holds no reference to the component, and it reaches assets through
	 * WMApplication. params[0] is the file name under "www/" and params[1] is the volume
	 * percentage string.
	 */
	private static class SoundStart extends AsyncTask<String, Void, Boolean>{
		
		private MediaPlayer mPlayer;
		
		@Override
		protected Boolean doInBackground(String... params) {
			
			mPlayer = new MediaPlayer();
			
			try {
				AssetFileDescriptor assetFileDescriptor = WMApplication.getWMApp().getAssets().openFd("www/" + params[0]);
				mPlayer.setDataSource(assetFileDescriptor.getFileDescriptor(), assetFileDescriptor.getStartOffset(), assetFileDescriptor.getLength());

				// For example, "99" gives 0.99 for the left and right channels.
				mPlayer.setVolume( Float.parseFloat(params[1])/100, Float.parseFloat(params[1])/100);
				mPlayer.prepare();
				mPlayer.start();
				
				mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					@Override
					public void onCompletion(MediaPlayer mp) {
						Log.d("d", "onCompletion " + mp);
						// Releases the player after playback and clears the field, so the player
						// is freed only when playback reaches its end.
						mPlayer.release();
						mPlayer = null;
					}
				});

				assetFileDescriptor.close();
			} catch (Throwable e) {
				e.printStackTrace();
			}
				
			// Returns null in every case, and nothing in this class reads the result.
			return null;
		}
		
	}


}
