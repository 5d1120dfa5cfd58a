package com.yx.base.interfaces;

/**
 * A dialog button's click.
 */
public interface OnBtnClickL {
    void onBtnClick();
}
