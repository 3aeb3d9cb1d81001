/*
 * Shows one toast at a time for a number of milliseconds the caller chooses. Any earlier toast is
 * cancelled first, and a main-looper callback cancels the new toast once the delay has passed.
 */
package net.zalrofen.solink.app.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * 显示指定毫秒数的提示
 */
public class CusToastUtil {

    private static Toast toast;

    public static void showText(Context context, String text, int duration) {
        if (toast != null) {
            toast.cancel();
        }
        // Durations above 2000 ms pick LENGTH_LONG and the rest pick LENGTH_SHORT. For example,
        // 3000 gives LONG and 1500 gives SHORT.
        final Toast current = Toast.makeText(context.getApplicationContext(), text,
                duration > 2000 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
        toast = current;
        current.show();
        // Cancels the toast captured in current, not the field, so an old timer never cuts short a
        // newer toast.
        new Handler(Looper.getMainLooper()).postDelayed(current::cancel, duration);
    }

    public static void showText(Context context, int resId, int duration) {
        showText(context, context.getString(resId), duration);
    }
}
