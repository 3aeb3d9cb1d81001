package net.zalrofen.solink.app.back;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The process flag BaseActivity checks: a screen opened before the splash ran restarts the app. */
@RunWith(RobolectricTestRunner.class)
public class AppStatusManagerTest {

    @Test
    public void processStartsForceKilledUntilSplashSetsNormal() {
        AppStatusManager.init(RuntimeEnvironment.getApplication());
        assertEquals(AppStatus.FORCE_KILLED, AppStatusManager.get().getStatus());
        // BaseActivity compares with the literal -1
        assertEquals(-1, AppStatusManager.get().getStatus());

        AppStatusManager.get().setNormal();
        assertEquals(AppStatus.NORMAL, AppStatusManager.get().getStatus());

        // a new process starts over
        AppStatusManager.init(RuntimeEnvironment.getApplication());
        assertEquals(AppStatus.FORCE_KILLED, AppStatusManager.get().getStatus());
    }
}
