// Stand-in for the Umeng analytics SDK (page sessions): records nothing and sends nothing. The
// served SDK (com.umeng.umsdk:common 9.8.9) fails to load under Robolectric (VerifyError).
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
