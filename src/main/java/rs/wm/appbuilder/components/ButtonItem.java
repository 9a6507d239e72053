/*
 * Wraps one Button from the buttonitem layout as a Component, and its setters apply text, size,
 * colour, gravity and a pressed/focused image background to that button rather than to the
 * inflated root view. In the one-argument constructor, a click on the button hands the stored url
 * to the inherited openUrl, which ignores null or empty urls. setBgImageActive only records a file
 * name, so it must be called before setBgImageDefault for the active image to appear. Both images
 * load from the assets folder under www/.
 */
package rs.wm.appbuilder.components;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import java.io.InputStream;

import rs.wm.appbuilder.R;
import rs.wm.utils.IOUtils;

public class ButtonItem extends Component {
    Button button;

    /**
     * Inflates only the given layout and leaves button and container unassigned, so the button
     * setters here need the one-argument constructor.
     */
    public ButtonItem(Context context, int tempId) {
        super(context, tempId);
    }

    public ButtonItem(Context context) {
        super(context, R.layout.buttonitem_layout);

        this.container = (LinearLayout) this.view.findViewById(R.id.buttonitem_container);

        // set button
        this.button = (Button) this.view.findViewById(R.id.buttonitem_btn);
        // Clears whatever label the layout gives the button, so it shows nothing until setText is
        // called.
        this.button.setText("");

        // The listener reads url when the click happens, so a url set later through
        // setComponentUrl still takes effect.
        button.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                ButtonItem.this.openUrl(ButtonItem.this.url);
            }
        });
    }

    public void setText(String txt) {
        // A null text leaves the current label unchanged.
        if (txt != null)
            this.button.setText(txt);
    }

    public void setBgcolor(String bgColor) {
        Log.d("", "BUTTON COLOR " + bgColor);
        if (bgColor != null) {
            // A bare hex value gains a leading '#', so "FF0000" becomes "#FF0000". Unlike the base
            // version, a value Color.parseColor rejects throws IllegalArgumentException out of
            // this method.
            if (!bgColor.contains("#"))
                bgColor = "#" + bgColor;
            Log.d("", "BUTTON COLOR 1" + bgColor);
            this.bgcolor = bgColor;
           // Keeps the button at least 50 pixels tall once it has a solid colour.
           button.setMinimumHeight(50);

           button.setBackgroundColor(Color.parseColor(bgColor));
        }
    }

    public void setTextSize(String size) {
        // Parsed as a float, so "14.5" is accepted; a non-numeric string throws
        // NumberFormatException.
        if (size != null)
            this.button.setTextSize(Float.parseFloat(size));
    }

    public void setTextcolor(String txtColor) {
        if (txtColor != null) {
            if (!txtColor.contains("#"))
                txtColor = "#" + txtColor;
            this.button.setTextColor(Color.parseColor(txtColor));
        }
    }

    /**
     * Overrides the base version to set gravity on the button's text instead of on the container.
     * Matching is exact and case-sensitive: an unknown value is stored but leaves gravity as it
     * was, and a null align throws at equals.
     */
    public void setAlign(String align) {
        this.align = align;

        if (align.equals("center")) {
            this.button.setGravity(Gravity.CENTER);
        } else if (align.equals("left")) {
            this.button.setGravity(Gravity.LEFT
                    | Gravity.CENTER_VERTICAL);
        } else if (align.equals("right")) {
            this.button.setGravity(Gravity.RIGHT
                    | Gravity.CENTER_VERTICAL);
        } else if (align.equals("top")) {
            this.button.setGravity(Gravity.TOP
                    | Gravity.CENTER_HORIZONTAL);
        } else if (align.equals("bottom")) {
            this.button.setGravity(Gravity.BOTTOM
                    | Gravity.CENTER_HORIZONTAL);
        }
    }

    @Override
    public void setComponentUrl(String url) {
        this.url = url;

        // click
        if (!url.equals("")) {
            setUrlOnClick();
        }
    }

    @Override
    public void setBgImageDefault(String img) {
        this.bgImageDefault = img;

        // StateListDrawable uses the first state set that matches, so pressed and focused are
        // added before the empty catch-all set.
        StateListDrawable states = new StateListDrawable();

        InputStream is = null;
        try {
            is = context.getAssets().open("www/" + bgImageDefault);
            // Wrapping the bitmap with the context's Resources gives the drawable the screen's
            // density.
            Bitmap b = BitmapFactory.decodeStream(is);
            Drawable imageDefault = (new BitmapDrawable(context
                    .getResources(), b)).getCurrent();

            // bgImageActive is only used if it was set before this call; otherwise the default
            // image also serves for pressed and focused.
            if (bgImageActive != null) {
                IOUtils.closeGracefully(is);
                is = context.getAssets().open("www/" + bgImageActive);
                Bitmap ac = BitmapFactory.decodeStream(is);
                Drawable imageActive = (new BitmapDrawable(
                        context.getResources(), ac)).getCurrent();

                states.addState(new int[] { android.R.attr.state_pressed },
                        imageActive);
                states.addState(new int[] { android.R.attr.state_focused },
                        imageActive);
            } else {
                states.addState(new int[] { android.R.attr.state_pressed },
                        imageDefault);
                states.addState(new int[] { android.R.attr.state_focused },
                        imageDefault);
            }

            states.addState(new int[] {}, imageDefault);
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            IOUtils.closeGracefully(is);
        }
        button.setBackgroundDrawable(states);
    }

    public void setBgImageActive(String img) {
        this.bgImageActive = img;
    }

}
