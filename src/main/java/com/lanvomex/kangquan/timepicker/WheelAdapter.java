package com.lanvomex.kangquan.timepicker;

/**
 * Wheel adapter interface
 */
public interface WheelAdapter {
    /**
     * ${@linkplain WheelAdapter} returns items count
     *
     * @return the item count
     */
    int getItemsCount();

    /**
     * Returns ${@linkplain WheelAdapter} item by index
     *
     * @param index the item index
     * @return the item or null
     */
    String getItem(int index);

    /**
     * ${@linkplain WheelAdapter} returns maximum item length. It is used to
     * determine the most wide item. The information can be approximately.
     *
     * @return the maximum item length
     */
    int getMaximumLength();
}
