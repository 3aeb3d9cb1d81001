/*
 * Holds one process-wide status that starts as FORCE_KILLED and moves to NORMAL only through
 * setNormal; nothing here moves it back.
 */
package net.zalrofen.solink.app.back;

import android.content.Context;

/**
 * 记录进程的运行状态: 进程启动时为 FORCE_KILLED, 经过闪屏页(MainActivity)后为 NORMAL.
 * BaseActivity 见到 FORCE_KILLED 时回到闪屏页.
 */
public class AppStatusManager {

    private static AppStatusManager instance;

    private Context context;

    private int status = AppStatus.FORCE_KILLED;

    private AppStatusManager(Context context) {
        this.context = context;
    }

    public static void init(Context context) {
        instance = new AppStatusManager(context.getApplicationContext());
    }

    /**
     * Before init has run, this builds an instance without a context, still in FORCE_KILLED; a
     * later init replaces it and so resets the status.
     */
    public static AppStatusManager get() {
        if (instance == null) {
            instance = new AppStatusManager(null);
        }
        return instance;
    }

    public void setNormal() {
        status = AppStatus.NORMAL;
    }

    public int getStatus() {
        return status;
    }
}
