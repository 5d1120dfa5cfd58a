/*
 * Keeps one shared-preferences store for the language code that LocalManageUtil reads and writes,
 * created lazily from the application context.
 */
package com.yx.base.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;

import java.util.Locale;

/**
 * Stores the chosen language: 0 follows the system, 1 Chinese, 3 English.
 */
public class LocalSPUtil {
    private static LocalSPUtil instance;
    private final SharedPreferences sp;

    private LocalSPUtil(Context context) {
        // Using the application context lets the single instance outlive whichever activity first
        // asked for it.
        sp = context.getApplicationContext().getSharedPreferences("language_setting", Context.MODE_PRIVATE);
    }

    public static synchronized LocalSPUtil getInstance(Context context) {
        if (instance == null) {
            instance = new LocalSPUtil(context);
        }
        return instance;
    }

    public int getSelectLanguage() {
        // Returns 0, follow the system, when nothing has been saved yet.
        return sp.getInt("language_select", 0);
    }

    public void saveLanguage(int select) {
        // apply writes to disk in the background, but getSelectLanguage sees the new value at
        // once.
        sp.edit().putInt("language_select", select).apply();
    }

    /** The device's own locale, whatever the app has chosen. */
    public Locale getSystemCurrentLocal() {
        // Resources.getSystem reads the device configuration rather than the app's, so a locale
        // the app has applied does not show here.
        return Resources.getSystem().getConfiguration().locale;
    }
}
