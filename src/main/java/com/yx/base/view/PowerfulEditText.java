package com.yx.base.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The search box: an EditText with a clear button (see ClearEditText).
 */
public class PowerfulEditText extends ClearEditText {

    public PowerfulEditText(Context context) {
        super(context);
    }

    public PowerfulEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PowerfulEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
