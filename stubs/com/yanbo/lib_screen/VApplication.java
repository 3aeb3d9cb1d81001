// Stand-in for the lib_screen DLNA library (com.yanbo.lib_screen), not served here: no UPnP; it keeps
// the renderer list and the current renderer, and answers control calls through standin.dlna.DlnaRenderer.
package com.yanbo.lib_screen;

import android.app.Application;
import android.content.Context;

public class VApplication {
    private static Context context;

    public static void init(Application application) {
        context = application;
    }

    public static Context getContext() {
        return context;
    }
}
