/*
 * Shows a ToggleButton that loops one audio asset from www/ through a MediaPlayer: switching it on
 * runs SoundStart on a background AsyncTask, switching it off runs SoundStop. Both tasks share the
 * player field, which each start replaces and which is registered with and removed from
 * SoundManager. Song file, volume and autoplay are plain strings set before readyToPlay, which
 * starts playback when autoplay is "true". The toggle's background swaps between the default and
 * active drawables as it changes.
 */
package rs.wm.appbuilder.components;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.ToggleButton;

import java.io.IOException;
import java.io.InputStream;

import rs.wm.appbuilder.R;
import rs.wm.appbuilder.util.SoundManager;
import rs.wm.utils.IOUtils;

public class EmbededAudioItem extends Component {
	private Context context;
	private String songFile;
	private String autoPlay;
	/**
	 * Percent string; the default "10" becomes a gain of 0.1 on both channels.
	 */
	private String volume;

	private ToggleButton soundOnOff;
	/**
	 * Both stay null until setBgImageDefault loads them, and the click handler then skips the
	 * swap.
	 */
	Drawable imageActive;
	Drawable imageDefault;

	private MediaPlayer player;
	private TextView soundTitle;
	private AssetFileDescriptor assetFileDescription;

	final static int START_SOUND = 1;
	final static int STOP_SOUND = 2;
	private Handler handler;

	private String mSoundTitle;

	/**
	 * Leaves this class's own context, the toggle and the defaults unset; only the one-argument
	 * constructor prepares them.
	 */
	public EmbededAudioItem(Context context, int tempId) {
		super(context, tempId);
	}

	public EmbededAudioItem(Context context) {
		super(context, R.layout.embeded_audio);
		// This private field shadows the inherited context; both hold the same object after this
		// line.
		this.context = context;
		this.autoPlay = "false";
		this.volume = "10";

		this.soundOnOff = (ToggleButton) this.view
				.findViewById(R.id.sound_on_off);
		this.soundOnOff.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// ToggleButton flips its checked state before calling the click listener, so
				// isChecked already shows the new state.
				if (soundOnOff.isChecked()) {
					Log.d("", "ON ");
					if (imageActive != null)
						soundOnOff.setBackgroundDrawable(imageActive);
					new SoundStart().execute();
				} else {
					Log.d("", "OFF ");
					soundOnOff.setChecked(false);
					if (imageDefault != null)
						soundOnOff.setBackgroundDrawable(imageDefault);
					new SoundStop().execute();
				}
			}

		});
	}

	public void readyToPlay() {
		// Comparison ignores case; with no song file nothing starts.
		if (autoPlay.equalsIgnoreCase("true") && songFile != null) {
			new SoundStart().execute();
			// setChecked does not fire the click listener, so this marks the toggle as on without
			// starting a second player. The parser calls this off the UI thread, and the toggle's
			// state change starts its animators, so it runs on the main looper.
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				public void run() {
					soundOnOff.setChecked(true);
				}
			});
		}
	}

	/**
	 * Asset name relative to www/, read only when SoundStart runs.
	 */
	public void setSongFile(String songFileName) {
		this.songFile = songFileName;
	}

	public void setAutoPlay(String play) {
		this.autoPlay = play;
	}

	public String getAutoPlay() {
		return this.autoPlay;
	}

	public String getSongFile() {
		return this.songFile;
	}

	public String getVolume() {
		return this.volume;
	}

	public void setVolume(String vol) {
		this.volume = vol;
	}

	public String getSoundTitle() {
		return this.mSoundTitle;
	}

	@Override
	public void setBgcolor(String bgColor) {
		// Unlike the base version, no '#' is added and parse errors are not caught: "#00FF00"
		// works, "00FF00" throws IllegalArgumentException.
		if (bgColor != null) {
			this.bgcolor = bgColor;

			this.soundOnOff.setMinimumHeight(50);

			this.soundOnOff.setBackgroundColor(Color.parseColor(bgColor));
		}
	}

	public void setSoundTitle(String aTitle) {
		// The same title is used for both states, so the label does not change when toggled.
		this.soundOnOff.setText(aTitle);
		this.soundOnOff.setTextOn(aTitle);
		this.soundOnOff.setTextOff(aTitle);
	}

	@Override
	public void setTextcolor(String txtColor) {
		// The value must carry its '#' prefix; a null throws.
		this.soundOnOff.setTextColor(Color.parseColor(txtColor));
	}

	@Override
	public void setBgImageDefault(String img) {
		this.bgImageDefault = img;

		InputStream is = null;
		try {
			is = context.getAssets().open("www/" + bgImageDefault);
			Bitmap b = BitmapFactory.decodeStream(is);
			imageDefault = (new BitmapDrawable(context.getResources(), b))
					.getCurrent();

			// The active image loads only if setBgImageActive ran earlier; only the default is
			// shown now, and the click handler swaps them.
			if (this.bgImageActive != null) {
				IOUtils.closeGracefully(is);
				is = context.getAssets().open("www/" + bgImageActive);
				Bitmap ac = BitmapFactory.decodeStream(is);
				imageActive = (new BitmapDrawable(context.getResources(), ac))
						.getCurrent();
			}

			this.soundOnOff.setBackgroundDrawable(imageDefault);

		} catch (Throwable e) {
			e.printStackTrace();

		} finally {
			IOUtils.closeGracefully(is);
		}
	}

	@Override
	public void setBgImageActive(String img) {
		this.bgImageActive = img;
	}

	/**
	 * Stops, releases and unregisters the current player on a background thread.
	 */
	private class SoundStop extends AsyncTask<Void, Void, Boolean> {

		@Override
		protected Boolean doInBackground(Void... arg0) {
			if (player != null) {
				try {
					player.stop();
					player.release();
					SoundManager.removeMediaPlayer(player);
				} catch (IllegalStateException e) {
					// If stop throws IllegalStateException, release and removal from SoundManager
					// are skipped.
					Log
							.e("ERROR",
									"IllegalStateException u EmbededAudioItem; SoundStop");
				}
			} else {
				Log.e("ERROR", "MediaPlayer: player ==null");
			}

			return null;
		}

	}

	private class SoundStart extends AsyncTask<Void, Void, Boolean> {
		@Override
		protected Boolean doInBackground(Void... params) {
			// A new player is created and registered on each start, even if loading the file then
			// fails.
			player = new MediaPlayer();

			SoundManager.addMediaPlayer(player);

			try {
				final String path = "www/" + songFile;
				// openFd only works for assets stored uncompressed in the package; otherwise an
				// IOException is thrown and caught below.
				assetFileDescription = context.getAssets().openFd(
						"www/" + songFile);

				player
						.setDataSource(assetFileDescription
								.getFileDescriptor(), assetFileDescription
								.getStartOffset(), assetFileDescription
								.getLength());
				// Closing the descriptor once setDataSource returns is allowed, because
				// MediaPlayer keeps its own reference.
				assetFileDescription.close();
				player.setLooping(true);
				// With volume "50" both channels get 0.5; a non-numeric volume throws
				// NumberFormatException, which the IOException handler does not catch.
				player.setVolume(Float.parseFloat(volume) / 100, Float
						.parseFloat(volume) / 100);

				// The synchronous prepare blocks only this background thread.
				player.prepare();
				player.start();
			} catch (IOException e) {
				e.printStackTrace();
			}

			return null;

		}

	}

}
