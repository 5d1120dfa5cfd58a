/*
 * Works out app directories for cached and saved files, choosing external storage when it is
 * usable and falling back to internal storage. Two methods return plain paths from one storage
 * test. getCacheDirectory chains the external and internal lookups, and both of those create the
 * directory when it is missing. A failed mkdirs is only logged and the File is still returned, so
 * callers can't tell from the result whether the directory exists.
 */
package com.yx.base.utils;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.yx.base.BaseApplication;

import java.io.File;

/**
 * description: 缓存目录工具
 */

public class CacheUtils {

    /**
     * 文件缓存路径 getDiskCachePath();
     */
    public static String getDiskCachePath() {
        String cachePath;
        // External storage is used when it is mounted or built in. Only a removable card that
        // isn't mounted leads to the internal cache dir.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) || !Environment.isExternalStorageRemovable()) {
            //外部存储
            cachePath = BaseApplication.getContext().getExternalCacheDir().getPath();
        } else {
            //内部存储
            cachePath = BaseApplication.getContext().getCacheDir().getPath();
        }
        return cachePath;
    }

    /**
     * 文件缓存路径 getFilesDirPath();
     */
    public static String getFilesDirPath() {
        String cachePath;
        // Uses the same storage test as getDiskCachePath, but returns the files area instead of
        // the cache area.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) || !Environment.isExternalStorageRemovable()) {
            //外部存储
            cachePath = BaseApplication.getContext().getExternalFilesDir("1").getPath();
        } else {
            //内部存储
            cachePath = BaseApplication.getContext().getFilesDir().getPath();
        }
        return cachePath;
    }

    /**
     * 获取缓存目录getCacheDirectory
     */
    public static File getCacheDirectory(String filePath) {
        File appCacheDir = getExternalCacheDirectory(BaseApplication.getContext(), filePath);
        // getExternalCacheDirectory returns null only when storage isn't mounted, since its
        // mounted branch always ends with a File, so that is when the internal directory is used.
        if (appCacheDir == null) {
            appCacheDir = getInternalCacheDirectory(BaseApplication.getContext(), filePath);
        }
        if (appCacheDir == null) {
            Log.e("getCacheDirectory", "getCacheDirectory fail ,the reason is mobile phone unknown exception !");
        } else {
            if (!appCacheDir.exists() && !appCacheDir.mkdirs()) {
                Log.e("getCacheDirectory", "getCacheDirectory fail ,the reason is make directory fail !");
            }
        }
        return appCacheDir;
    }

    /**
     * 获取应用程序外部缓存目录getExternalDirectory
     */
    public static File getExternalCacheDirectory(Context context, String filePath) {
        File appCacheDir = null;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            // An empty or null filePath gives the external cache dir. A named folder goes to
            // getExternalFilesDir instead, so it lands under the files area, not under cache.
            if (TextUtils.isEmpty(filePath)) {
                appCacheDir = context.getExternalCacheDir();
            } else {
                appCacheDir = context.getExternalFilesDir(filePath);
            }

            if (appCacheDir == null) {// 系统未返回目录时使用自定义目录
                // For this fallback, filePath "img" gives Android/data/<package>/cache/img under
                // the storage root.
                appCacheDir = new File(Environment.getExternalStorageDirectory(),
                        "Android/data/" + context.getPackageName() + "/cache/" + filePath);
            }
            if (appCacheDir == null) {
                Log.e("getExternalDirectory", "getExternalDirectory fail ,the reason is sdCard unknown exception !");
            } else {
                if (!appCacheDir.exists() && !appCacheDir.mkdirs()) {
                    Log.e("getExternalDirectory", "getExternalDirectory fail ,the reason is make directory fail !");
                }
            }
        } else {
            Log.e("getExternalDirectory", "getExternalDirectory fail ,the reason is sdCard nonexistence or sdCard mount fail !");
        }
        return appCacheDir;
    }

    /**
     * 获取应用程序自带的缓存目录getInternalDirectory
     */
    public static File getInternalCacheDirectory(Context context, String filePath) {
        File appCacheDir;
        // As on the external side, a named folder goes under the files dir: "img" gives
        // <filesDir>/img. An empty name gives the cache dir itself.
        if (TextUtils.isEmpty(filePath)) {
            appCacheDir = context.getCacheDir();
        } else {
            appCacheDir = new File(context.getFilesDir(), filePath);
        }
        if (!appCacheDir.exists() && !appCacheDir.mkdirs()) {
            Log.e("getInternalDirectory", "getInternalDirectory fail ,the reason is make directory fail !");
        }

        return appCacheDir;
    }
}
