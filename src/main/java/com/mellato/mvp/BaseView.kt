package com.mellato.mvp

/**
 * Callbacks take no arguments, so no error detail reaches the view.
 */
abstract interface BaseView {
    fun showLoading()

    fun hideLoading()

    fun showError()
}
