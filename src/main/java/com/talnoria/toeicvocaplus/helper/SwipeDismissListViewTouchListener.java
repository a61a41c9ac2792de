package com.talnoria.toeicvocaplus.helper;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Lets the user drag a ListView row sideways to dismiss it. Set it with setOnTouchListener, and
 * set makeScrollListener() as the list's scroll listener so swipes are ignored while it scrolls.
 * Taps and vertical drags still reach the list.
 */
public class SwipeDismissListViewTouchListener implements View.OnTouchListener {

    public interface DismissCallbacks {
        boolean canDismiss(int position);

        /**
         * Called once every row swiped has slid out, with their positions highest first. The rows'
         * translations are reset right after, so the callback should remove the items from the
         * adapter.
         */
        void onDismiss(ListView listView, int[] reverseSortedPositions);
    }

    private final ListView listView;
    private final DismissCallbacks callbacks;
    private final int touchSlop;
    private final int minFlingVelocity;
    private final int maxFlingVelocity;
    private final long animationTime;

    private boolean paused;
    private View downView;
    private int downPosition;
    private float downX;
    private float downY;
    private boolean swiping;
    private VelocityTracker velocityTracker;
    private final List<View> dismissedViews = new ArrayList<View>();
    private final List<Integer> dismissedPositions = new ArrayList<Integer>();
    private int endedSlides;

    public SwipeDismissListViewTouchListener(ListView listView, DismissCallbacks callbacks) {
        this.listView = listView;
        this.callbacks = callbacks;
        ViewConfiguration config = ViewConfiguration.get(listView.getContext());
        touchSlop = config.getScaledTouchSlop();
        // The platform minimum (about 50 dp/s) would treat almost any release as a fling.
        minFlingVelocity = config.getScaledMinimumFlingVelocity() * 8;
        maxFlingVelocity = config.getScaledMaximumFlingVelocity();
        animationTime = listView.getResources().getInteger(android.R.integer.config_shortAnimTime);
    }

    public AbsListView.OnScrollListener makeScrollListener() {
        return new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                paused = scrollState != AbsListView.OnScrollListener.SCROLL_STATE_IDLE;
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        };
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (!paused) {
                    startTracking(event);
                }
                // The list still gets the down event, so taps and scrolling work as usual.
                return false;

            case MotionEvent.ACTION_MOVE: {
                if (velocityTracker == null) {
                    return false;
                }
                velocityTracker.addMovement(event);
                float dx = event.getX() - downX;
                float dy = event.getY() - downY;
                // paused is set once the list has started scrolling this gesture vertically.
                if (!swiping && !paused && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy)) {
                    swiping = true;
                    listView.requestDisallowInterceptTouchEvent(true);
                    // Ends the list's own handling of this gesture, so it neither scrolls nor
                    // clicks the row.
                    MotionEvent cancel = MotionEvent.obtain(event);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    listView.onTouchEvent(cancel);
                    cancel.recycle();
                }
                if (swiping) {
                    downView.setTranslationX(dx);
                    return true;
                }
                return false;
            }

            case MotionEvent.ACTION_UP: {
                if (velocityTracker == null) {
                    return false;
                }
                boolean wasSwiping = swiping;
                if (swiping) {
                    velocityTracker.addMovement(event);
                    velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                    float dx = event.getX() - downX;
                    float velocityX = velocityTracker.getXVelocity();
                    boolean dragged = Math.abs(dx) > listView.getWidth() / 2f;
                    boolean flung = Math.abs(velocityX) >= minFlingVelocity
                            && Math.abs(velocityX) > Math.abs(velocityTracker.getYVelocity())
                            && (velocityX < 0) == (dx < 0);
                    if (dragged || flung) {
                        dismiss(downView, downPosition, dx < 0);
                    } else {
                        downView.animate().translationX(0).setDuration(animationTime);
                    }
                }
                stopTracking();
                return wasSwiping;
            }

            case MotionEvent.ACTION_CANCEL:
                if (velocityTracker != null) {
                    if (swiping) {
                        downView.animate().translationX(0).setDuration(animationTime);
                    }
                    stopTracking();
                }
                return false;
        }
        return false;
    }

    private void startTracking(MotionEvent event) {
        Rect rect = new Rect();
        int x = (int) event.getX();
        int y = (int) event.getY();
        for (int i = 0; i < listView.getChildCount(); i++) {
            View child = listView.getChildAt(i);
            child.getHitRect(rect);
            if (rect.contains(x, y)) {
                int position = listView.getPositionForView(child);
                if (position != AbsListView.INVALID_POSITION && callbacks.canDismiss(position)) {
                    downView = child;
                    downPosition = position;
                    downX = event.getX();
                    downY = event.getY();
                    velocityTracker = VelocityTracker.obtain();
                    velocityTracker.addMovement(event);
                }
                return;
            }
        }
    }

    private void stopTracking() {
        velocityTracker.recycle();
        velocityTracker = null;
        downView = null;
        swiping = false;
    }

    /**
     * Rows swiped while others still slide out are handed over together, once the last slide has
     * ended, so that no removal shifts the positions of rows still waiting.
     */
    private void dismiss(final View view, int position, boolean toLeft) {
        dismissedViews.add(view);
        dismissedPositions.add(position);
        view.animate()
                .translationX(toLeft ? -listView.getWidth() : listView.getWidth())
                .setDuration(animationTime)
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        if (++endedSlides < dismissedViews.size()) {
                            return;
                        }
                        Collections.sort(dismissedPositions, Collections.reverseOrder());
                        int[] reverseSortedPositions = new int[dismissedPositions.size()];
                        for (int i = 0; i < reverseSortedPositions.length; i++) {
                            reverseSortedPositions[i] = dismissedPositions.get(i);
                        }
                        callbacks.onDismiss(listView, reverseSortedPositions);
                        // Rows are recycled, so the views must be back in place for their next items.
                        for (View dismissed : dismissedViews) {
                            dismissed.setTranslationX(0);
                        }
                        dismissedViews.clear();
                        dismissedPositions.clear();
                        endedSlides = 0;
                    }
                });
    }
}
