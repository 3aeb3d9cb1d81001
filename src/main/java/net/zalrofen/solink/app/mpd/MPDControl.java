package net.zalrofen.solink.app.mpd;

import android.util.Log;

import com.anpmech.mpd.MPD;
import com.anpmech.mpd.exception.MPDException;
import com.anpmech.mpd.subsystem.status.MPDStatusMap;

import java.io.IOException;

/**
 * Player actions sent to the MPD server of ClientService.
 */
public final class MPDControl {

    private static final String TAG = MPDControl.class.getSimpleName();

    private static final String FULLY_QUALIFIED_NAME = "net.zalrofen.solink.app.mpd.MPDControl.";

    /** Seeks the current song to the given second. */
    public static final String ACTION_SEEK = FULLY_QUALIFIED_NAME + "SEEK";

    public static final String ACTION_VOLUME_STEP_UP = FULLY_QUALIFIED_NAME + "VOLUME_STEP_UP";

    public static final String ACTION_VOLUME_STEP_DOWN = FULLY_QUALIFIED_NAME + "VOLUME_STEP_DOWN";

    /** 音量每次调节 5 */
    private static final int VOLUME_STEP = 5;

    private MPDControl() {
    }

    public static void run(final String userCommand) {
        run(userCommand, 0L);
    }

    /**
     * @param userCommand one of the ACTION_ names
     * @param value       the seconds for ACTION_SEEK, unused otherwise
     */
    public static void run(final String userCommand, final long value) {
        final MPD mpd = ClientService.getInstance().getmMPD();
        try {
            switch (userCommand) {
                case ACTION_SEEK:
                    mpd.getPlayback().seek(value);
                    break;
                case ACTION_VOLUME_STEP_UP:
                    mpd.getPlayback().setVolume(Math.min(100, currentVolume(mpd) + VOLUME_STEP));
                    break;
                case ACTION_VOLUME_STEP_DOWN:
                    mpd.getPlayback().setVolume(Math.max(0, currentVolume(mpd) - VOLUME_STEP));
                    break;
                default:
                    Log.w(TAG, "Unknown action: " + userCommand);
                    break;
            }
        } catch (IOException | MPDException e) {
            Log.e(TAG, "Failed to run " + userCommand, e);
        }
    }

    /**
     * The server's volume now, asked on the command connection: the status the idle monitor keeps
     * follows a setvol only after its next round trip, so a step right after a step would start
     * from the old volume.
     */
    private static int currentVolume(final MPD mpd) throws IOException, MPDException {
        final MPDStatusMap status = new MPDStatusMap();
        status.update(mpd.getConnection().send("status"));
        return status.getVolume();
    }
}
