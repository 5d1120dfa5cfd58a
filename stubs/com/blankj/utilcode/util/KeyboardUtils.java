// Stand-in for blankj utilcode's KeyboardUtils: the soft keyboard through InputMethodManager.
package com.blankj.utilcode.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;

import java.util.WeakHashMap;

public final class KeyboardUtils {
    private static final WeakHashMap<Activity, ViewTreeObserver.OnGlobalLayoutListener> LISTENERS = new WeakHashMap<>();

    public interface OnSoftInputChangedListener {
        void onSoftInputChanged(int height);
    }

    public static void showSoftInput(View view) {
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) imm.showSoftInput(view, InputMethodManager.SHOW_FORCED);
    }

    /** Outside taps already close the keyboard in SuperActivity.dispatchTouchEvent; nothing more to do here. */
    public static void clickBlankArea2HideSoftInput() {
    }

    /** Hides the keyboard the activity's window holds, so the input method lets go of its views. */
    public static void fixSoftInputLeaks(Activity activity) {
        // This only hides the keyboard. Utilcode's version also uses reflection to clear the input
        // method manager's fields that still point at this activity's views.
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) imm.hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), 0);
    }

    /** Full-screen windows don't resize for the keyboard: shrink the content to the visible frame instead. */
    public static void fixAndroidBug5497(Activity activity) {
        FrameLayout content = activity.findViewById(android.R.id.content);
        final View child = content.getChildAt(0);
        if (child == null) return;
        final int[] last = {0};
        content.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            Rect r = new Rect();
            child.getWindowVisibleDisplayFrame(r);
            int usable = r.bottom - r.top;
            if (usable > 0 && usable != last[0]) {
                last[0] = usable;
                ViewGroup.LayoutParams lp = child.getLayoutParams();
                int full = child.getRootView().getHeight();
                lp.height = full - usable > full / 4 ? usable : ViewGroup.LayoutParams.MATCH_PARENT;
                child.requestLayout();
            }
        });
    }

    public static void registerSoftInputChangedListener(Activity activity, final OnSoftInputChangedListener listener) {
        final View decor = activity.getWindow().getDecorView();
        final int[] last = {0};
        ViewTreeObserver.OnGlobalLayoutListener l = () -> {
            Rect r = new Rect();
            decor.getWindowVisibleDisplayFrame(r);
            int height = Math.max(0, decor.getRootView().getHeight() - r.bottom);
            if (height != last[0]) {
                last[0] = height;
                listener.onSoftInputChanged(height);
            }
        };
        unregisterSoftInputChangedListener(activity);
        LISTENERS.put(activity, l);
        decor.getViewTreeObserver().addOnGlobalLayoutListener(l);
    }

    public static void unregisterSoftInputChangedListener(Activity activity) {
        ViewTreeObserver.OnGlobalLayoutListener l = LISTENERS.remove(activity);
        if (l != null) activity.getWindow().getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(l);
    }
}
