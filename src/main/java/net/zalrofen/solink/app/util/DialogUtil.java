/*
 * Keeps one progress dialog for the whole app in static fields and remembers which activity last
 * showed it. showProgressDialog creates the dialog lazily and shows it only for a live activity.
 * exitProgressDialog dismisses it and clears the reference, so the next show builds a new one.
 */
package net.zalrofen.solink.app.util;

import android.app.Activity;

import net.zalrofen.solink.app.ui.dialog.CustomProgressDialog;

public class DialogUtil {

    private static CustomProgressDialog progressDialog;
    private static Activity activity;

    public static void showProgressDialog(Activity contex) {
        if(contex == null) {
            return;
        }
        try {
            // Nothing is recorded or shown for a finishing or destroyed activity, and the
            // remembered activity stays as it was.
            if (!contex.isDestroyed() && !contex.isFinishing()) {
                activity = contex;
                // An existing dialog is reused even when it was created for a different activity
                // than the one now passed in.
                if (progressDialog == null) {
                    progressDialog = CustomProgressDialog.createDialog(contex);
                }
                if (progressDialog != null && !progressDialog.isShowing()) {
                    progressDialog.show();
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public static void exitProgressDialog() {
        try {
            // If the owning activity is gone, both references are dropped without dismissing, so
            // the next show starts fresh.
            if(activity == null || activity.isDestroyed() || activity.isFinishing()) {
                progressDialog = null;
                activity = null;
                return;
            }
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
                progressDialog = null;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
