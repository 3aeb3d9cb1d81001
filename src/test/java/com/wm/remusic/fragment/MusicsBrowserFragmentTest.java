package com.wm.remusic.fragment;

import static net.zalrofen.solink.app.ui.DeviceScreens.row;
import static net.zalrofen.solink.app.volumio.VolumioTestSupport.freePort;
import static net.zalrofen.solink.app.volumio.VolumioTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.wm.remusic.R;

import net.zalrofen.solink.app.ui.DeviceScreens;
import net.zalrofen.solink.app.ui.HomeActivity;
import net.zalrofen.solink.app.ui.fragment.UsbHome;
import net.zalrofen.solink.app.volumio.ui.RegTypeActivity;
import net.zalrofen.solink.app.volumio.ui.adapter.ServiceAdapter;
import org.junit.AfterClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import standin.dnssd.DnssdStandIn;
import standin.volumio.VolumioStandIn;

@RunWith(RobolectricTestRunner.class)
public class MusicsBrowserFragmentTest {

    @AfterClass
    public static void stopDevice() {
        DeviceScreens.stopDevice();
    }

    private static String title(RecyclerView list, int position) {
        return ((TextView) row(list, position).findViewById(R.id.browse_title)).getText().toString();
    }

    /** Home's drawer → 更多 → SocketIO → the player found over DNS-SD → its library. */
    @Test
    public void thePlayerPickedFromSocketIOIsBrowsedIntoAFolderBackAndPlayed() throws Exception {
        HomeActivity home = DeviceScreens.loggedInHome();
        try (VolumioStandIn standIn = new VolumioStandIn(freePort()); DnssdStandIn player = new DnssdStandIn(standIn.getPort())) {
            home.showNavbar();
            UsbHome.menu(home, R.string.more);
            // Clearing the queue means the next intent read is the one the SocketIO button starts.
            shadowOf(home).clearNextStartedActivities();
            home.moreFragment.getView().findViewById(R.id.btn_socketio).performClick();
            // Robolectric records started activities instead of launching them, so the screen is
            // built from the recorded intent.
            ActivityController<RegTypeActivity> screen =
                    Robolectric.buildActivity(RegTypeActivity.class, shadowOf(home).getNextStartedActivity()).setup();
            RegTypeActivity activity = screen.get();
            RecyclerView players = activity.findViewById(R.id.recycler_view);
            ServiceAdapter found = (ServiceAdapter) players.getAdapter();
            // Discovery runs on other threads; the wait also needs a resolved IPv4 address so the
            // row clicked has somewhere to connect.
            waitFor(() -> found.getItemCount() > 0 && found.getItem(0).getInet4Address() != null);
            row(players, 0).performClick();

            // connected: the library takes the list's place
            waitFor(() -> activity.findViewById(R.id.folder_pre) != null);
            RecyclerView list = activity.findViewById(R.id.recycler_view);
            View back = activity.findViewById(R.id.folder_pre);
            // The root level shows two entries with "USB" first, and the back control stays hidden
            // there.
            waitFor(() -> list.getAdapter().getItemCount() == 2);
            assertEquals("USB", title(list, 0));
            assertEquals(View.GONE, back.getVisibility());

            // Opening USB lists three entries; the third opens a folder holding one track, and
            // back becomes visible below the root.
            row(list, 0).performClick();
            waitFor(() -> list.getAdapter().getItemCount() == 3);
            row(list, 2).performClick();
            waitFor(() -> list.getAdapter().getItemCount() == 1);
            assertEquals("第一首", title(list, 0));
            assertEquals(View.VISIBLE, back.getVisibility());

            // Back returns to the USB level, which has three entries again.
            back.performClick();
            waitFor(() -> list.getAdapter().getItemCount() == 3);
            assertEquals("夜曲", title(list, 1));
            row(list, 1).performClick();
            waitFor(() -> "夜曲".equals(standIn.getCurrentTitle()));
            assertEquals("play", standIn.getStatus());
            screen.pause().stop().destroy();
        }
    }
}
