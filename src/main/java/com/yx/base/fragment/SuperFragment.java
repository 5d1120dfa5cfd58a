package com.yx.base.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.yx.base.R;
import com.yx.base.activity.SuperActivity;
import com.yx.base.utils.ToastUtils;

/**
 * Fragment base: inflates getContentViewId() into mRootView, then runs init() once the view
 * exists. mActivity is the host from onAttach on.
 */
public abstract class SuperFragment extends Fragment {
    protected Activity mActivity;
    protected View mRootView;
    /** The host as a SuperActivity (null for other hosts). */
    protected SuperActivity activity_;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = (Activity) context;
        if (context instanceof SuperActivity) activity_ = (SuperActivity) context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mRootView = inflater.inflate(getContentViewId(), container, false);
        return mRootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        init();
    }

    /** Layout of the fragment. */
    public abstract int getContentViewId();

    /** Runs after the view is created. */
    public abstract void init();

    /** The first non-empty of resultMsg and operation_error, as a toast. */
    public void showMessage(String resultMsg) {
        ToastUtils.Companion.showToast(TextUtils.isEmpty(resultMsg) ? getString(R.string.operation_error) : resultMsg);
    }

    public void startActivity(Class<?> activityClass) {
        startActivity(activityClass, null);
    }

    public void startActivity(Class<?> activityClass, Bundle bundle) {
        Intent intent = new Intent(mActivity, activityClass);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }
}
