/*
 * Checks under Robolectric that picking the stream_push group in HomeActivity's drawer unhides the
 * share fragment and hides browse. The shown page then lists the three local media folders. The
 * app status is set to normal before the activity is built. Pending fragment transactions are run
 * by hand so the hide and show are applied before the checks.
 */
package net.zalrofen.solink.app.ui;

import static net.zalrofen.solink.app.volumio.VolumioTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.ExpandableListView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import net.zalrofen.solink.app.R;
import net.zalrofen.solink.app.back.AppStatusManager;
import net.zalrofen.solink.app.ui.bean.MainMenu;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The network drawer's push item opens the DLNA casting page (ShareFragment) in HomeActivity. */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityShareTest {

    @Test
    public void thePushItemOfTheNetworkDrawerShowsTheCastingPage() throws Exception {
        AppStatusManager.get().setNormal();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        Fragment share = home.getSupportFragmentManager().findFragmentById(R.id.fragement_share);
        assertTrue(share.isHidden());

        home.showNavbar();
        ExpandableListView menu = home.findViewById(R.id.listview);
        // Group 5 is asserted to be the push entry first, so the click below really picks it.
        assertEquals(home.getString(R.string.stream_push), ((MainMenu) menu.getExpandableListAdapter().getGroup(5)).getTitle());
        menu.performItemClick(null, 5, 0);
        home.getSupportFragmentManager().executePendingTransactions();

        assertFalse(share.isHidden());
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.fragement_browse).isHidden());
        // the page lists the local media root: one folder each for music, movies, pictures
        RecyclerView media = share.getView().findViewById(R.id.media_recy);
        // The page fills its adapter asynchronously, so the count is polled.
        waitFor(() -> media.getAdapter() != null && media.getAdapter().getItemCount() == 3);
    }
}
