package com.mellato.mvp

import java.lang.ref.WeakReference

/**
 * Holds the view weakly so the presenter never keeps a destroyed view alive. Callers must
 * null-check `view`.
 */
abstract class BasePresenter<M, V> {
    /**
     * 弱引用的 View
     */
    protected var mViewRef: WeakReference<V>? = null
    /**
     * Model
     */
    protected var mModel: M? = null
    /**
     * 获取 View 的时候要先判断 View 是否已经被销毁
     */
    protected val view: V? get() = if (isViewAttached()) mViewRef!!.get() else null

    /**
     * View 是否与 Presenter 建立了连接，判断的方式就是 View 是否被回收，
     */
    protected fun isViewAttached(): Boolean {
        return mViewRef != null && mViewRef!!.get() != null
    }

    /**
     * View 与 Presenter 建立连接
     */
    fun onAttach(model:M,view: V) {
        mModel = model
        mViewRef = WeakReference(view)
    }

    /**
     * View 与 Presenter 断开连接
     */
    fun onDetach() {
        // Keeps mModel. A second call does nothing.
        if (mViewRef != null) {
            mViewRef!!.clear()
            mViewRef = null
        }
    }
}
