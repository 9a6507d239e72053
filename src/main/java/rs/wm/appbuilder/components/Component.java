/*
 * Base for the app-builder's UI pieces: it inflates a layout resource into view, and its setters
 * turn string attribute values into colours, sizes, padding, gravity and image backgrounds on that
 * view or on container. Subclasses assign container and override setters to target their own
 * widgets. container stays null in this class, so setAlign and setRawAlign need a subclass that
 * sets it. After a url is set, a click on view vibrates and then opens either NavigationActivity
 * or an external viewer through openUrl. Although it extends View, callers place getView() in
 * layouts, as Container does.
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
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.io.InputStream;
import java.net.URLDecoder;

import rs.wm.appbuilder.components.navigation.NavigationActivity;
import rs.wm.appbuilder.exceptions.NotImplementedException;
import rs.wm.appbuilder.util.WMUtils;
import rs.wm.utils.IOUtils;

public class Component extends View {
    protected Context context;
    protected LayoutInflater inflater;
    /**
     * Root of the inflated layout; the setters here act on it. It stays null if inflation fails.
     */
    protected View view;
    protected String url;
    /**
     * Target of the alignment setters; only subclasses assign it.
     */
    protected LinearLayout container;
    protected String align;
    protected String layout;
    protected String textColor;
    protected String bgcolor;
    protected boolean fullFlag;
    /**
     * Zero means unset; setWidth and setHeight each read the other's stored value when building
     * layout params.
     */
    protected int width;
    protected int height;
    protected String hoverBgColor;
    protected String hoverTextColor;
    /**
     * Asset paths relative to www/; bgImageActive must be set before setBgImageDefault to be used.
     */
    protected String bgImageDefault, bgImageActive;
    protected LayoutInflater regionHorizontalInflater;
    protected LinearLayout regionHorizontal;
    protected LayoutInflater regionVerticalInflater;
    protected LinearLayout regionVertical;
    public static final String NOHOST = "rs.wm.appbuilder.nohost";
    /**
     * Intent extra key under which openUrl passes an internal url to NavigationActivity.
     */
    public static final String AXMLURL = "rs.wm.sampleuser.axmlurl";

    public Component(Context context, int tempId) {
        super(context);
        this.context = context;
        this.inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        try {
            // With no parent, the inflater gives the root no LayoutParams; setWidth and setHeight
            // assign them later.
            this.view = this.inflater.inflate(tempId,
                    null);
        } catch (InflateException e) {
            // After a failed inflation view is still null, so the listener call below throws
            // NullPointerException.
            Log.e("d", "Component: " + e.getMessage());
            e.printStackTrace();
        }
        this.fullFlag = false;
        this.width = 0;
        this.height = 0;

        this.view.setOnTouchListener(new OnTouchListener() {
            public boolean onTouch(View view, MotionEvent event) {
                Log.d("d", "onTouch");
                // Returning false leaves the event unconsumed, so click listeners still receive
                // it.
                return false;
            }
        });
    }

    public void setLayout(String layout) {
        this.layout = layout;
    }

    /**
     * Only stores the normalised colour, for example "333333" as "#333333"; subclasses apply it to
     * their widgets.
     */
    public void setTextcolor(String txtColor) {
        if (txtColor != null) {
            if (!txtColor.contains("#"))
                txtColor = "#" + txtColor;
            this.textColor = txtColor;
        }
    }

    public void setBgcolor(String bgColor) {
        if (bgColor != null) {
            if (!bgColor.contains("#")) {
                bgColor = "#" + bgColor;
            }
            this.bgcolor = bgColor;
            // A colour that cannot be parsed is caught, so the background stays as it was while
            // bgcolor still holds the rejected string.
            try {
                this.view.setBackgroundColor(Color
                        .parseColor(bgColor));
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    public void setWidth(int width) {
        // Zero means unset and is ignored. If no height is set, the height wraps content, e.g.
        // setWidth(200) gives 200 x WRAP_CONTENT; otherwise the stored height is kept.
        if (width != 0) {
            this.width = width;
            int height = this.height;
            if (this.height == 0)
                height = ViewGroup.LayoutParams.WRAP_CONTENT;
            this.view.setLayoutParams(new ViewGroup.LayoutParams(this.width,
                    height));
        }

    }

    public void setWidth(String sWidth) {
        // Must be a decimal integer or NumberFormatException is thrown; "0" is ignored by
        // setWidth(int).
        int w = Integer.parseInt(sWidth);
        this.setWidth(w);
    }

    /**
     * Mirrors setWidth: with width 200 already set, setHeight(100) gives 200 x 100; with no width
     * it gives WRAP_CONTENT x 100; zero is ignored.
     */
    public void setHeight(int height) {
        if (height != 0) {
            this.height = height;
            int width = ViewGroup.LayoutParams.WRAP_CONTENT;
            if (this.width != 0)
                width = this.width;
            this.view.setLayoutParams(
                    new ViewGroup.LayoutParams(width, this.height));
        }
    }

    public void setHeight(String sHeight) {
        int h = Integer.parseInt(sHeight);
        // Only records the height without touching layout params; it applies on a later setWidth,
        // e.g. setHeight("80") then setWidth("200") gives 200 x 80.
        this.height = h;
    }

    public void setPadding(String padding) {
        // Applies the same pixel value to all four sides.
        this.view.setPadding(Integer.parseInt(padding),
                Integer.parseInt(padding), Integer.parseInt(padding),
                Integer.parseInt(padding));
    }

    public void setPaddingLeft(String padding) {
        // Each single-side setter keeps the other three current paddings, so they can be called in
        // any order.
        this.view.setPadding(Integer.parseInt(padding),
                this.view.getPaddingTop(), this.view.getPaddingRight(),
                this.view.getPaddingBottom());
    }

    public void setPaddingTop(String padding) {
        this.view.setPadding(this.view.getPaddingLeft(),
                Integer.parseInt(padding), this.view.getPaddingRight(),
                this.view.getPaddingBottom());
    }

    public void setPaddingRight(String padding) {
        this.view.setPadding(this.view.getPaddingLeft(),
                this.view.getPaddingTop(), Integer.parseInt(padding),
                this.view.getPaddingBottom());
    }

    public void setPaddingBottom(String padding) {
        this.view.setPadding(this.view.getPaddingLeft(),
                this.view.getPaddingTop(), this.view.getPaddingRight(),
                Integer.parseInt(padding));
    }

    public void setAlign(String align) {
        this.align = align;
        // Matching is exact and case-sensitive; an unknown value is stored but keeps the previous
        // gravity, and container must be non-null.
        if (align.equals("center")) {
            this.container.setGravity(Gravity.CENTER);
        } else if (align.equals("left")) {
            this.container.setGravity(Gravity.LEFT
                    | Gravity.CENTER_VERTICAL);
        } else if (align.equals("right")) {
            this.container.setGravity(Gravity.RIGHT
                    | Gravity.CENTER_VERTICAL);
        } else if (align.equals("top")) {
            this.container.setGravity(Gravity.TOP
                    | Gravity.CENTER_HORIZONTAL);
        } else if (align.equals("bottom")) {
            this.container.setGravity(Gravity.BOTTOM
                    | Gravity.CENTER_HORIZONTAL);
        }
    }

    public void setComponentUrl(String url) {
        this.url = url;
        // Installs the click listener even for an empty url; openUrl then ignores the click.
        setUrlOnClick();
    }

    public void openUrl(String url) {
        // A null or empty url does nothing at all, not even the vibration.
        if (url != null && !url.equalsIgnoreCase("")) {
            Log.d("d", "Url: " + url);

            try {
                Vibrator v = (Vibrator) context
                        .getSystemService(Context.VIBRATOR_SERVICE);
                // Vibrates for 40 ms; without the VIBRATE permission the SecurityException is
                // caught below and the url is not opened.
                v.vibrate(40);

                // Internal urls open NavigationActivity with the url in the AXMLURL extra.
                // External ones are URL-decoded and sent to ACTION_VIEW, e.g. "%2F" becomes "/";
                // one that starts with "www." gets "http://" in front.
                if (!WMUtils.isExternalUrl(url)) {
                    Log.w("onClickUrlListener", "Online mode, local url");
                    Intent intent = new Intent(this.context,
                            NavigationActivity.class);

                    // Needed because context need not be an Activity, and starting an activity
                    // from a non-Activity context requires a new task.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    Bundle b = new Bundle();
                    b.putString(AXMLURL, url);
                    intent.putExtras(b);

                    this.context.startActivity(intent);
                } else {
                    Log.d("d", "Start browsera sa url " + url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri
                            .parse(URLDecoder.decode((url.startsWith("www.") ? "http://" : "") + url, "UTF-8")));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    this.context.startActivity(intent);
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    protected void setUrlOnClick() {
        // The listener reads url when clicked, not when installed, so later setComponentUrl calls
        // replace the target.
        this.view.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                Log.d("d", "KLIK");
                Component.this.openUrl(Component.this.url);
            }
        });
    }

    public View getView() {
        return this.view;
    }

    public String getTextcolor() {
        return this.textColor;
    }

    public LayoutInflater getInflater() {
        return this.inflater;
    }

    public String getBgcolor() {
        return this.bgcolor;
    }

    public String getColor() {
        return this.textColor;
    }

    public void setView(View view) {
        this.view = view;
    }

    public void setInflater(LayoutInflater inflater) {
        this.inflater = inflater;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public String getUrl() {
        return this.url;
    }

    protected void setFullFlag(boolean flag) {
        this.fullFlag = flag;
    }

    protected boolean getFullFlag() {
        return this.fullFlag;
    }

    // metoda za postavljanje komponenti
    public void setComponent(Component c) throws NotImplementedException {
        // Container, Horizontal, Vertical and the navigation items override this; elsewhere it always throws.
        throw new NotImplementedException("Component method");
    }

    /**
     * Throws unless a subclass overrides it, as ButtonItem and FooterItem do.
     */
    public void setText(String txt) throws NotImplementedException {
        throw new NotImplementedException("Component method");
    }

    /**
     * Takes a Gravity bit mask directly, e.g. Gravity.LEFT | Gravity.TOP, skipping the string
     * mapping of setAlign.
     */
    public void setRawAlign(int align) {
        this.container.setGravity(align);
    }

    public void setBgImageDefault(String img) {
        this.bgImageDefault = img;

        // The state order matters: StateListDrawable picks the first matching set, so the empty
        // catch-all is added last.
        StateListDrawable states = new StateListDrawable();

        InputStream is = null;
        try {
            is = context.getAssets().open("www/" + bgImageDefault);
            Drawable imageDefault = BitmapDrawable.createFromStream(is,
                    "bgImageDefault");
            if (bgImageActive != null) {
                // The first stream is closed before the variable is reused for the active image.
                IOUtils.closeGracefully(is);
                is = context.getAssets().open("www/" + bgImageActive);

                Drawable imageActive = BitmapDrawable.createFromStream(is,
                        "bgImageActive");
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
        this.view.setBackgroundDrawable(states);
    }

    /**
     * Only records the name; it takes effect on a later setBgImageDefault call.
     */
    public void setBgImageActive(String img) {
        this.bgImageActive = img;
    }
}
