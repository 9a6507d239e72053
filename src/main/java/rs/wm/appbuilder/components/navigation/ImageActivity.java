package rs.wm.appbuilder.components.navigation;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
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
        // The extras must be present, or bundle is null. The URL uses the same key
        // NavigationActivity reads.
        String imageUrl = bundle.getString("rs.wm.sampleuser.axmlurl");
        Log.d("act2" + "rs.wm.sampleuser.axmlurl", "" + imageUrl);
        l = (LinearLayout) findViewById(R.id.activity_image_container);
        linflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        /* make Internet Resource connection */
        InternetResource ir = new InternetResource(imageUrl);
        ir.connect();

        // The download returns a Bitmap directly during onCreate, so the background is set only
        // after the call finishes on this thread.
        Bitmap image = DataDownloadManager.downloadImage("dynamic", imageUrl);
        BitmapDrawable bmd = new BitmapDrawable(image);
        l.setBackgroundDrawable(bmd);
        dialog.dismiss();
    }
}
