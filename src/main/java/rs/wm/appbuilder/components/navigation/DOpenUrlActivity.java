/*
 * Lays out the views of the components held by CustomActivity in the activity_main container,
 * behind its own progress dialog. onCreate sets the inherited l and linflater fields, creates the
 * image directory on external storage if it is absent, and starts ShowComponentsTask. The task's
 * background step does no work and returns null, so onPostExecute follows at once on the UI
 * thread.
 */
package rs.wm.appbuilder.components.navigation;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import java.io.File;

import rs.wm.appbuilder.CustomActivity;
import rs.wm.appbuilder.R;
import rs.wm.appbuilder.components.Component;

@Deprecated
public class DOpenUrlActivity extends CustomActivity {
    private ProgressDialog dialog;
    String url;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        url = getIntent().getData().toString();
        // This screen shows its own progress dialog in place of the one CustomActivity shows.
        super.dialog.dismiss();
        dialog = ProgressDialog.show(this, "", "Loading data. Please wait...",
                true);
        l = (LinearLayout) findViewById(R.id.container);
        linflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        File imgdir = new File("/sdcard/AppBulider/");
        if (!imgdir.exists())
            imgdir.mkdirs();
        new DOpenUrlActivity.ShowComponentsTask().execute("");
    }

    private class ShowComponentsTask extends AsyncTask<String, Void, Bitmap> {

        @Override
        protected Bitmap doInBackground(String... urls) {
            return null;

        }

        @Override
        protected void onPostExecute(Bitmap result) {
            // Views are added in the order of the inherited components list; an empty list leaves
            // the container empty but still closes the dialog.
            for (int i = 0; i < components.size(); i++) {
                l.addView(((Component) components.get(i)).getView());
            }
            dialog.dismiss();
        }
    }

}
