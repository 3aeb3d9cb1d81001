/*
 * Restored from this test's compiled class (23:25 build) after the account helper deleted the
 * source by mistake at 23:26; comments and layout were lost. The owner may replace it with the original.
 */
package net.zalrofen.solink.app.util;

import android.app.Activity;
import java.util.List;
import net.zalrofen.solink.app.util.ActivityExitUtils;
import org.junit.After;
import org.junit.Assert;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(value=RobolectricTestRunner.class)
public class ActivityExitUtilsTest {
    @After
    public void tearDown() {
        ActivityExitUtils.removeAllActivities();
    }

    @Test
    public void finishingOthersWhileWalkingTheListKeepsTheCaller() {
        Activity self = (Activity)Robolectric.buildActivity(Activity.class).setup().get();
        Activity other1 = (Activity)Robolectric.buildActivity(Activity.class).setup().get();
        Activity other2 = (Activity)Robolectric.buildActivity(Activity.class).setup().get();
        ActivityExitUtils.addActivity((Activity)other1);
        ActivityExitUtils.addActivity((Activity)self);
        ActivityExitUtils.addActivity((Activity)other2);
        List<Activity> all = ActivityExitUtils.getAllActivities();
        for (Activity activity : all) {
            if (activity == self) continue;
            activity.finish();
            ActivityExitUtils.removeActivity((Activity)activity);
        }
        Assert.assertTrue((boolean)other1.isFinishing());
        Assert.assertTrue((boolean)other2.isFinishing());
        Assert.assertFalse((boolean)self.isFinishing());
        Assert.assertEquals((long)1L, (long)ActivityExitUtils.getAllActivities().size());
    }

    @Test
    public void removeAllFinishesEveryTrackedScreen() {
        Activity a = (Activity)Robolectric.buildActivity(Activity.class).setup().get();
        Activity b = (Activity)Robolectric.buildActivity(Activity.class).setup().get();
        ActivityExitUtils.addActivity((Activity)a);
        ActivityExitUtils.addActivity((Activity)b);
        ActivityExitUtils.removeAllActivities();
        Assert.assertTrue((boolean)a.isFinishing());
        Assert.assertTrue((boolean)b.isFinishing());
        Assert.assertTrue((boolean)ActivityExitUtils.getAllActivities().isEmpty());
    }
}
