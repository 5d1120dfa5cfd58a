// Stand-in for GalleryFinal's PhotoViewAttacher: only its tap listener type is used.
package cn.finalteam.galleryfinal.widget.zoonview;

import android.view.View;

public class PhotoViewAttacher {

    public interface OnPhotoTapListener {
        /** x and y are where the tap fell, as fractions (0 to 1) of the view's width and height. */
        void onPhotoTap(View view, float x, float y);
    }
}
