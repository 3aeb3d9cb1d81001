// Replacement for the MPD client library (JMPDComm): the audio outputs listed by "outputs".
package com.anpmech.mpd.commandresponse;

import com.anpmech.mpd.subsystem.AudioOutput;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AudioOutputResponse extends AbstractList<AudioOutput> {

    private final List<AudioOutput> mOutputs = new ArrayList<>();

    /** Each output's block starts at its "outputid" line. */
    public AudioOutputResponse(final List<String> lines) {
        Map<String, String> block = null;
        for (final String line : lines) {
            final Map.Entry<String, String> entry = KeyValueResponse.entry(line);
            if ("outputid".equals(entry.getKey())) {
                block = new LinkedHashMap<>();
                mOutputs.add(new AudioOutput(block));
            }
            if (block != null) {
                block.put(entry.getKey(), entry.getValue());
            }
        }
    }

    @Override
    public AudioOutput get(final int index) {
        return mOutputs.get(index);
    }

    @Override
    public int size() {
        return mOutputs.size();
    }
}
