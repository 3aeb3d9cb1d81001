/*
 * Restored from this test's compiled class (23:25 build) after the account helper deleted the
 * source by mistake at 23:26; comments and layout were lost. The owner may replace it with the original.
 */
package net.zalrofen.solink.app.util;

import android.content.Context;
import android.net.ConnectivityManager;
import net.zalrofen.solink.app.util.Util;
import org.junit.Assert;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

@RunWith(value=RobolectricTestRunner.class)
public class UtilTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void firstTimeFlagDefaultsTrueAndKeepsWhatWasSaved() {
        Assert.assertTrue((boolean)Util.getIsFirstTime((Context)this.context, (String)"guide_first_time"));
        Util.saveIsFirstTime((Context)this.context, (boolean)false, (String)"guide_first_time");
        Assert.assertFalse((boolean)Util.getIsFirstTime((Context)this.context, (String)"guide_first_time"));
        Assert.assertFalse((boolean)this.context.getSharedPreferences("solink_sharepreferences", 0).getBoolean("guide_first_time", true));
        Assert.assertTrue((boolean)Util.getIsFirstTime((Context)this.context, (String)"other_key"));
        Util.saveIsFirstTime((Context)this.context, (boolean)true, (String)"guide_first_time");
        Assert.assertTrue((boolean)Util.getIsFirstTime((Context)this.context, (String)"guide_first_time"));
    }

    @Test
    public void networkCheckTellsTheUserOnlyWhenOffline() {
        Assert.assertTrue((boolean)Util.isNetworkConnected((Context)this.context));
        Assert.assertNull((Object)ShadowToast.getLatestToast());
        ConnectivityManager cm = (ConnectivityManager)this.context.getSystemService("connectivity");
        Shadows.shadowOf((ConnectivityManager)cm).setActiveNetworkInfo(null);
        Assert.assertFalse((boolean)Util.isNetworkConnectedNoToast((Context)this.context));
        Assert.assertNull((Object)ShadowToast.getLatestToast());
        Assert.assertFalse((boolean)Util.isNetworkConnected((Context)this.context));
        Assert.assertEquals((long)1L, (long)ShadowToast.shownToastCount());
    }
}
