/*
 * Checks Util's first-time flags and network checks against Robolectric's application context. The
 * flag test shows that getIsFirstTime answers true for a key never saved, and that saveIsFirstTime
 * writes the value under the given key in the private "solink_sharepreferences" preferences. The
 * network test clears the shadow ConnectivityManager's active network and compares the silent
 * check with the one that shows a toast.
 */
package net.zalrofen.solink.app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The first-time flag MainActivity and the agreement dialog use, and the network checks. */
@RunWith(RobolectricTestRunner.class)
public class UtilTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void firstTimeFlagDefaultsTrueAndKeepsWhatWasSaved() {
        assertTrue(Util.getIsFirstTime(context, "guide_first_time"));

        Util.saveIsFirstTime(context, false, "guide_first_time");
        assertFalse(Util.getIsFirstTime(context, "guide_first_time"));
        // Reads the preferences file directly, with true as the default, so a false here shows
        // that the value was written to that file under that key.
        assertFalse(context.getSharedPreferences("solink_sharepreferences", Context.MODE_PRIVATE)
                .getBoolean("guide_first_time", true));
        // Keys are independent: saving one key leaves any other key at its default of true.
        assertTrue(Util.getIsFirstTime(context, "other_key"));

        // the agreement dialog's Exit sets it back
        Util.saveIsFirstTime(context, true, "guide_first_time");
        assertTrue(Util.getIsFirstTime(context, "guide_first_time"));
    }

    @Test
    public void networkCheckTellsTheUserOnlyWhenOffline() {
        // With Robolectric's default active network the check passes and shows no toast, so a
        // toast appears only for the offline case.
        assertTrue(Util.isNetworkConnected(context));
        assertNull(ShadowToast.getLatestToast());

        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network info is the offline case that both checks look for.
        shadowOf(cm).setActiveNetworkInfo(null);

        // The NoToast variant reports offline without showing anything, as the null toast on the
        // next line confirms.
        assertFalse(Util.isNetworkConnectedNoToast(context));
        assertNull(ShadowToast.getLatestToast());
        assertFalse(Util.isNetworkConnected(context));
        // The plain variant shows exactly one toast for one offline check.
        assertEquals(1, ShadowToast.shownToastCount());
    }
}
