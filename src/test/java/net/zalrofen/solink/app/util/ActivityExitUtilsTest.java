/*
 * Tests the static activity list in ActivityExitUtils. Finishing and removing the other activities
 * while walking the list it returns keeps the caller tracked. removeAllActivities finishes every
 * tracked activity and empties the list. tearDown clears the list because it is static and would
 * otherwise carry activities into the next test.
 */
package net.zalrofen.solink.app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The screen list DeviceSelectActivity walks to close the others, and HomeActivity's exit. */
@RunWith(RobolectricTestRunner.class)
public class ActivityExitUtilsTest {

    @After
    public void tearDown() {
        ActivityExitUtils.removeAllActivities();
    }

    private static Activity newActivity() {
        // setup takes each plain Activity through create, start and resume before it is tracked.
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void finishingOthersWhileWalkingTheListKeepsTheCaller() {
        Activity self = newActivity();
        Activity other1 = newActivity();
        Activity other2 = newActivity();
        ActivityExitUtils.addActivity(other1);
        // The caller sits between the two others, so the walk has to skip it and then carry on to
        // other2.
        ActivityExitUtils.addActivity(self);
        ActivityExitUtils.addActivity(other2);

        // as DeviceSelectActivity does: finish and remove the others while walking the list
        for (Activity activity : ActivityExitUtils.getAllActivities()) {
            if (activity == self) {
                continue;
            }
            activity.finish();
            ActivityExitUtils.removeActivity(activity);
        }

        assertTrue(other1.isFinishing());
        assertTrue(other2.isFinishing());
        assertFalse(self.isFinishing());
        // Only the caller remains in the list after the walk.
        assertEquals(1, ActivityExitUtils.getAllActivities().size());
    }

    @Test
    public void removeAllFinishesEveryTrackedScreen() {
        Activity a = newActivity();
        Activity b = newActivity();
        ActivityExitUtils.addActivity(a);
        ActivityExitUtils.addActivity(b);

        ActivityExitUtils.removeAllActivities();

        assertTrue(a.isFinishing());
        assertTrue(b.isFinishing());
        assertTrue(ActivityExitUtils.getAllActivities().isEmpty());
    }
}
