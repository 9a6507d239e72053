/*
 * Full-screen player for a video file named by VideoItem. It reads the name extra, builds a path
 * under /sdcard from the application_name and secure_sufix string resources, and hands it to the
 * VideoView. It then runs a short AsyncTask whose UI-thread completion attaches a MediaController
 * and starts playback.
 */
package rs.wm.appbuilder.components.videoitem;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;
import android.widget.MediaController;
import android.widget.VideoView;

import rs.wm.appbuilder.R;

public class VideoItemPlayer extends Activity {
	
	private String videoPath;
	private VideoView videoView;
	private MediaController controller;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.videoitem_player_layout);
        
        Bundle data = getIntent().getExtras();
        videoPath = data.getString(VideoItem.VIDEO_NAME);
        Log.d("d", ""+videoPath);

        videoView = (VideoView) findViewById(R.id.videoview);
        // The path is /sdcard/, the application_name string, a slash, the VIDEO_NAME extra, then
        // the secure_sufix string with no separator before it.
        videoView.setVideoPath("/sdcard/"
				+ getResources().getString(R.string.application_name)
				+ "/" + videoPath
				+ getResources().getString(R.string.secure_sufix));
        
        // Playback starts in onPostExecute, on the UI thread, after the media controller has been attached there.
        new PlayVideoTask().execute();
    }
    
    private class PlayVideoTask extends AsyncTask<Void, Integer, Boolean> {
		@Override
		protected Boolean doInBackground(Void... urls) {
			Log.d("d", "doInBackground");
	        // Task threads are pooled, and one that served an earlier player has its looper already.
	        if (Looper.myLooper() == null)
	        	Looper.prepare();
			return true;
		}

		@Override
		protected void onProgressUpdate(Integer... progress) {
		}		

		@Override
		protected void onPostExecute(Boolean result) {
			Log.d("d", "onPostExecute");
	        // A new controller is built on each task run, from the application context rather than
	        // the activity.
	        controller = new MediaController(getApplicationContext());
	        videoView.setMediaController(controller);
			videoView.start();
		}
	}
}
