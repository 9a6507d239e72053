/*
 * Presents one navigation entry as a button whose click behavior depends on the url it holds when
 * tapped. The constructor installs the click listener, and setUrl installs it again; the listener
 * reads the url field only at click time, so a button with no url ignores taps. setBgImageDefault
 * builds a pressed/focused/default StateListDrawable from whatever bgImageActive holds at that
 * moment, so setBgImageActive must be called first for an active image to appear. setAlign maps
 * five keywords to gravity, and the color setters parse color strings onto the button.
 */
package rs.wm.appbuilder.components;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;

import java.io.IOException;
import java.io.InputStream;

import rs.wm.appbuilder.R;
import rs.wm.appbuilder.components.navigation.NavigationActivity;
import rs.wm.appbuilder.util.WMUtils;
import rs.wm.utils.IOUtils;

/**
 * Menu button that opens its url on click: web addresses go to an external viewer; .aml pages (also
 * over http) and other local urls go to the in-app navigation screen.
 */
public class VerticalNavigationItemItem extends Component
{

    private Button btn;
    private String name;
    private String url;

    public VerticalNavigationItemItem(final Context context) {
        super(context, R.layout.vertical_navigationitem_item_layout);
        // Stores the context in the inherited field; the click listener uses it for the vibrator,
        // for startActivity and, through setBgImageDefault, for the assets.
        this.context=context;
        btn=(Button)view.findViewById(R.id.navigation_btn);
        btn.setTextSize(context.getResources().getDimension(R.dimen.navigation_font_size));
        // Until setUrl is called, url is null, so this listener does nothing when tapped.
        setStartActivityListener();
    }

    public void setItemText(String name)
    {
        this.name=name;
        btn.setText(name);
    }

    public void setUrl(String asmlUrl)
    {
        this.url=asmlUrl;
        // Replaces the earlier listener; both read the url field when tapped, so the newest url is
        // used either way.
        setStartActivityListener();

    }

    public void setStartActivityListener()
    {
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // A null or empty url makes the tap do nothing: no vibration and no navigation.
                if(url != null && !url.equalsIgnoreCase("")) {
                    // .aml pages (also over http) and non-web URLs are opened inside the app's own navigation screen
                    if(!WMUtils.isExternalUrl(url)) {
                        // A 10 ms buzz gives tap feedback before the in-app screen opens; external
                        // links get no vibration.
                        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
                        vibrator.vibrate(10);
                        Intent intent = new Intent(context, NavigationActivity.class);
                        // NEW_TASK is needed because the context may not be an Activity, and
                        // starting an activity from a non-activity context requires this flag.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        Bundle b = new Bundle();
                        // The url reaches NavigationActivity as a string extra under the AXMLURL
                        // key.
                        b.putString(AXMLURL, url);
                        intent.putExtras(b);
                        context.startActivity(intent);
                    }
                    else if(url.startsWith("http://") || url.startsWith("https://") || url.startsWith("www."))
                    {
                        Intent webView=new Intent(Intent.ACTION_VIEW, Uri.parse((url.startsWith("www.") ? "http://" : "") + url));
                        webView.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(webView);
                    }
                }
            }
        });

    }


    @Override
    public void setTextcolor(String color) {
        // Color.parseColor accepts "#RRGGBB", "#AARRGGBB" or a color name, and throws
        // IllegalArgumentException for anything else.
        btn.setTextColor(Color.parseColor(color));
    }

    @Override
    public void setBgcolor(String color) {
        btn.setBackgroundColor(Color.parseColor(color));
    }

    @Override
    public void setBgImageDefault(String img) {
        this.bgImageDefault=img;
        // Built fresh on each call; what it holds depends on bgImageActive at this moment, not on
        // any later setBgImageActive call.
        StateListDrawable states=new StateListDrawable();
        InputStream is = null;
        try
        {
            is = context.getAssets().open("www/" + bgImageDefault);
            Drawable imageDefault=BitmapDrawable.createFromStream(is, "bgImageDefault");
            if (bgImageActive != null)
            {
                // The default image's stream is closed before the variable is reused for the
                // active image; the finally block then closes whichever stream is open last.
                IOUtils.closeGracefully(is);
                is = context.getAssets().open("www/" + bgImageActive);
                Drawable imageActive = BitmapDrawable.createFromStream(is, "bgImageActive");
                // Pressed and focused both show the active image; if no active image is set, the
                // default image is used for them too.
                states.addState(new int[]{android.R.attr.state_pressed}, imageActive);
                states.addState(new int[]{android.R.attr.state_focused}, imageActive);
            }
            else
            {
                states.addState(new int[]{android.R.attr.state_pressed}, imageDefault);
                states.addState(new int[]{android.R.attr.state_focused}, imageDefault);
            }
            // The empty state set matches every state, and a StateListDrawable uses the first
            // entry that matches, so this catch-all must be added last.
            states.addState(new int[] {}, imageDefault);
        }
        catch (IOException e)
        {
            // If an image is missing, the drawable keeps only the states added before the failure
            // and is still installed below, possibly with nothing to draw.
            e.printStackTrace();
        }
        finally
        {
            IOUtils.closeGracefully(is);
        }
        btn.setBackgroundDrawable(states);
    }

    @Override
    public void setBgImageActive(String img) {
        // Only stored; it has no effect until the next setBgImageDefault call.
        this.bgImageActive=img;
    }
	
	 @Override
    public void setAlign(String align) {
		this.align = align;
        // Unknown keywords leave the gravity unchanged, while a null align throws
        // NullPointerException here.
        if(align.equals("center") )
        {
            btn.setGravity(Gravity.CENTER );
        }
        else if(align.equals("left"))
        {
            // For example, "left" keeps the text vertically centered and moves it to the left
            // edge.
            btn.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        }
        else if(align.equals("right"))
        {
            btn.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
        }
        else if(align.equals("top") )
        {
            btn.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        }
        else if(align.equals("bottom"))
        {
            btn.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        }
        Log.d("d","");

    }
	
}
