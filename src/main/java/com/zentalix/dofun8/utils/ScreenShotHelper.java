/*
 * Draws a map snapshot and overlay views into one bitmap the size of a container. saveScreenShot
 * runs that drawing on a new thread, then writes the result as a PNG named test1.png in the root
 * of external storage, overwriting it each time.
 */
package com.zentalix.dofun8.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;

import com.amap.api.maps2d.MapView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

public class ScreenShotHelper {
    /**
     * 保存地图截图到sd
     *
     * @param bitmap    加载地图时获得的地图截图
     * @param container 地图截图存放的容器
     * @param mapView   地图显示控件
     */
    public static void saveScreenShot(final Bitmap bitmap, final ViewGroup container, final MapView mapView, final View... views) {
        new Thread() {
            @Override
            public void run() {
                Bitmap b = getMapAndViewScreenShot(bitmap, container, mapView, views);
                // When storage is not mounted, nothing is written and neither bitmap is recycled.
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    File dir = Environment.getExternalStorageDirectory();
                    File file = new File(dir.getAbsolutePath() + File.separator + "test1.png");
                    try {
                        FileOutputStream outputStream = new FileOutputStream(file);
                        b.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
                        // Both bitmaps are recycled after compressing, so the caller's map bitmap
                        // can't be used after the save.
                        b.recycle();
                        bitmap.recycle();
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                }

            }
        }.start();

    }

    /**
     * 获取地图和控件的截图
     *
     * @param bitmap    加载地图时获得的地图截图
     * @param container 地图截图存放的容器
     * @param mapView   地图显示控件
     */
    public static Bitmap getMapAndViewScreenShot(Bitmap bitmap, ViewGroup container, MapView mapView, View... views) {
        //创建一个指定宽高的Bitmap
        Bitmap b = Bitmap.createBitmap(container.getWidth(), container.getHeight(), Bitmap.Config.ARGB_8888);
        //创建画笔
        Canvas canvas = new Canvas(b);

        //将地图截图画入
        canvas.drawBitmap(bitmap, mapView.getLeft(), mapView.getTop(), null);
        //将地图上的控件画入
        for (View view : views) {
            // Enabling the drawing cache lets getDrawingCache return a bitmap. getLeft and getTop
            // are relative to each view's own parent, so a view lands in the right place only when
            // its parent shares the container's origin. The map bitmap is placed the same way.
            view.setDrawingCacheEnabled(true);
            canvas.drawBitmap(view.getDrawingCache(), view.getLeft(), view.getTop(), null);
        }
        // The caller owns the new ARGB_8888 bitmap at 4 bytes per pixel; for example, a 1080×1920
        // container needs 1080·1920·4 = 8,294,400 bytes.
        return b;
    }
}
