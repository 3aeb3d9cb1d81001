/*
 * One Robolectric test puts ShareFragment in a host activity and walks it through local browsing
 * and DLNA casting. The list starts at three media folders. A refresh picks a renderer and shows
 * its name. Tapping the music folder lists the single song file the test created, and tapping the
 * song makes that renderer play the file's URI. The back button then returns the list to the three
 * folders.
 */
package net.zalrofen.solink.app.ui.fragment;

import static net.zalrofen.solink.app.ui.DeviceScreens.row;
import static net.zalrofen.solink.app.volumio.VolumioTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.yanbo.lib_screen.manager.ControlManager;
import com.yanbo.lib_screen.manager.DeviceManager;

import java.io.File;

import net.zalrofen.solink.app.R;

import net.zalrofen.solink.app.volumio.VolumioTestSupport.HostActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.dlna.DlnaRenderer;

@RunWith(RobolectricTestRunner.class)
public class ShareFragmentTest {

    private static String name(RecyclerView list, int position) {
        return ((TextView) row(list, position).findViewById(R.id.files_name)).getText().toString();
    }

    @Test
    public void picksTheRendererBrowsesLocalMusicAndCastsATrack() throws Exception {
        // mkdirs and createNewFile leave an empty song.mp3 in the public music folder; only its
        // name and URI matter to the checks.
        File music = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC);
        music.mkdirs();
        File song = new File(music, "song.mp3");
        song.createNewFile();

        HostActivity activity = Robolectric.buildActivity(HostActivity.class).setup().get();
        // commitNow adds the fragment at once, so its views can be looked up on the next lines.
        activity.getSupportFragmentManager().beginTransaction()
                .replace(R.id.first_panel, new ShareFragment()).commitNow();
        RecyclerView list = activity.findViewById(R.id.media_recy);
        TextView title = activity.findViewById(R.id.dev_name_tv);

        // the root of the local media: one folder each for music, movies, pictures
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3);
        assertEquals(Environment.DIRECTORY_MUSIC, name(list, 0));

        activity.findViewById(R.id.refresh_devices).performClick();
        // The first renderer DlnaRenderer knows of is taken as the one the refresh selected, and
        // both the title and DeviceManager's current device are checked against it.
        DlnaRenderer renderer = DlnaRenderer.all().get(0);
        assertEquals("Solink 客厅音箱", title.getText().toString());
        assertSame(renderer.getClingDevice(), DeviceManager.getInstance().getCurrClingDevice());

        // Row 0 is the music folder, by the check above.
        row(list, 0).performClick();
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("song.mp3", name(list, 0));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.back_).getVisibility());

        row(list, 0).performClick();
        // This is checked right after the click with no wait, so the cast has reached the renderer
        // by the time performClick returns.
        assertEquals(DlnaRenderer.PLAYING, renderer.getTransportState());
        assertEquals(song.toURI().toString(), renderer.getCurrentUri());
        assertEquals(ControlManager.CastState.PLAYING, ControlManager.getInstance().getState());

        activity.findViewById(R.id.back_).performClick();
        waitFor(() -> list.getAdapter().getItemCount() == 3);
    }
}
