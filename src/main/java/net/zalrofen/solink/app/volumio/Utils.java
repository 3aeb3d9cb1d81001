/*
 * Static helpers: one formats epoch milliseconds as a clock time, the other reports whether the
 * device's developer options switch is on.
 */
package net.zalrofen.solink.app.volumio;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class Utils {
    private static final String TIME_FORMAT = "HH:mm:ss";

    public static String formatTime(Long millis) {
        // A null input yields an empty string instead of throwing.
        if (millis == null) {
            return "";
        }
        // Uses the device's default zone and a 24-hour pattern, so 0 ms gives 00:00:00 in UTC but
        // 02:00:00 in UTC+2.
        TimeZone timeZone = Calendar.getInstance().getTimeZone();
        SimpleDateFormat sdf = new SimpleDateFormat(TIME_FORMAT, Locale.getDefault());
        sdf.setTimeZone(timeZone);
        return sdf.format(new Date(millis));
    }

    public static boolean isDevSettingEnabled(Context context) {
        try {
            // From API 17 the flag is read under the Settings.Global key, before that under the
            // Settings.Secure one; any value above zero counts as enabled.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                if (Settings.Secure.getInt(context.getContentResolver(), Settings.Global.DEVELOPMENT_SETTINGS_ENABLED) > 0) {
                    return true;
                } else {
                    return false;
                }
            } else if (Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.DEVELOPMENT_SETTINGS_ENABLED) > 0) {
                return true;
            } else {
                return false;
            }
        } catch (Settings.SettingNotFoundException e) {
            // A missing setting is reported as disabled.
            e.printStackTrace();
            return false;
        }
    }
}
