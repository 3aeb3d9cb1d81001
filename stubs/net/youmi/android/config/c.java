// Stand-in for the Youmi ad SDK's hidden parts that AdManager builds on: no ads, no network.
// The base class of AdManager: keeps the Context.
package net.youmi.android.config;

import android.content.Context;

public class c {
    protected Context a_3;

    public c(Context context) {
        this.a_3 = context;
    }
}
