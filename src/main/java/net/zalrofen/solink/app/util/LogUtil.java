/*
 * Logging entry points whose bodies are empty, so calls produce no output.
 */
package net.zalrofen.solink.app.util;

public class LogUtil {
    public static final String TAG = "zalrofen";

    public static void showLog(String info) {
    }

    public static void showLog(String tag, String info) {
    }
}
