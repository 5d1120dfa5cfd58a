/*
 * Shows short toasts through one shared Toast instance: the first call creates it, and later calls
 * set new text on it and show it again.
 */
package com.yx.base.utils

import android.widget.Toast
import com.yx.base.BaseApplication

class ToastUtils {
    companion object {
        private var toast: Toast? = null
        fun showToast(text: String) {
            if (toast == null) {
                toast = ToastCompat.makeText(BaseApplication.getContext(), text, Toast.LENGTH_SHORT)
            } else {
                toast!!.setText(text)
            }
            toast!!.show()
        }
    }
}
