// Replacement for the missing "ReMusic" module's application base class: an Application that
// keeps the application context in a static field.
package com.wm.remusic;

import android.app.Application;
import android.content.Context;

public class MainApplication extends Application {

    public static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
    }
}
