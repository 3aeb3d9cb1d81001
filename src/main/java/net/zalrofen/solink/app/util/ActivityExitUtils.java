/*
 * Keeps a static list of open activities so that removeAllActivities can finish each one. Screens
 * join with addActivity and leave with removeActivity. The list is a plain ArrayList with no
 * locking.
 */
package net.zalrofen.solink.app.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 记录打开的 Activity, 退出时全部关闭
 */
public class ActivityExitUtils {

    /**
     * Duplicates are allowed, and remove drops only the first equal entry.
     */
    private static final List<Activity> activities = new ArrayList<>();

    public static void addActivity(Activity activity) {
        activities.add(activity);
    }

    public static void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    /**
     * 返回副本, 调用者可以边遍历边 finish
     */
    public static List<Activity> getAllActivities() {
        return new ArrayList<>(activities);
    }

    public static void removeAllActivities() {
        // Because this loops over a copy, a removeActivity call made while an activity finishes
        // cannot throw ConcurrentModificationException.
        for (Activity activity : getAllActivities()) {
            activity.finish();
        }
        // Drops any entries the finished activities did not remove themselves.
        activities.clear();
    }
}
