/*
 * Callback for a tapped pop-up menu entry, given the entry's position and data.
 */
package com.tencent.qcloud.uikit.common.component.action;

public interface PopActionClickListener {
    void onActionClick(int position, Object data);
}
