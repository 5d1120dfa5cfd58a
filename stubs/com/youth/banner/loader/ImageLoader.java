// Stand-in for Banner 1.4.x's ImageLoader: the caller's way of showing one banner entry in an ImageView.
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

public abstract class ImageLoader {

    public abstract void displayImage(Context context, Object path, ImageView imageView);
}
