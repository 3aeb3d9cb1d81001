/*
 * Small helpers: boolean flags stored in one private preferences file, network checks through
 * NetworkUtils with or without a toast, and the system navigation bar height.
 */
package net.zalrofen.solink.app.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.widget.Toast;

import com.wm.remusic.net.NetworkUtils;

public class Util {

    private static final String SHARE_NAME = "solink_sharepreferences";

    /**
     * 是否第一次进入, 没有记录时为 true
     */
    public static boolean getIsFirstTime(Context context, String key) {
        SharedPreferences sp = context.getSharedPreferences(SHARE_NAME, Context.MODE_PRIVATE);
        // The default is true, so a key that was never saved reads as a first visit until
        // saveIsFirstTime stores false.
        return sp.getBoolean(key, true);
    }

    public static void saveIsFirstTime(Context context, boolean isFirstTime, String key) {
        SharedPreferences sp = context.getSharedPreferences(SHARE_NAME, Context.MODE_PRIVATE);
        // commit writes synchronously on the calling thread, so the flag is on disk before this
        // method returns.
        sp.edit().putBoolean(key, isFirstTime).commit();
    }

    /**
     * 网络是否可用, 不可用时提示
     */
    public static boolean isNetworkConnected(Context context) {
        boolean connected = NetworkUtils.isConnectInternet(context);
        if (!connected) {
            Toast.makeText(context, "网络未连接，请检查网络设置", Toast.LENGTH_SHORT).show();
        }
        return connected;
    }

    public static boolean isNetworkConnectedNoToast(Context context) {
        return NetworkUtils.isConnectInternet(context);
    }

    public static int getNavigationBarHeight(Activity activity) {
        Resources resources = activity.getResources();
        // Looks up the platform's own dimen by name. An id of 0 means the name is not defined, and
        // 0 is returned. The value is the resource size, whether or not a bar is showing.
        int id = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }
}
