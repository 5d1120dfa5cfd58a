/*
 * Holds one pop-up menu entry's label, icon resource id and tap callback as plain settable fields,
 * with no checks on any of them.
 */
package com.tencent.qcloud.uikit.common.component.action;

/**
 * One entry of a pop-up menu: its name, icon and what a tap does.
 */
public class PopMenuAction {
    private String actionName;
    /**
     * Android drawable resource id; 0 until set, because the field is an int with no initial
     * value.
     */
    private int iconResId;
    /**
     * Stored as given and may stay null, since nothing here sets a default.
     */
    private PopActionClickListener actionClickListener;

    public String getActionName() {
        return actionName;
    }

    public void setActionName(String actionName) {
        this.actionName = actionName;
    }

    public int getIconResId() {
        return iconResId;
    }

    public void setIconResId(int iconResId) {
        this.iconResId = iconResId;
    }

    public PopActionClickListener getActionClickListener() {
        return actionClickListener;
    }

    public void setActionClickListener(PopActionClickListener actionClickListener) {
        this.actionClickListener = actionClickListener;
    }
}
