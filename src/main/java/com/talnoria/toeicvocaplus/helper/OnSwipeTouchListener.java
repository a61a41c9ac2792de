package com.talnoria.toeicvocaplus.helper;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Calls onSwipeUp or onSwipeDown on a vertical fling over the view. Only the fling claims the
 * touch, so a tap still reaches the view's own click listener, which also keeps the view getting
 * the whole gesture. Child views that handle their own touches, such as buttons, still get their
 * clicks, because touches reach this listener only when no child consumed them.
 */
public class OnSwipeTouchListener implements View.OnTouchListener {

    private static final int SWIPE_DISTANCE_THRESHOLD = 100;
    private static final int SWIPE_VELOCITY_THRESHOLD = 100;

    private final GestureDetector gestureDetector;

    public OnSwipeTouchListener(Context context) {
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // e1 is null when the down event was not seen by this detector.
                if (e1 == null) {
                    return false;
                }
                float diffX = e2.getX() - e1.getX();
                float diffY = e2.getY() - e1.getY();
                if (Math.abs(diffY) <= Math.abs(diffX) || Math.abs(diffY) <= SWIPE_DISTANCE_THRESHOLD
                        || Math.abs(velocityY) <= SWIPE_VELOCITY_THRESHOLD) {
                    return false;
                }
                // Screen y grows downwards, so a negative distance is an upward swipe.
                if (diffY < 0) {
                    onSwipeUp();
                } else {
                    onSwipeDown();
                }
                return true;
            }
        });
        // Without double-tap detection, a fling that starts just after a tap is still a fling.
        gestureDetector.setOnDoubleTapListener(null);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return gestureDetector.onTouchEvent(event);
    }

    public void onSwipeUp() {
    }

    public void onSwipeDown() {
    }
}
