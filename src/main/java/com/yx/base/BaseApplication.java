package com.yx.base;

import android.app.Application;
import android.content.Context;

/**
 * The app's base Application: keeps the application context for code that has no other.
 */
public class BaseApplication extends Application {
    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}
