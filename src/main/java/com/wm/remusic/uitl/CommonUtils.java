package com.wm.remusic.uitl;

import android.content.Context;

public class CommonUtils {

    /** dp to px at the context's screen density, rounded. */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
