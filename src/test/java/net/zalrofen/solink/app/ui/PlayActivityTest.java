/*
 * Runs PlayActivity against the DeviceHttp server that DeviceScreens starts once for the class.
 * The first test loads two songs into the device's list and opens the player on the first. It then
 * taps play, drags the seek bar and taps next, waiting each time with deviceShows for the device
 * status to change and with waitFor for the screen's time labels. The second test favours a song
 * and closes the player before the device answers. It then waits while that answer reaches the
 * main looper, so any exception raised in the closed player fails the test.
 */
package net.zalrofen.solink.app.ui;

import static net.zalrofen.solink.app.ui.DeviceScreens.MUSIC;
import static net.zalrofen.solink.app.ui.DeviceScreens.ask;
import static net.zalrofen.solink.app.ui.DeviceScreens.deviceShows;
import static net.zalrofen.solink.app.ui.DeviceScreens.status;
import static net.zalrofen.solink.app.ui.DeviceScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.SeekBar;
import android.widget.TextView;

import net.zalrofen.solink.app.R;
import net.zalrofen.solink.app.back.AppStatusManager;
import net.zalrofen.solink.app.net.VolleyDao;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import standin.device.DeviceHttp;

/** The player screen against the device stand-in: it starts the file, shows its status and drives it. */
@RunWith(RobolectricTestRunner.class)
public class PlayActivityTest {
    /**
     * Both paths sit under DeviceScreens.MUSIC and are compared with the file URI the device
     * status reports.
     */
    private static final String NIGHT = MUSIC + "/夜曲.flac";
    private static final String FAR = MUSIC + "/远方.mp3";

    @BeforeClass
    public static void startDevice() throws Exception {
        DeviceScreens.startDevice();
    }

    @AfterClass
    public static void stopDevice() {
        DeviceScreens.stopDevice();
    }

    private static String text(PlayActivity player, int id) {
        return ((TextView) player.findViewById(id)).getText().toString();
    }

    @Test
    public void playsTheFileShowsItsStatusPausesSeeksAndGoesToTheNext() throws Exception {
        // Places both files in the device's audio list, so the next button has FAR to move to
        // after NIGHT.
        ask("Playback.Action", "{\"cmd\":\"UPDATE_LIST_AUDIO\",\"value\":[\"" + NIGHT + "\",\"" + FAR + "\"]}");
        AppStatusManager.get().setNormal();
        // Points VolleyDao at the local server on DeviceHttp.PORT, which is where the player's
        // requests go.
        VolleyDao.setConnectParam("127.0.0.1", DeviceHttp.PORT, "<account>", "<password>");
        PlayActivity player = Robolectric.buildActivity(PlayActivity.class, new Intent()
                .putExtra("videoPath", NIGHT).putExtra("playType", 2).putExtra("isPlay", true)).setup().get();

        deviceShows(() -> status() != null && NIGHT.equals(status().getAsJsonObject("file").get("uri").getAsString()));
        // The device's total time of a song is 4 minutes.
        waitFor(() -> text(player, R.id.tv_audio_total_time).equals("04:00"));

        player.findViewById(R.id.lottie_play_audio).performClick();
        // This tap on the playing song changes the device's status to 1.
        deviceShows(() -> status().get("status").getAsInt() == 1);

        SeekBar bar = player.findViewById(R.id.sb_audio_process);
        SeekBar.OnSeekBarChangeListener drag = shadowOf(bar).getOnSeekBarChangeListener();
        // Calling the listener's start and stop around setProgress reproduces a drag. The 120000
        // ms becomes the device's elapsed time, and the label reads 02:00.
        drag.onStartTrackingTouch(bar);
        bar.setProgress(120000);
        drag.onStopTrackingTouch(bar);
        deviceShows(() -> status().getAsJsonObject("times").get("elapse").getAsLong() == 120000);
        waitFor(() -> text(player, R.id.tv_audio_current_time).equals("02:00"));

        player.findViewById(R.id.ib_play_next).performClick();
        deviceShows(() -> FAR.equals(status().getAsJsonObject("file").get("uri").getAsString()));
        // After the next button, the device reports status 0 for the new file.
        assertEquals(0, status().get("status").getAsInt());
    }

    @Test
    public void aFavouriteAnsweredAfterThePlayerClosedIsDropped() throws Exception {
        AppStatusManager.get().setNormal();
        VolleyDao.setConnectParam("127.0.0.1", DeviceHttp.PORT, "<account>", "<password>");
        ActivityController<PlayActivity> controller = Robolectric.buildActivity(PlayActivity.class, new Intent()
                .putExtra("videoPath", FAR).putExtra("playType", 2)).setup();
        // Favours the song, then goes back and destroys the player fully, so the device's answer
        // to the favourite arrives after the activity is gone.
        controller.get().findViewById(R.id.ll_play_favor).performClick();
        controller.get().findViewById(R.id.ll_back).performClick();
        controller.pause().stop().destroy();

        // FAR showing up in the device's "我喜欢" list proves the favourite request reached it.
        deviceShows(() -> ask("Playlist.GetAllMusic", "{\"source\":{\"uri\":\"我喜欢\"}}").toString().contains(FAR));
        // the device's answer reaches the main looper meanwhile
        long end = System.currentTimeMillis() + 1000;
        // Polls for a full second of wall time, so the late answer is handled while the test is
        // still running.
        waitFor(() -> System.currentTimeMillis() > end);
    }
}
