/*
 * Two independent public switches, both off by default, gate debug-level output under one shared
 * tag; callers flip them at run time.
 */
package net.zalrofen.usb.device;

import android.util.Log;

/**
 * USB 模块日志，isDebug 打开 d()，isInnerDebug 打开 debug()
 */
public class LogUtil {
    private static final String TAG = "MBDevice";
    public static boolean isDebug = false;
    public static boolean isInnerDebug = false;

    public static void d(String msg) {
        if (isDebug) Log.d(TAG, msg);
    }

    public static void debug(String msg) {
        if (isInnerDebug) Log.d(TAG, msg);
    }
}
