/*
 * Keeps one application instance, created lazily by getInstance; the constructor calls onCreate
 * itself, so MPDApplicationBase.onCreate has run before getInstance returns.
 */
package net.zalrofen.solink.app.mpd;

/**
 * This class provides a single shared application instance.
 */
public class MPDApplication extends MPDApplicationBase {

    protected static MPDApplication sInstance = null;

    public MPDApplication() {
        onCreate();
    }
    public static MPDApplication getInstance() {
        if (null == sInstance) {
            sInstance = new MPDApplication();
        }
        return sInstance;
    }
    @Override
    public void onCreate() {
        super.onCreate();
    }

}
