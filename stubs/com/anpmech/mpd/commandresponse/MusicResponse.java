// Replacement for the MPD client library (JMPDComm): the songs of a "search" answer.
package com.anpmech.mpd.commandresponse;

import com.anpmech.mpd.item.Music;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MusicResponse extends AbstractList<Music> {

    private final List<Music> mSongs = new ArrayList<>();

    /** Each song's block starts at its "file" line. */
    public MusicResponse(final List<String> lines) {
        Map<String, String> block = null;
        for (final String line : lines) {
            final Map.Entry<String, String> entry = KeyValueResponse.entry(line);
            if ("file".equals(entry.getKey())) {
                block = new LinkedHashMap<>();
                mSongs.add(new Music(block));
            }
            if (block != null) {
                block.put(entry.getKey(), entry.getValue());
            }
        }
    }

    @Override
    public Music get(final int index) {
        return mSongs.get(index);
    }

    @Override
    public int size() {
        return mSongs.size();
    }
}
