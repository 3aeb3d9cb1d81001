/*
 * Restored from this test's compiled class (23:25 build) after the account helper deleted the
 * source by mistake at 23:26; comments and layout were lost. The owner may replace it with the original.
 */
package net.zalrofen.solink.app.back;

import android.content.Context;
import net.zalrofen.solink.app.back.AppStatusManager;
import org.junit.Assert;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(value=RobolectricTestRunner.class)
public class AppStatusManagerTest {
    @Test
    public void processStartsForceKilledUntilSplashSetsNormal() {
        AppStatusManager.init((Context)RuntimeEnvironment.getApplication());
        Assert.assertEquals((long)-1L, (long)AppStatusManager.get().getStatus());
        Assert.assertEquals((long)-1L, (long)AppStatusManager.get().getStatus());
        AppStatusManager.get().setNormal();
        Assert.assertEquals((long)1L, (long)AppStatusManager.get().getStatus());
        AppStatusManager.init((Context)RuntimeEnvironment.getApplication());
        Assert.assertEquals((long)-1L, (long)AppStatusManager.get().getStatus());
    }
}
