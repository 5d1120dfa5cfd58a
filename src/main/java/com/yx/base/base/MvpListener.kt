/*
 * Callback pair that reports either a typed result or an error message.
 */
package com.yx.base.base

interface MvpListener<T> {

    fun onSuccess(result: T)

    fun onError(errorMsg: String)

}
