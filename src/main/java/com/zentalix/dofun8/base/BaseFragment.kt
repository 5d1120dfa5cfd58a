package com.zentalix.dofun8.base

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

abstract class BaseFragment : com.yx.base.fragment.SuperFragment() {
    lateinit var activity: BaseActivity
        protected set


    override fun onAttach(context: Context?) {
        super.onAttach(context)
        // The host must be a BaseActivity, or this cast throws. activity is usable from onAttach
        // onward.
        activity = mActivity as BaseActivity
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Runs before the view is built, on every view creation, and only when arguments exist.
        arguments?.let(this::onBundle)
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    open fun onBundle(bundle: Bundle) {}
}
