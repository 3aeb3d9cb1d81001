/*
 * Drives MPDControl.run with the action strings the app's controls send and checks, through the
 * connected MPD client, that the server's volume and playback position change. Each change is read
 * back with StandInMpd.waitFor, because status updates reach the client asynchronously.
 */
package net.zalrofen.solink.app.mpd;

import static org.junit.Assert.assertEquals;

import com.anpmech.mpd.MPD;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MPDControlTest {

    @Test
    public void volumeStepsChangeTheVolumeByFive() throws Exception {
        MPD mpd = StandInMpd.connect().getmMPD();
        // Setting a known start volume first makes the step arithmetic exact: 50 up one step is
        // 55, then down two steps is 45.
        mpd.getPlayback().setVolume(50);
        StandInMpd.waitFor(() -> mpd.getStatus().getVolume() == 50);

        // as HomeActivity's volume keys do
        MPDControl.run("net.zalrofen.solink.app.mpd.MPDControl.VOLUME_STEP_UP");
        StandInMpd.waitFor(() -> mpd.getStatus().getVolume() == 55);

        MPDControl.run("net.zalrofen.solink.app.mpd.MPDControl.VOLUME_STEP_DOWN");
        MPDControl.run("net.zalrofen.solink.app.mpd.MPDControl.VOLUME_STEP_DOWN");
        StandInMpd.waitFor(() -> mpd.getStatus().getVolume() == 45);
    }

    @Test
    public void volumeStepsStopAtTheEnds() throws Exception {
        MPD mpd = StandInMpd.connect().getmMPD();
        mpd.getPlayback().setVolume(98);
        StandInMpd.waitFor(() -> mpd.getStatus().getVolume() == 98);

        // 98 plus a step of five would be 103, so the volume is clamped to 100; likewise 3 minus
        // five ends at 0 and not at -2.
        MPDControl.run("net.zalrofen.solink.app.mpd.MPDControl.VOLUME_STEP_UP");
        StandInMpd.waitFor(() -> mpd.getStatus().getVolume() == 100);

        mpd.getPlayback().setVolume(3);
        StandInMpd.waitFor(() -> mpd.getStatus().getVolume() == 3);
        MPDControl.run("net.zalrofen.solink.app.mpd.MPDControl.VOLUME_STEP_DOWN");
        StandInMpd.waitFor(() -> mpd.getStatus().getVolume() == 0);
    }

    @Test
    public void seekMovesInTheCurrentSong() throws Exception {
        MPD mpd = StandInMpd.connect().getmMPD();

        // as the CUE "next" button does, in whole seconds
        MPDControl.run("net.zalrofen.solink.app.mpd.MPDControl.SEEK", 195020 / 1000);

        // Compared with >= because playback keeps advancing after the seek before the status is
        // read.
        StandInMpd.waitFor(() -> mpd.getStatus().getElapsedTime() >= 195);
        assertEquals(240, mpd.getStatus().getTotalTime());
    }
}
