package com.yh.carcontrol.view.component.wheelview;

/**
 * Wheel adapter interface. <br>
 * Wheel adapter interface.
 * Specifies methods required to customize the wheel view
 */
public interface WheelAdapter {

    /**
     * Gets items count
     * Gets items count
     * @return the count of wheel items
     */
    public int getItemsCount();

    /**
     * Gets a wheel item by index.
     * Gets a wheel item by index.
     * @param index the item index
     * @return the wheel item text or null
     */
    public String getItem(int index);
    
    /**
     * Gets maximum item length. It is used to determine the width of wheel view.
     * Gets maximum item length. It is used to determine the width of wheel view.
     * If -1 is returned, there will be used the default wheel values width.
     * @return the maximum item length or -1
     */
    public int getMaximumLength();
}
