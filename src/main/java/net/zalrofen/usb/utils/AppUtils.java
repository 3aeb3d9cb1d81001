/*
 * Reaches the running Application without a Context by calling ActivityThread.currentApplication
 * through reflection.
 */
package net.zalrofen.usb.utils;

import android.annotation.SuppressLint;
import android.app.Application;

import java.lang.reflect.Method;

public class AppUtils {

    /**
     * 通过 ActivityThread 取得当前运行的 Application
     */
    @SuppressLint("PrivateApi")
    public static Application getApplicationByReflect() {
        try {
            Class<?> activityThread = Class.forName("android.app.ActivityThread");
            Method currentApplication = activityThread.getMethod("currentApplication");
            Object app = currentApplication.invoke(null);
            // currentApplication gives null before the process has created its Application.
            if (app == null) {
                throw new NullPointerException("u should init first");
            }
            return (Application) app;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
