package com.lanvomex.kangquan.timepicker;

/**
 * Wheel scrolled listener interface. <br>
 * <p>
 * The onScrollingStarted() method is called when the wheel starts its scrolling
 * <p>
 * The onScrollingFinished() method is called when the wheel finishes its
 * scrolling
 */
public interface OnWheelScrollListener {
    /**
     * Callback method is be called when scrolling started.
     *
     * @param wheel the wheel view whose state has changed.
     */
    void onScrollingStarted(WheelView wheel);

    /**
     * Callback method is called when scrolling finished.
     *
     * @param wheel the wheel view whose state has changed.
     */
    void onScrollingFinished(WheelView wheel);
}
