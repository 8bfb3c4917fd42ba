/*
 * Holds a Panel view's attribute ID array and each attribute's position in it.
 */
package com.velvinor.reader.book46729;

public final class R$styleable {
    public static final int Panel_animationDuration = 0;
    public static final int Panel_closedHandle = 7;
    public static final int Panel_content = 3;
    public static final int Panel_handle = 2;
    public static final int Panel_linearFlying = 4;
    public static final int Panel_openedHandle = 6;
    public static final int Panel_position = 1;
    public static final int Panel_weight = 5;
    /**
     * Panel_handle is 2, selecting 2130771970 (0x7F010002); obtainStyledAttributes results follow
     * this order.
     */
    public static final int[] panelAttributes = new int[]{2130771968, 2130771969, 2130771970, 2130771971, 2130771972, 2130771973, 2130771974, 2130771975};
}
