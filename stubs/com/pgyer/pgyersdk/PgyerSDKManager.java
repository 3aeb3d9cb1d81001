// Stand-in for the Pgyer beta-distribution SDK: starting it does nothing (no network).
package com.pgyer.pgyersdk;

import android.content.Context;

public class PgyerSDKManager {

    public static class Init {
        private Context context;

        public Init setContext(Context context) {
            this.context = context;
            return this;
        }

        public PgyerSDKManager start() {
            return new PgyerSDKManager();
        }
    }
}
