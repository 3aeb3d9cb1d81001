// Stand-in for the old Umeng update SDK: there is no update server, so a check finds nothing and
// shows no dialog; the listeners are kept but never called.
package com.umeng.update;

import android.content.Context;

public class UmengUpdateAgent {

    private static boolean updateAutoPopup = true;
    private static UmengUpdateListener updateListener;
    private static UmengDialogButtonListener dialogListener;

    public static void forceUpdate(Context context) {
    }

    public static void setUpdateAutoPopup(boolean autoPopup) {
        updateAutoPopup = autoPopup;
    }

    public static void setUpdateListener(UmengUpdateListener listener) {
        updateListener = listener;
    }

    public static void setDialogListener(UmengDialogButtonListener listener) {
        dialogListener = listener;
    }
}
