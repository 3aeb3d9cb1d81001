// Replacement for the MPD client library (JMPDComm): one song of the MPD database.
package com.anpmech.mpd.item;

import java.util.Map;

public class Music {

    private final Map<String, String> mTags;

    public Music(final Map<String, String> tags) {
        mTags = tags;
    }

    /** The song's path in the MPD database. */
    public String getFullPath() {
        return mTags.get("file");
    }

    @Override
    public String toString() {
        return mTags.toString();
    }
}
