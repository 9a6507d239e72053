/*
 * Scroll container that stops intercepting touches that land on an embedded web view, so the web
 * view can scroll itself. It expects a LinearLayout as its only child; it searches that layout's
 * LinearLayout children for WMWebViewLO wrappers and compares each wrapped web view's on-screen
 * vertical span with the touch.
 */
package rs.wm.appbuilder.components;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import rs.wm.appbuilder.components.webview.WMWebViewLO;

public class WMScrollView extends ScrollView
{
    public	WMScrollView(Context context)
    {
        super(context);
    }
    public	WMScrollView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }
    public	WMScrollView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }
    @Override

    public boolean onInterceptTouchEvent(MotionEvent	ev)
    {

        // Casting fails with ClassCastException if the first child is not a LinearLayout; with no
        // child at all, normal interception applies.
        LinearLayout root = (LinearLayout)this.getChildAt(0);
        if(root==null)
        {
            return super.onInterceptTouchEvent(ev);
        }
        // The search goes exactly two levels deep: root, then its LinearLayout children, then
        // their direct children.
        for(int i=0; i<root.getChildCount(); i++)
        {
            if(root.getChildAt(i) instanceof LinearLayout)
            {
                LinearLayout parent=(LinearLayout)root.getChildAt(i);
                if(parent==null)
                {
                    return super.onInterceptTouchEvent(ev);
                }
                for (int childs = 0; childs < parent.getChildCount(); childs++)
                {
                    if (parent.getChildAt(childs) instanceof WMWebViewLO)
                    {
                        WMWebViewLO wlo = (WMWebViewLO) parent.getChildAt(childs);
                        WebView wv = wlo.getWMWebView();

                        int heighWebView =wv.getHeight();
                        int[] location	=	new	int[2];
                        // Both getLocationOnScreen and getRawY use screen coordinates, so they can
                        // be compared directly.
                        wv.getLocationOnScreen(location);
                        // Let the web view handle touches that fall inside its vertical bounds
                        if (location[1] < ev.getRawY() && (location[1] + heighWebView) > ev.getRawY())
                        {
                            Log.d("", "CONSUME EVENT!!");
                            // Not intercepting lets the event go on to the child. For example, a
                            // web view at top 300 and height 500 keeps touches with raw Y strictly
                            // between 300 and 800.
                            return false;
                        }
                    }
                }
            }
        }
        return super.onInterceptTouchEvent(ev);
    }
}
