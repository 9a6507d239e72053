/*
 * Makes a HorizontalScrollView snap by pages 160 pixels wide. onDown clears the drag total,
 * onScroll adds each distance to it, and onFling calls fix, which scrolls to the next page, the
 * previous one or back to the current one depending on that total. Scroll and down events return
 * false and so are not consumed here.
 */
package rs.wm.appbuilder.listeners;

import android.content.Context;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

/**
 * This class is use to make animate of flinging left and right on horizontal scroll view.
 */

public class FlingedHorizontalGestureListener extends GestureDetector.SimpleOnGestureListener {

    private Context context;
    private int size;
    private float distanceX = 0;
    private float distanceY = 0;
    private HorizontalScrollView horizontalScrollView;

    /**
     * Page index; the scroll offset is currentIndex * 160, e.g. index 3 sits at 480.
     */
    private int currentIndex;

    public FlingedHorizontalGestureListener(Context context, HorizontalScrollView horizontalScrollView){
        this.context = context;
        this.horizontalScrollView = horizontalScrollView;
        currentIndex = 0;
        size = 7;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        Log.d("d", "onSingleTapUp " + e.toString());
        return true;
    }

    @Override
    public void onShowPress(MotionEvent e) {
        Log.d("d","onShowPress "+e.toString());
    }

    @Override
    public void onLongPress(MotionEvent e) {
        Log.d("d","onLongPress "+e.toString());
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        Log.d("d","onScroll "+distanceX);
        this.distanceX += distanceX;
        this.distanceY += distanceY;
        return false;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        Log.d("d","onDown");
        // Resetting here makes each gesture measure only its own movement.
        distanceX = 0;
        distanceY = 0;
        return false;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        Log.d("d","onFling");
        this.fix();
        return true;
    }

    private void moveToNext(){
        Log.d("d","moveToNext");
        currentIndex++;
        horizontalScrollView.smoothScrollTo(currentIndex * 160, 0);
    }

    private void moveToPrev(){
        // The guard keeps the index from going below 0, so on the first page a backward swipe just
        // snaps back.
        if(currentIndex > 0)
            currentIndex--;
        horizontalScrollView.smoothScrollTo(currentIndex * 160, 0);
    }

    public void doNothing(){
        Log.d("d","moveToPrev "+"currentIndex != 0; "+currentIndex);
        horizontalScrollView.smoothScrollTo(currentIndex * 160, 0);
    }

    public void fix(){
        Log.d("d","fix "+distanceX);
        // onScroll distances are positive when the finger moves left, and the 20 threshold ignores
        // small drags: a total of 35 moves to the next page, -35 moves to the previous one, and 10
        // snaps back.
        if(distanceX > 20)
            moveToNext();
        else if(distanceX < -20)
            moveToPrev();
        else
            doNothing();
    }
}
