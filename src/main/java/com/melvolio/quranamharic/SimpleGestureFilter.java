/*
 * The activity forwards each touch event through onTouchEvent to a GestureDetector, which calls
 * back into this class; onFling and onDoubleTap then report to the SimpleGestureListener given at
 * construction.
 */
package com.melvolio.quranamharic;

import android.app.Activity;
import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Turns the touches an activity passes in into swipe and double-tap callbacks. The events are
 * only observed: they are neither consumed nor changed.
 */
public class SimpleGestureFilter extends GestureDetector.SimpleOnGestureListener {

    public static final int SWIPE_UP = 1;
    public static final int SWIPE_DOWN = 2;
    public static final int SWIPE_LEFT = 3;
    public static final int SWIPE_RIGHT = 4;

    private static final int SWIPE_MIN_DISTANCE = 100;
    private static final int SWIPE_MIN_VELOCITY = 100;

    private final SimpleGestureListener listener;
    private final GestureDetector detector;

    public SimpleGestureFilter(Activity context, SimpleGestureListener sgl) {
        this.listener = sgl;
        this.detector = new GestureDetector(context, this);
    }

    public void onTouchEvent(MotionEvent event) {
        this.detector.onTouchEvent(event);
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // The first event can be null when the detector did not see the down event, and then no
        // direction can be worked out.
        if (e1 == null) {
            return false;
        }
        float xDistance = Math.abs(e1.getX() - e2.getX());
        float yDistance = Math.abs(e1.getY() - e2.getY());

        // The longer axis decides, and a tie counts as horizontal. A fling of 150 px across and 40
        // px down at 300 px/s across passes both minimums and reports left or right.
        if (xDistance >= yDistance) {
            if (xDistance < SWIPE_MIN_DISTANCE || Math.abs(velocityX) < SWIPE_MIN_VELOCITY) {
                return false;
            }
            this.listener.onSwipe(e1.getX() > e2.getX() ? SWIPE_LEFT : SWIPE_RIGHT);
        } else {
            if (yDistance < SWIPE_MIN_DISTANCE || Math.abs(velocityY) < SWIPE_MIN_VELOCITY) {
                return false;
            }
            // Screen y grows downward, so a start below the end is an upward swipe.
            this.listener.onSwipe(e1.getY() > e2.getY() ? SWIPE_UP : SWIPE_DOWN);
        }
        return true;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        this.listener.onDoubleTap();
        return true;
    }

    public interface SimpleGestureListener {
        void onSwipe(int direction);

        void onDoubleTap();
    }
}
