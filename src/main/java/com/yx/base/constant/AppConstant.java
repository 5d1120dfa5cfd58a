package com.yx.base.constant;

import android.graphics.Color;

import com.yx.base.R;

/**
 * Look of the toolbar SuperActivity sets up (SimpleToolbar with id toolbar_normal).
 */
public class AppConstant {
    public static int ToolBarColor = Color.parseColor("#2D7CF6");
    public static int ToolBarTitleColor = Color.WHITE;
    /** In sp. */
    public static int ToolBarTitleSize = 18;
    public static int ToolBarBack = R.drawable.base_back;
}
