/*
 * Keeps a process-wide record of open activities, so code can finish one class, several classes,
 * all activities, or all but one class, and can look activities up by exact class or get the
 * newest one. Callers register each activity with addActivity and drop it with removeActivity.
 * finishAllActivity empties the record itself, but the other finish methods leave entries in
 * place. The record is a static Stack where index 0 is the oldest entry.
 */
package com.yx.base.utils;

import android.app.Activity;

import java.util.List;
import java.util.Stack;

/**
 * Activity 管理，应用程序 Activity管理类：用于Activity 管理和应用程序退出。
 */
public class AppManager {

    /**
     * Stays null until addActivity or getStack first runs, which is why most methods check for
     * null first.
     */
    private static Stack<Activity> activityStack;
    private AppManager() {
    }

    /**
     * The JVM initializes this holder only on the first getInstance call, and class initialization
     * is thread-safe, so the instance is created lazily without locking.
     */
    private static class AppManagerHolder {
        private static AppManager appManager = new AppManager();
    }

    /**
     * 单一实例
     */
    public static AppManager getInstance() {
        return AppManagerHolder.appManager;
    }

    /**
     * 添加Activity 到堆栈
     */
    public void addActivity(Activity activity) {
        if (activityStack == null) {
            activityStack = new Stack<Activity>();
        }
        activityStack.add(activity);

    }

    /**
     * 获取Activity栈
     */
    public Stack<Activity> getStack() {
        if (activityStack == null)
            activityStack = new Stack<>();
        // Hands back the live shared stack, so changes the caller makes affect the record.
        return activityStack;
    }

    /**
     * 从栈中移除activity
     */
    public void removeActivity(Activity activity) {
        activityStack.remove(activity);
    }

    /**
     * 指定的activity 如果没有打开将不起作用
     */
    public void finishActivity(Class<?> activityClass) {
        if (activityStack == null) {
            return;
        }
        // Matches the exact runtime class, so subclasses don't count. It stops at the first match
        // from the bottom, so with two instances open only the older one finishes, and its entry
        // stays in the stack.
        for (Activity activity : activityStack) {
            if (activity.getClass().equals(activityClass)) {
                activity.finish();
                return;
            }
        }
    }

    /**
     * 指定的activity 如果没有打开将不起作用
     */
    public void finishActivity(List<Class<?>> activities) {
        if (activityStack == null) {
            return;
        }

        for (Class<?> activityClass : activities) {
            finishActivity(activityClass);
        }
    }

    /** 指定的activity 如果没有打开将不起作用 */
    public void finishActivity(Class<?>... activities) {
        if (activityStack == null) {
            return;
        }

        for (Class<?> activityClass : activities) {
            finishActivity(activityClass);
        }
    }

    /**
     * 关闭所有activity
     */
    public void finishAllActivity() {
        if (activityStack == null) {
            return;
        }

        // Takes entries from index 0, so the oldest activity finishes first. Each entry is removed
        // before finish is called, so the stack is empty when the loop ends.
        while (activityStack.size() > 0) {
            Activity activity = activityStack.get(0);
            activityStack.remove(0);
            activity.finish();
        }
        activityStack.clear();
    }

    /**
     * 关闭出指定activity以外的所有activity
     */
    public void finishActivitiesWithoutTarget(Class<?> target) {
        // Iterating a snapshot keeps the loop stable if activityStack changes while activities
        // finish. Every instance of any other class is finished, and none is removed from the
        // record.
        Stack<Activity> copy = new Stack<>();
        copy.addAll(activityStack);
        for (Activity activity : copy) {
            if (!activity.getClass().equals(target)) {
                activity.finish();
            }
        }
        copy.clear();
    }

    /**
     * 当前Activity 栈中是否包含指定的activity
     */
    public boolean containActivity(Class<?> activityClass) {
        if (activityStack == null) {
            return false;
        }

        for (Activity activity : activityStack) {
            if (activity.getClass().equals(activityClass)) {
                return true;
            }
        }

        return false;
    }

    /**
     * 获取栈中指定类型的activity，没有则返回null
     */
    public Activity getActivity(Class<?> activityClass) {
        for (Activity activity : activityStack) {
            if (activity.getClass().equals(activityClass)) {
                return activity;
            }
        }

        return null;
    }

    /**
     * 获取栈顶Activity（堆栈中最后一个压入的）
     */
    public Activity getTopActivity() {
        if (activityStack != null && activityStack.size() > 0) {
            // The newest entry is at the last index. An empty or never-created stack gives null.
            return activityStack.get(activityStack.size() - 1);
        } else {
            return null;
        }
    }
}
