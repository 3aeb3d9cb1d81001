package com.wm.remusic;

import android.app.Application;
import android.content.Context;

/**
 * Application base of the app: keeps the application context in a static field.
 */
public class MainApplication extends Application {

    public static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
    }
}
