/*
 * Shows one downloaded image as the background of the activity_image container. The image address
 * comes from the launching intent's extras. An anonymous AsyncTask opens an InternetResource for
 * it and fetches the bitmap through DataDownloadManager under the "dynamic" tag. onPostExecute
 * then wraps the bitmap in a drawable, sets it on the container and closes the dialog inherited
 * from CustomActivity.
 */
package rs.wm.appbuilder.components.navigation;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import rs.wm.appbuilder.CustomActivity;
import rs.wm.appbuilder.DataDownloadManager;
import rs.wm.appbuilder.R;
import rs.wm.appbuilder.depricated.InternetResource;

/**
 * This activity shows images using {@link DataDownloadManager}.
 **/
public class ImageActivity extends CustomActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image);
        Bundle bundle = getIntent().getExtras();
        // The intent must carry extras, or getString throws on the null bundle; a missing key
        // yields null, which is passed on unchanged to InternetResource and the download.
        String imageUrl = bundle.getString("rs.wm.sampleuser.axmlurl");
        Log.d("act2" + "rs.wm.sampleuser.axmlurl", "" + imageUrl);
        l = (LinearLayout) findViewById(R.id.activity_image_container);
        linflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // The image is fetched off the UI thread; the background is set and the dialog closed
        // when it is done.
        new AsyncTask<Void, Void, Bitmap>() {
            @Override
            protected Bitmap doInBackground(Void... params) {
                /* make Internet Resource connection */
                InternetResource ir = new InternetResource(imageUrl);
                // The connection is opened before the download, and its outcome is not checked
                // here.
                ir.connect();
                return DataDownloadManager.downloadImage("dynamic", imageUrl);
            }

            @Override
            protected void onPostExecute(Bitmap image) {
                BitmapDrawable bmd = new BitmapDrawable(image);
                l.setBackgroundDrawable(bmd);
                dialog.dismiss();
            }
        }.execute();
    }
}
