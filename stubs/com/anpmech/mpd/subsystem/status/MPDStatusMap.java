// Replacement for the MPD client library (JMPDComm): the last "status" answer of an MPD server, kept as a map.
package com.anpmech.mpd.subsystem.status;

import com.anpmech.mpd.commandresponse.KeyValueResponse;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MPDStatusMap implements MPDStatus {

    private volatile Map<String, String> mValues = Collections.emptyMap();

    private volatile boolean mValid;

    /** Stores a "status" answer. */
    public void update(final List<String> lines) {
        final Map<String, String> values = new HashMap<>();
        for (final String line : lines) {
            final Map.Entry<String, String> entry = KeyValueResponse.entry(line);
            values.put(entry.getKey(), entry.getValue());
        }
        mValues = values;
        mValid = true;
    }

    /** Forgets the stored status (the connection is gone). */
    public void invalidate() {
        mValid = false;
        mValues = Collections.emptyMap();
    }

    /** True once a "status" answer has been stored. */
    public boolean isValid() {
        return mValid;
    }

    public int getState() {
        final String state = mValues.get("state");
        if ("play".equals(state)) {
            return STATE_PLAYING;
        }
        if ("pause".equals(state)) {
            return STATE_PAUSED;
        }
        if ("stop".equals(state)) {
            return STATE_STOPPED;
        }
        return STATE_UNKNOWN;
    }

    @Override
    public boolean isState(final int state) {
        return getState() == state;
    }

    /** The mixer volume 0..100, or -1 when the server has none. */
    public int getVolume() {
        return (int) number("volume", -1);
    }

    public int getPlaylistLength() {
        return (int) number("playlistlength", 0);
    }

    @Override
    public long getTotalTime() {
        if (mValues.containsKey("duration")) {
            return (long) number("duration", 0);
        }
        return (long) timePart(1);
    }

    @Override
    public long getElapsedTime() {
        if (mValues.containsKey("elapsed")) {
            return (long) number("elapsed", 0);
        }
        return (long) timePart(0);
    }

    /** "time" is "elapsed:total" in whole seconds. */
    private double timePart(final int index) {
        final String time = mValues.get("time");
        if (time == null) {
            return 0;
        }
        final String[] parts = time.split(":");
        return index < parts.length ? parse(parts[index], 0) : 0;
    }

    private double number(final String key, final double fallback) {
        final String value = mValues.get(key);
        return value == null ? fallback : parse(value, fallback);
    }

    private static double parse(final String value, final double fallback) {
        try {
            return Double.parseDouble(value.trim());
        } catch (final NumberFormatException e) {
            return fallback;
        }
    }

    @Override
    public String toString() {
        return "MPDStatusMap{valid=" + mValid + ", " + mValues + '}';
    }
}
