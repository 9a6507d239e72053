/*
 * Builds a horizontally scrolling strip of slides. Each ImageNavigationItemSlide passed to
 * addSlide is kept in a list, and its view is appended to a LinearLayout inside a
 * HorizontalScrollView. destroyBitmap walks the same list so each added slide can release its
 * image.
 */
package rs.wm.appbuilder.components.imagenavigation;

import android.content.Context;
import android.view.GestureDetector;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import java.util.ArrayList;

import rs.wm.appbuilder.R;
import rs.wm.appbuilder.components.Component;
import rs.wm.appbuilder.listeners.FlingedHorizontalGestureListener;

public class ImageNavigationItem extends Component{
	private HorizontalScrollView horizontalScrollView;
	private GestureDetector gestureDetector;
	private FlingedHorizontalGestureListener flinged;
	private LinearLayout slideHolder;
	
	/**
	 * Kept in step with slideHolder's children, in insertion order, so destroyBitmap reaches
	 * exactly the slides that were added.
	 */
	private ArrayList<ImageNavigationItemSlide> imageNavigationItems;
	
	public ImageNavigationItem(Context context) {
		super(context, R.layout.imagenavigationitem_layout);
		this.horizontalScrollView = (HorizontalScrollView)view.findViewById(R.id.imagenavigation_horizontalscrollview);
		this.slideHolder = (LinearLayout)view.findViewById(R.id.imagenavigationslide_holder);
		this.flinged = new FlingedHorizontalGestureListener(context, horizontalScrollView);
		this.gestureDetector = new GestureDetector(this.context, this.flinged);
		this.imageNavigationItems = new ArrayList<ImageNavigationItemSlide>();
	}
	
	public void addSlide(ImageNavigationItemSlide slide) {
		this.imageNavigationItems.add(slide);
		// The slide's own view is attached, so a slide must not already have a parent, or addView
		// throws.
		this.slideHolder.addView(slide.getView());
	}

	public void destroyBitmap() {
	    if (this.imageNavigationItems != null || this.imageNavigationItems.size() >= 0 ) {
	      for (ImageNavigationItemSlide slide : imageNavigationItems) {
	    	  slide.destroyBitmap();
	      }
	    }
	}
	
}
