package com.yx.base.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;

/**
 * Loads pictures into ImageViews through Glide: a URL or path, a drawable id, or a local file.
 */
public class ImageLoadUtil {

    public static void displayImage(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url).into(imageView);
    }

    public static void displayImage(Context context, int resId, ImageView imageView) {
        Glide.with(context).load(resId).into(imageView);
    }

    /** With a placeholder while loading, an error picture and a fallback for an empty url. */
    public static void displayImage(Context context, String url, ImageView imageView, int placeholder, int error, int fallback) {
        Glide.with(context).load(url)
                .apply(new RequestOptions().placeholder(placeholder).error(error).fallback(fallback))
                .into(imageView);
    }

    public static void displayLocalImage(Context context, File file, ImageView imageView) {
        Glide.with(context).load(file).into(imageView);
    }
}
