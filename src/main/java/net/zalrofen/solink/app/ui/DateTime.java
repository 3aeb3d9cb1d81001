/*
 * Static helpers that turn millisecond durations into clock strings and reformat yyyy-MM-dd date
 * strings.
 */
package net.zalrofen.solink.app.ui;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 时间工具类
 */

public class DateTime {

    /**
     * Always gives three fields, and hours do not wrap. For example, 3725000 ms is 3725 s, which
     * gives 01:02:05, and 90000000 ms gives 25:00:00.
     */
    public static String getMediaTime(int time) {

        int second, minute, hour;
        second = time / 1000 % 60;

        minute = time / 1000 / 60 % 60;

        hour = time / 1000 / 60 / 60;

        return String.format("%02d:%02d:%02d", hour, minute, second);
    }

    /**
     * Leaves out the hour when it is zero, so 65000 ms gives 01:05 and 3725000 ms gives 01:02:05.
     */
    public static String getMediaTime2(int time) {

        int second, minute, hour;
        hour = time / 1000 / 3600;
        second = time / 1000 % 60;
        minute = time / 1000 / 60 % 60;

        if (hour > 0) {
            return String.format("%02d:%02d:%02d", hour, minute, second);
        } else {
            return String.format("%02d:%02d", minute, second);
        }
    }


    /**
     * Parses preformat as yyyy-MM-dd and formats it with the postformat pattern; if parsing fails,
     * it returns an empty string.
     */
    private static String formatDate(String preformat, String postformat) {

        DateFormat dateFormat1 = new SimpleDateFormat("yyyy-MM-dd");
        Date d = null;
        String result = "";
        try {
            d = dateFormat1.parse(preformat);

            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
                    postformat);
            result = simpleDateFormat.format(d);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return result;
    }

    public static String getShortDate(String strDate) {
        return formatDate(strDate, "dd MMMM yyyy");
    }

    public static String getLongDate(String strDate) {
        return formatDate(strDate, "yyyy, MMM d");
    }
}
