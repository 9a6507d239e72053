/*
 * A component with a start button and a label that opens CameraActivity. Its type, uploadUrl and
 * quality come from setters and go to CameraActivity as string extras under the same keys that
 * activity reads. The label takes color and size from the setters but ignores setText.
 * setBgImageDefault builds pressed/focused/default button backgrounds from the image names that
 * are set, so setBgImageActive must come first to take effect.
 */
package rs.wm.appbuilder.components.camera;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.io.IOException;

import rs.wm.appbuilder.R;
import rs.wm.appbuilder.components.Component;

public class CameraItem extends Component
{
    private String type;
    private String uploadUrl;
    private String quality;


    /**
     * Field initializers run after super(...) returns and before the constructor body, so these
     * lookups use the view that the superclass constructor created.
     */
    private Button startBtn=(Button)view.findViewById(R.id.camera_start);
    private TextView text=(TextView)view.findViewById(R.id.camera_start_text);

    public CameraItem(final Context context)
    {
        super(context, R.layout.component_cameraitem);
        startBtn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View paramView)
            {
                // Either value is enough to launch. With only type set, uploadUrl reaches
                // CameraActivity as null, and that activity then shows its error and closes.
                if(type!=null || uploadUrl!=null)
                {

                    Bundle b = new Bundle();

                    b.putString("type", type);
                    b.putString("uploadUrl", uploadUrl);
                    b.putString("quality", quality);

                    // Uses the application context, which is not an Activity, so NEW_TASK is
                    // required for startActivity.
                    Intent intent = new Intent(context.getApplicationContext(), CameraActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtras(b);
                    context.startActivity(intent);
                }
            }
        });
    }


    public String getType()
    {
        return type;
    }

    public void setType(String type)
    {
        this.type = type;
    }

    public String getUploadUrl()
    {
        return uploadUrl;
    }

    public void setUploadUrl(String uploadUrl)
    {
        this.uploadUrl = uploadUrl;
    }

    public String getQuality() {
        return quality;
    }

    public void setQuality(String quality) {
        this.quality = quality;
    }

    public Button getStartBtn() {
        return startBtn;
    }

    public void setStartBtn(Button startBtn) {
        // Swapping the button does not move the click listener or change the layout; it only
        // changes which button setBgImageDefault styles.
        this.startBtn = startBtn;
    }

    @Override
    public void setText(String text) {
    }

    @Override
    public void setTextcolor(String color)
    {
        text.setTextColor(Color.parseColor(color));
    }

    public void setTextSize(String size) {
        // Float.parseFloat throws NumberFormatException for text such as "12px"; "16" gives 16 sp,
        // the unit setTextSize(float) uses.
        text.setTextSize(Float.parseFloat(size));
    }

    @Override
    public void setBgImageDefault(String img) {
        this.bgImageDefault=img;
        StateListDrawable states=new StateListDrawable();
        try
        {
            // Image names are looked up under the assets' www folder; a missing file throws
            // IOException and skips the remaining states.
            Drawable imageDefault=BitmapDrawable.createFromStream(context.getAssets().open("www/" + bgImageDefault), "bgImageDefault");
            if(bgImageActive!=null)
            {
                Drawable imageActive=BitmapDrawable.createFromStream(context.getAssets().open("www/" + bgImageActive), "bgImageActive");
                states.addState(new int[]{android.R.attr.state_pressed}, imageActive);
                states.addState(new int[]{android.R.attr.state_focused}, imageActive);
            }
            else
            {
                states.addState(new int[]{android.R.attr.state_pressed}, imageDefault);
                states.addState(new int[]{android.R.attr.state_focused}, imageDefault);
            }
            // The catch-all empty state set must come last, because a StateListDrawable uses the
            // first entry that matches.
            states.addState(new int[] {}, imageDefault);
        }
        catch (IOException e)

        {
            // On failure, the states added so far are still installed as the background below.
            e.printStackTrace();
        }
        startBtn.setBackgroundDrawable(states);
    }

    @Override
    public void setBgImageActive(String img) {
        // Only stored; it is used at the next setBgImageDefault call.
        this.bgImageActive=img;
    }
}
