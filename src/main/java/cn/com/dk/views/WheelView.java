package cn.com.dk.views;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Scroller;

import cn.com.dk.adapter.TextWheelAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical wheel: the adapter's item views stacked in a column, scrolled so that the current
 * item sits in the middle. Drag and fling scroll it and it settles on the nearest item;
 * setCurrentItem jumps at once. Changing listeners hear every change of the current item,
 * scrolling listeners hear the start and end of a touch scroll.
 */
public class WheelView extends LinearLayout {
    private static final int ITEM_HEIGHT_DP = 40;
    private static final int SNAP_DURATION = 200;
    private static final int FRAME_DELAY = 16;

    private TextWheelAdapter adapter;
    private int visibleItems = 5;
    private int currentItem = 0;
    private final int itemHeight;

    private final Scroller scroller;
    // Own handler, so that steps run whether or not the view is attached yet
    private final Handler handler = new Handler(Looper.getMainLooper());
    private VelocityTracker velocityTracker;
    private final int touchSlop;
    private final int minFlingVelocity;
    private final int maxFlingVelocity;
    private float downY;
    private float lastY;
    // dragging: a finger moves the wheel; scrolling: from drag start until it has settled
    private boolean dragging;
    private boolean scrolling;

    private final List<OnWheelChangedListener> changingListeners = new ArrayList<>();
    private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<>();

    // Steps a fling, then the snap to the current item, then reports the end of the scroll.
    private final Runnable scrollStep = new Runnable() {
        @Override
        public void run() {
            if (scroller.computeScrollOffset()) {
                scrollToClamped(scroller.getCurrY());
                handler.postDelayed(this, FRAME_DELAY);
                return;
            }
            int target = offsetOf(currentItem);
            if (getScrollY() != target) {
                scroller.startScroll(0, getScrollY(), 0, target - getScrollY(), SNAP_DURATION);
                handler.postDelayed(this, FRAME_DELAY);
                return;
            }
            scrolling = false;
            for (OnWheelScrollListener l : scrollingListeners) {
                l.onScrollingFinished(WheelView.this);
            }
        }
    };

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        itemHeight = (int) (ITEM_HEIGHT_DP * getResources().getDisplayMetrics().density);
        scroller = new Scroller(context);
        ViewConfiguration config = ViewConfiguration.get(context);
        touchSlop = config.getScaledTouchSlop();
        minFlingVelocity = config.getScaledMinimumFlingVelocity();
        maxFlingVelocity = config.getScaledMaximumFlingVelocity();
    }

    public void setVisibleItems(int count) {
        visibleItems = count;
        requestLayout();
    }

    /** Shows the adapter's items (none for null); the current item is kept within the new range. */
    public void setViewAdapter(TextWheelAdapter viewAdapter) {
        stopScrolling();
        removeAllViews();
        adapter = viewAdapter;
        int count = getItemsCount();
        for (int i = 0; i < count; i++) {
            View view = adapter.getItem(i);
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, itemHeight));
        }
        currentItem = Math.max(0, Math.min(currentItem, count - 1));
        scrollTo(0, offsetOf(currentItem));
    }

    /** Moves to index without animation; an index out of range is ignored. */
    public void setCurrentItem(int index) {
        if (index < 0 || index >= getItemsCount()) {
            return;
        }
        stopScrolling();
        scrollTo(0, offsetOf(index));
        changeCurrent(index);
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        scrollingListeners.add(listener);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = resolveSize(itemHeight * visibleItems, heightMeasureSpec);
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (!scrolling) {
            scrollTo(0, offsetOf(currentItem));
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || getItemsCount() == 0) {
            return false;
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A touch catches a running fling or snap; the scroll goes on from here
                scroller.forceFinished(true);
                handler.removeCallbacks(scrollStep);
                downY = lastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float y = event.getY();
                if (!dragging && Math.abs(y - downY) > touchSlop) {
                    dragging = true;
                    if (getParent() != null) {
                        getParent().requestDisallowInterceptTouchEvent(true);
                    }
                    if (!scrolling) {
                        scrolling = true;
                        for (OnWheelScrollListener l : scrollingListeners) {
                            l.onScrollingStarted(this);
                        }
                    }
                }
                if (dragging) {
                    scrollToClamped(getScrollY() + (int) (lastY - y));
                }
                lastY = y;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                    int velocity = (int) velocityTracker.getYVelocity();
                    if (Math.abs(velocity) > minFlingVelocity) {
                        scroller.fling(0, getScrollY(), 0, -velocity, 0, 0,
                                offsetOf(0), offsetOf(getItemsCount() - 1));
                    }
                }
                dragging = false;
                velocityTracker.recycle();
                velocityTracker = null;
                if (scrolling) {
                    handler.post(scrollStep);
                }
                break;
        }
        return true;
    }

    private int getItemsCount() {
        return adapter == null ? 0 : adapter.getItemsCount();
    }

    /** Scroll position that centres the item at index. */
    private int offsetOf(int index) {
        return index * itemHeight - (getHeight() - itemHeight) / 2;
    }

    private void scrollToClamped(int y) {
        int count = getItemsCount();
        if (count == 0) {
            return;
        }
        y = Math.max(offsetOf(0), Math.min(y, offsetOf(count - 1)));
        scrollTo(0, y);
        int index = Math.round((y + (getHeight() - itemHeight) / 2f) / itemHeight);
        changeCurrent(Math.max(0, Math.min(index, count - 1)));
    }

    private void changeCurrent(int index) {
        if (index == currentItem) {
            return;
        }
        int old = currentItem;
        currentItem = index;
        for (OnWheelChangedListener l : changingListeners) {
            l.onChanged(this, old, index);
        }
    }

    private void stopScrolling() {
        scroller.forceFinished(true);
        handler.removeCallbacks(scrollStep);
        dragging = false;
        scrolling = false;
    }
}
