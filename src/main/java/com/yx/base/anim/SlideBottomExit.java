/*
 * Exit animation that slides a view 250dp down from its place while fading it out.
 */
package com.yx.base.anim;

import android.animation.ObjectAnimator;
import android.util.DisplayMetrics;
import android.view.View;

public class SlideBottomExit extends BaseAnimatorSet {

    @Override
    public void setAnimation(View view) {
        DisplayMetrics dm = view.getContext().getResources().getDisplayMetrics();
        // dis converts 250dp to pixels using the screen density.
        float dis = 250 * dm.density;
        this.animatorSet.playTogether(
                ObjectAnimator.ofFloat(view, "translationY", 0, dis),
                ObjectAnimator.ofFloat(view, "alpha", 1.0f, 0)
        );
    }
}
