package cn.com.dk.views;

/**
 * Told when the wheel's current item changes, by touch or by setCurrentItem.
 */
public interface OnWheelChangedListener {
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
