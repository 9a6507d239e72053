/*
 * Builds a screen from an axml description. onCreate reads the axml URL from the intent, fills
 * small pools of slider, image-navigation and web view components, and starts LoadPageTask. The
 * task hands the URL to AxmlParser with this activity as the ComponentPool, whose three getters
 * give out each pool from its last element down. onPostExecute stacks a top banner, the parsed
 * views and a footer banner in the container, then starts the pooled items in use; an empty or
 * failed parse is reported through UIHandler. On pause the sliders stop, on stop the activity
 * finishes, and on destroy pooled bitmaps are released.
 */
package rs.wm.appbuilder.components.navigation;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import java.net.ConnectException;
import java.util.ArrayList;
import java.util.Vector;

import javax.xml.parsers.FactoryConfigurationError;

import rs.wm.appbuilder.ComponentPool;
import rs.wm.appbuilder.CustomActivity;
import rs.wm.appbuilder.CustomAlertDialog;
import rs.wm.appbuilder.R;
import rs.wm.appbuilder.components.Component;
import rs.wm.appbuilder.components.imagenavigation.ImageNavigationItem;
import rs.wm.appbuilder.components.imageslider.ImagesliderItem;
import rs.wm.appbuilder.components.webview.WMWebView;
import rs.wm.appbuilder.parser.AxmlParser;
import rs.wm.appbuilder.util.WMUtils;

/**
 * This class {@link CustomActivity} with implemented {@link ComponentPool} callbacks draw graphical components for activity.
 */
public class NavigationActivity extends CustomActivity implements ComponentPool {
    /**
     * Created in onCreate, so it runs on the main thread; any message sent to it, whatever its
     * what value, shows the parse-problem alert naming axmlUrl.
     */
    private Handler UIHandler;
    private String axmlUrl;
    /**
     * Count of pooled items not yet handed out; it starts at the pool size, drops by one on every
     * getter call and keeps going below zero once the pool is spent.
     */
    private int imageNavigationItemBR;
    private int wMWebViewItemsBR;
    private int imagesliderItemBR;

    Vector<ImageNavigationItem> imageNavigationItems;
    Vector<ImagesliderItem> imagesliderItems;

    Vector<WMWebView> wMWebViewItems;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Bundle bundle = getIntent().getExtras();
        axmlUrl = bundle.getString(Component.AXMLURL);

