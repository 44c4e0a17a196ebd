/*
 * Index constants and attribute-id arrays for three custom styleables: ComboSeekBar, LockPattern
 * and ViewPager. Each int constant is a position within its matching array. For example,
 * LockPattern_draw_arrow = 12 selects the thirteenth and last entry of LockPattern's 13, and
 * ComboSeekBar_textSize = 2 selects the third of three.
 */
package com.lorrilor.bletoy;

public final class Styleable {
    public static final int ComboSeekBar_color = 0;
    public static final int ComboSeekBar_multiline = 1;
    public static final int ComboSeekBar_textSize = 2;
    public static final int LockPattern_arrow_color = 10;
    public static final int LockPattern_draw_arrow = 12;
    public static final int LockPattern_error_arrow_color = 11;
    public static final int LockPattern_error_inner_color = 6;
    public static final int LockPattern_error_line_color = 9;
    public static final int LockPattern_error_outer_color = 7;
    public static final int LockPattern_inner_color = 2;
    public static final int LockPattern_line_color = 8;
    public static final int LockPattern_outer_color = 3;
    public static final int LockPattern_password_max_length = 1;
    public static final int LockPattern_password_min_length = 0;
    public static final int LockPattern_selected_inner_color = 4;
    public static final int LockPattern_selected_outer_color = 5;
    public static final int ViewPager_orientation = 0;
    /**
     * Each array's order must match its index constants, because values read through a TypedArray
     * are addressed by these positions.
     */
    public static final int[] ComboSeekBar = {2130771968, 2130771969, 2130771970};
    public static final int[] LockPattern = {2130771972, 2130771973, 2130771974, 2130771975, 2130771976, 2130771977,
            2130771978, 2130771979, 2130771980, 2130771981, 2130771982, 2130771983, 2130771984};
    public static final int[] ViewPager = {2130771971};
}
