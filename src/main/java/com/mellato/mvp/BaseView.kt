/*
 * Contract for views: show or hide loading, and show errors.
 */
package com.mellato.mvp

interface BaseView {
    fun showLoading()

    fun hideLoading()

    fun showError()
}
