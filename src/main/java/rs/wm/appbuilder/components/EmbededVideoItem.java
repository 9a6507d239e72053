/*
 * Plays a video file from external storage in a VideoView, with string flags for autoplay, loop
 * and controller that take effect when readyToPlay is called after the setters. Without autoplay,
 * once the video is prepared SetFrame waits briefly on a background thread and then pauses on the
 * UI thread. After that, either the media controller or a touch on the video starts playback.
 * setFileName builds the path from the application name resource and a suffix resource.
 */
package rs.wm.appbuilder.components;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.view.MotionEvent;
import android.view.View;
import android.widget.MediaController;
import android.widget.VideoView;

import rs.wm.appbuilder.R;

public class EmbededVideoItem extends Component {
	private String fileName;
	private VideoView videoView;
	private MediaController mediaControler;

	private String controller;
	private String autoPlay;
	private String loop;

	public EmbededVideoItem(Context context, int tempId) {
		super(context, tempId);
	}

	public EmbededVideoItem(Context context) {
		super(context, R.layout.component_embeded_video);

		this.context = context;
		this.autoPlay = "false";
		this.loop = "false";
		this.controller = "false";

		// One controller is created here and reused by readyToPlay and SetFrame.
		this.mediaControler = new MediaController(context);

		// postavljanje komponenti
		this.videoView = (VideoView) this.view
				.findViewById(R.id.embbeded_video_vieww);
		this.videoView.setBackgroundDrawable(context.getResources()
				.getDrawable(R.drawable.transparent_bgd));
	}

	/**
	 * Reads the flags as they are now, so setLoop, setController and setAutoPlay must be called
	 * before it.
	 */
	public void readyToPlay() {
		// Looping is done by seeking to the start and playing again each time playback completes.
		if (this.loop.equalsIgnoreCase("true"))
			this.videoView
					.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
						public void onCompletion(MediaPlayer mp) {
							videoView.seekTo(0);
							videoView.start();
						}
					});

		// Unlike the other flags this comparison is case-sensitive, so "True" attaches no
		// controller.
		if (this.controller.equals("true")) {
			this.videoView.setMediaController(this.mediaControler);
		}

		if (this.autoPlay.equalsIgnoreCase("true"))
			this.videoView.start();
		else {
			this.videoView
					.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
						public void onPrepared(MediaPlayer mp) {
							new SetFrame().execute();
						}
					});
		}
	}

	// getters and setters
	public String getAutoPlay() {
		return this.autoPlay;
	}

	public void setAutoPlay(String auto_play) {
		this.autoPlay = auto_play;
	}

	public String getFileName() {
		return this.fileName;
	}

	/**
	 * For file name "intro" the path is /sdcard/, the application_name string, "/", "intro", then
	 * the secure_sufix string.
	 */
	public void setFileName(String file_name) {
		this.fileName = file_name;

		this.videoView.setVideoPath("/sdcard/"
				+ this.context.getResources().getString(
						R.string.application_name) + "/"
				+ file_name
				+ this.context.getResources().getString(
						R.string.secure_sufix));
	}

	public String getController() {
		return this.controller;
	}

	public void setController(String controller) {
		this.controller = controller;
	}

	public String getLoop() {
		return this.loop;
	}

	public void setLoop(String loop) {
		this.loop = loop;
	}

	public void stop() {
		this.videoView.stopPlayback();
	}

	/**
	 * doInBackground sleeps 200 ms off the UI thread; onPostExecute then runs on the UI thread.
	 */
	private class SetFrame extends AsyncTask<Void, Void, Boolean> {
		protected void onPreExecute(Void v) {
		}

		@Override
		protected Boolean doInBackground(Void... arg0) {
			try {

				Thread.sleep(200);

			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			// Pauses once the prepared callback's delay has passed, so nothing plays until the
			// user starts it.
			videoView.pause();
			if (controller.equals("true")) {
				videoView.setMediaController(mediaControler);
			} else {
				videoView.setOnTouchListener(new OnTouchListener() {
					public boolean onTouch(View v, MotionEvent event) {
						videoView.start();
						// Returning false leaves the touch unconsumed, and each touch calls start
						// again.
						return false;
					}
				});
			}
		}
	}
}
