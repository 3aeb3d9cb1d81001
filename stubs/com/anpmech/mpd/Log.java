// Replacement for the MPD client library (JMPDComm): its log helper, writing to the Android log.
package com.anpmech.mpd;

public final class Log {

    private Log() {
    }

    public static void debug(final String tag, final String message) {
        android.util.Log.d(tag, message);
    }
}
