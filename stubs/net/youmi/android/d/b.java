// Stand-in for the Youmi ad SDK's hidden parts that AdManager builds on: no ads, no network.
// Stores the id and key init is given: does nothing.
package net.youmi.android.d;

import android.content.Context;

public class b {
    public static void a(Context context, String id) {
    }

    public static void b(Context context, String key) {
    }
}
