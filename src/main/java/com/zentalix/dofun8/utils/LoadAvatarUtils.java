/*
 * Thin wrappers over ImageLoadUtil.displayImage that load an avatar URL into an ImageView. The
 * three methods differ only in which drawable they pass, and each passes that same drawable for
 * all three of displayImage's drawable arguments.
 */
package com.zentalix.dofun8.utils;

import android.content.Context;
import android.widget.ImageView;

import com.zentalix.dofun8.R;
import com.yx.base.utils.ImageLoadUtil;

public class LoadAvatarUtils {
    public static void LoadUserAvatar(Context mContext, String uri, ImageView imageView) {
        ImageLoadUtil.displayImage(mContext, uri, imageView,
                R.drawable.gerentouxiang,
                R.drawable.gerentouxiang,
                R.drawable.gerentouxiang);
    }

    /**
     * GroupInfoUtils loads every group avatar through this method.
     */
    public static void LoadGroupAvatar(Context mContext, String uri, ImageView imageView) {
        ImageLoadUtil.displayImage(mContext, uri, imageView,
                R.drawable.quntouxiang,
                R.drawable.quntouxiang,
                R.drawable.quntouxiang);
    }


    public static void LoadMeAvatar(Context mContext, String uri, ImageView imageView) {
        ImageLoadUtil.displayImage(mContext, uri, imageView,
                R.drawable.touxiang,
                R.drawable.touxiang,
                R.drawable.touxiang);
    }
}
