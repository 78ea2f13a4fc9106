package cn.com.dk.views;

/**
 * Told when a touch scroll of the wheel starts and when it has settled on an item.
 */
public interface OnWheelScrollListener {
    void onScrollingStarted(WheelView wheel);

    void onScrollingFinished(WheelView wheel);
}
