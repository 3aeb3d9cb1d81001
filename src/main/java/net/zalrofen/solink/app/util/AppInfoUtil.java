/*
 * Static helpers over Android's PackageManager and ActivityManager. They read the app's own
 * version name, test whether a given activity is at the top of the current task, load another
 * package's icon, and ask the launcher to install a home-screen shortcut by broadcast. The methods
 * share no state, and each one needs a live Context. Lookup failures are printed and turned into a
 * fallback value ("" or null) instead of being thrown.
 */
package net.zalrofen.solink.app.util;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Parcelable;

import java.util.List;

public class AppInfoUtil {
    /**
     * Reads versionName from the calling app's own package; any lookup failure returns an empty
     * string, so callers never see the exception.
     */
    public static String getVersion(Context mContext) {
        try {
            PackageManager packageManager = mContext.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(mContext.getPackageName(), 0);
            return packageInfo.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 判断当前界面是否是指定界面
     */
    public static boolean isForeground(String ClassName, String packageName, Context context) {
        boolean isActivity = false;
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Requests at most one task, the most recent one; get(0) needs the list to be non-empty,
        // and an empty list throws IndexOutOfBoundsException.
        List<RunningTaskInfo> taskList = am.getRunningTasks(1);
        ComponentName componentName = taskList.get(0).topActivity;
        // True when the top component belongs to packageName and is the ClassName activity.
        if (componentName.getPackageName().equals(packageName)
                && componentName.getClassName().equals(ClassName)) {
            isActivity = true;
        }
        return isActivity;
    }

    /**
     * 根据包名获取应用图标
     */
    public static Drawable getIcon(Context context, String packageName) {
        // Stays null if the package lookup or icon load throws, so callers must check the result
        // for null before drawing it.
        Drawable drawable = null;
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(packageName, 0);
            ApplicationInfo applicationInfo = packageInfo.applicationInfo;
            drawable = applicationInfo.loadIcon(context.getPackageManager());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return drawable;
    }

    /**
     * 添加快捷方式
     *
     * @param iconResId 快捷键图标资源id
     * @param appName   快捷方式名称
     */
    public static void addSelfShortcut(Context context, String appName, Parcelable iconResId, boolean duplicate, Intent shortcutIntent) {
        // sendBroadcast returns at once, so nothing here waits for the receiver or learns whether
        // a shortcut was created.
        Intent addShortCutIntent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
        //快捷方式名称
        addShortCutIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, appName);
        //快捷方式图标
        addShortCutIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconResId);
        //是否允许重复创建
        addShortCutIntent.putExtra("duplicate", duplicate);

        // Replaces any action the caller set on shortcutIntent with ACTION_MAIN, and changes the
        // caller's own Intent object.
        shortcutIntent.setAction(Intent.ACTION_MAIN);
        //快捷方式的动作
        addShortCutIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);

        context.sendBroadcast(addShortCutIntent);

    }

    /**
     * Turns both resource ids into the String and Parcelable the main overload needs, then
     * delegates: getString resolves the name, and ShortcutIconResource.fromContext ties the icon
     * id to this Context's package.
     */
    public static void addSelfShortcut(Context context, int appNameResId, int iconResId, boolean duplicate, Intent shortcutIntent) {
        addSelfShortcut(context, context.getString(appNameResId),
                Intent.ShortcutIconResource.fromContext(context, iconResId), duplicate, shortcutIntent);

    }
}
