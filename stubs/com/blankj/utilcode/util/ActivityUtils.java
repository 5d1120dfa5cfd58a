// Stand-in for blankj utilcode's ActivityUtils: activities as tracked by Utils.init.
package com.blankj.utilcode.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;

public final class ActivityUtils {

    public static Activity getTopActivity() {
        return Utils.ACTIVITIES.isEmpty() ? null : Utils.ACTIVITIES.getLast();
    }

    public static void finishActivity(Class<? extends Activity> clz) {
        for (Activity activity : new ArrayList<>(Utils.ACTIVITIES)) {
            if (activity.getClass() == clz) activity.finish();
        }
    }

    public static void startActivity(Bundle extras, Class<? extends Activity> clz) {
        Context context = context();
        Intent intent = new Intent(context, clz);
        intent.putExtras(extras);
        startActivity(intent);
    }

    public static void startActivity(Intent intent) {
        Context context = context();
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private static Context context() {
        Activity top = getTopActivity();
        return top != null ? top : Utils.getApp();
    }
}