        Log.d("","******************************* NavigationActivity onCreate ************************************ ="+axmlUrl);
        imagesliderItems = new Vector<>();
        imageNavigationItems = new Vector<>();
        // i runs from 0 to 5, so each of these two pools holds six items; the counters are taken
        // from the pool sizes, so changing the bound resizes both pools.
        for (int i = 0; i <= 5; i++) {
            imagesliderItems.add(new ImagesliderItem(this));
            imageNavigationItems.add(new ImageNavigationItem(this));
        }
        imagesliderItemBR = imagesliderItems.size();
        imageNavigationItemBR = imageNavigationItems.size();
        wMWebViewItems = new Vector<>();
        // Only one web view is pooled, so any getWMWebView call after the first returns null.
        wMWebViewItems.add(new WMWebView(this));
        wMWebViewItemsBR = wMWebViewItems.size();
        UIHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message message) {
                new CustomAlertDialog(NavigationActivity.this,"Problem", "Problem prilikom parsiranja aml-a\n\n \"" + axmlUrl + "\"", "U redu");
                return false;
            }
        });
        new NavigationActivity.LoadPageTask().execute(axmlUrl);
    }

    @Override
    protected void onStart() {
        super.onStart();
        Log.d("","******************************* NavigationActivity onStart ************************************");
    }

    @Override
    protected void onPause() {
        for (ImagesliderItem i : imagesliderItems) {
            if (i != null) {
                i.stopImageslider();
            }
        }
        super.onPause();
        Log.d("","******************************* NavigationActivity onPause************************************");
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d("","******************************* NavigationActivity onResume************************************");
    }

    @Override
    public void onStop() {
        super.onStop();
        // The activity finishes as soon as it is no longer visible, so it is not kept on the back
        // stack.
        finish();
        Log.d("","******************************* NavigationActivity onStop************************************");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Bitmaps of every pooled item are released, whether or not the item was handed out.
        for (ImagesliderItem i : imagesliderItems) {
            if (i != null) {
                i.bitmapRecicle();
            }
        }
        for (ImageNavigationItem i : imageNavigationItems) {
            if (i != null) {
                i.destroyBitmap();
            }
        }
        Log.d("","******************************* NavigationActivity onDestroy************************************");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            for (WMWebView wv : wMWebViewItems) {
                // Back first steps back in the first in-use web view that has history and consumes
                // the key; only when no such view exists does the default handling run.
                if (wv != null && wv.isInUse() && wv.canGoBack()) {
                    wv.goBack();
                    return true;
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    private class LoadPageTask extends AsyncTask<String, Void, Integer> {

        private ArrayList<View> comps;

        @Override
        protected Integer doInBackground(String... urls) {
            // Passing this activity as the ComponentPool lets pooled items be drawn through the
            // three getters while parsing.
            AxmlParser parser = new AxmlParser(urls[0], getApplicationContext(), NavigationActivity.this);
            // comps starts as an empty list, so if getComponents throws one of the two caught
            // errors, comps stays empty rather than null and onPostExecute raises the alert
            // through its size check.
            comps = new ArrayList<>();
            //parsira axml
            try {
                comps = parser.getComponents();
            } catch (ConnectException e1) {
                e1.printStackTrace();
            } catch (FactoryConfigurationError e2) {
                e2.printStackTrace();
            }
            // The returned value is not read; the outcome reaches onPostExecute only through
            // comps.
            return 1;
        }

        @Override
        protected void onPostExecute(Integer result) {
            //prikaz komponenti
            if (comps != null) {
                // The top banner opens its link in a new task; any Throwable from startActivity,
                // such as no activity to handle the view intent, is caught and printed.
                final ImageView samsungLogo = new ImageView(getApplicationContext());
                samsungLogo.setImageResource(R.drawable.samsung_banner);
                samsungLogo.setClickable(true);
                samsungLogo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            Intent browserIntent = new Intent(Intent.ACTION_VIEW, WMUtils.SAMSUNG_SAMSUNG);
                            browserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(browserIntent);
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                    }
                });
                l.addView(samsungLogo);

                for (int i = 0; i < comps.size(); i++) {
                    l.addView(((Component) comps.get(i)).getView());
                    Log.d("d", i + "");
                }
                // An empty parse still gets both banners in the layout, plus the alert.
                if (comps.size() == 0) {
                    UIHandler.sendEmptyMessage(0);
                }


                final ImageView wmLogo = new ImageView(getApplicationContext());
                wmLogo.setImageResource(R.drawable.footer_wm);
                wmLogo.setClickable(true);
                wmLogo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        Intent browserIntent = new Intent(Intent.ACTION_VIEW, WMUtils.WM_BANER);
                        startActivity(browserIntent);
                    }
                });
                l.addView(wmLogo);
                // Sliders and web views are started only after all views are in the container, and
                // only pooled items that report isInUse are started.
                for (ImagesliderItem i : imagesliderItems) {
                    if (i != null && i.isInUse()) {
                        i.finaliseImageslider();
                    }
                }
                for (WMWebView wv : wMWebViewItems) {
                    if (wv != null && wv.isInUse()) {
                        wv.doLoad();
                    }
                }

            } else {
                UIHandler.sendEmptyMessage(0);
            }
            // The dialog inherited from CustomActivity is closed in both branches.
            dialog.dismiss();
        }
    }

    @Override
    public ImageNavigationItem getImageNavigationItem() {
        // Worked example: the counter starts at 6, so the first call drops it to 5 and returns
        // index 5, the sixth returns index 0, and every later call returns null.
        imageNavigationItemBR--;
        return (imageNavigationItemBR >= 0) ? imageNavigationItems.get(imageNavigationItemBR) : null;
    }

    @Override
    public ImagesliderItem getImagesliderItem() {
        imagesliderItemBR--;
        return (imagesliderItemBR >= 0) ? imagesliderItems.get(imagesliderItemBR) : null;
    }

    @Override
    public WMWebView getWMWebView() {
        wMWebViewItemsBR--;
        return (wMWebViewItemsBR >= 0) ? wMWebViewItems.get(wMWebViewItemsBR) : null;
    }
}
