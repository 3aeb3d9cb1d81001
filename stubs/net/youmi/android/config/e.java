// Stand-in for the Youmi ad SDK's hidden parts that AdManager builds on: no ads, no network.
// A set-up step of init: does nothing.
package net.youmi.android.config;

import android.content.Context;

public class e {
    public static void a(Context context) {
    }
}
