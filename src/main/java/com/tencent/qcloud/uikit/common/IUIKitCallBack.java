/*
 * Reports the outcome of an operation: its data on success, or module, code and message on error.
 */
package com.tencent.qcloud.uikit.common;

public interface IUIKitCallBack {
    void onSuccess(Object data);

    void onError(String module, int errCode, String errMsg);
}
