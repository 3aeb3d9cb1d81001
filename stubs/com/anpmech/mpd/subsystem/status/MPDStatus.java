// Replacement for the MPD client library (JMPDComm): the player status of an MPD server.
package com.anpmech.mpd.subsystem.status;

public interface MPDStatus {

    int STATE_UNKNOWN = 0;

    int STATE_STOPPED = 1;

    int STATE_PAUSED = 2;

    int STATE_PLAYING = 3;

    /** Length of the current song in seconds. */
    long getTotalTime();

    /** Position in the current song in seconds. */
    long getElapsedTime();

    boolean isState(int state);
}
