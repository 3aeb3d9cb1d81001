package com.wm.remusic.fragment;

import static net.zalrofen.solink.app.volumio.VolumioTestSupport.freePort;
import static net.zalrofen.solink.app.volumio.VolumioTestSupport.row;
import static net.zalrofen.solink.app.volumio.VolumioTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.wm.remusic.R;
import com.wm.remusic.volumio.Volumio2Service;

import net.zalrofen.solink.app.volumio.VolumioTestSupport.HostActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.volumio.VolumioStandIn;

@RunWith(RobolectricTestRunner.class)
public class MusicsBrowserFragmentTest {

    private static String title(RecyclerView list, int position) {
        return ((TextView) row(list, position).findViewById(R.id.browse_title)).getText().toString();
    }

    @Test
    public void browsesIntoAFolderAndPlaysASong() throws Exception {
        try (VolumioStandIn standIn = new VolumioStandIn(freePort())) {
            Volumio2Service service = new Volumio2Service("http", "127.0.0.1", "" + standIn.getPort(), 3000);
            service.connect();
            waitFor(Volumio2Service::isConnected);

            HostActivity activity = Robolectric.buildActivity(HostActivity.class).setup().get();
            activity.getSupportFragmentManager().beginTransaction()
                    .replace(R.id.first_panel, new MusicsBrowserFragment()).commitNow();
            RecyclerView list = activity.findViewById(R.id.recycler_view);
            View back = activity.findViewById(R.id.folder_pre);

            waitFor(() -> list.getAdapter().getItemCount() == 2);
            assertEquals("USB", title(list, 0));
            assertEquals(View.GONE, back.getVisibility());

            row(list, 0).performClick();
            waitFor(() -> list.getAdapter().getItemCount() == 3);
            assertEquals("夜曲", title(list, 1));
            assertEquals(View.VISIBLE, back.getVisibility());

            row(list, 1).performClick();
            waitFor(() -> Volumio2Service.isPlaying());
            assertEquals("夜曲", Volumio2Service.getTrackName());
            assertEquals("夜曲", standIn.getCurrentTitle());

            back.performClick();
            waitFor(() -> list.getAdapter().getItemCount() == 2);
            assertTrue(Volumio2Service.isConnected());
            service.close();
        }
    }
}
