// Replacement for the MPD client library (JMPDComm): playback commands on an MPD connection.
package com.anpmech.mpd.subsystem;

import com.anpmech.mpd.connection.MPDConnection;
import com.anpmech.mpd.exception.MPDException;

import java.io.IOException;

public class Playback {

    private final MPDConnection mConnection;

    public Playback(final MPDConnection connection) {
        mConnection = connection;
    }

    public void pause() throws IOException, MPDException {
        mConnection.send("pause", "1");
    }

    /** Seeks in the current song to this many seconds. */
    public void seek(final long seconds) throws IOException, MPDException {
        mConnection.send("seekcur", String.valueOf(seconds));
    }

    public void setVolume(final int volume) throws IOException, MPDException {
        mConnection.send("setvol", String.valueOf(volume));
    }
}
