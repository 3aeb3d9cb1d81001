// Replacement for the MPD client library (JMPDComm): one audio output of the MPD server.
package com.anpmech.mpd.subsystem;

import java.util.Map;

public class AudioOutput {

    private final Map<String, String> mValues;

    public AudioOutput(final Map<String, String> values) {
        mValues = values;
    }

    public int getId() {
        return Integer.parseInt(mValues.get("outputid"));
    }

    public String getName() {
        return mValues.get("outputname");
    }

    public boolean isEnabled() {
        return "1".equals(mValues.get("outputenabled"));
    }

    @Override
    public String toString() {
        return mValues.toString();
    }
}
