// Stand-in for the Youmi ad SDK's hidden parts that AdManager builds on: no ads, no network.
// The result of an app update check, made from its text.
package net.youmi.android.update;

import android.content.Context;

public class AppUpdateInfo {
    public AppUpdateInfo(Context context, String text) {
    }
}
