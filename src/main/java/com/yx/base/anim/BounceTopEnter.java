/*
 * Enter animation that fades a view in while it drops from 250dp above, bounces, and settles, with
 * duration set to 1000.
 */
package com.yx.base.anim;

import android.animation.ObjectAnimator;
import android.util.DisplayMetrics;
import android.view.View;

public class BounceTopEnter extends BaseAnimatorSet {
    public BounceTopEnter() {
        this.duration = 1000;
    }

    @Override
    public void setAnimation(View view) {
        DisplayMetrics dm = view.getContext().getResources().getDisplayMetrics();
        // The overshoot values 30 and -10 are raw pixels, unlike dis, which is scaled by density.
        float dis = 250 * dm.density;
        this.animatorSet.playTogether(
                ObjectAnimator.ofFloat(view, "alpha", 0, 1.0f, 1.0f, 1.0f),
                ObjectAnimator.ofFloat(view, "translationY", -dis, 30, -10, 0)
        );
    }
}
