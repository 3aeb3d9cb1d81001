// Replacement for the MPD client library (JMPDComm): the lines an MPD server answered, without the final OK.
package com.anpmech.mpd.connection;

import java.util.Collections;
import java.util.List;

public class CommandResult {

    private final List<String> mLines;

    public CommandResult(final List<String> lines) {
        mLines = Collections.unmodifiableList(lines);
    }

    public List<String> getLines() {
        return mLines;
    }

    @Override
    public String toString() {
        return String.join("\n", mLines);
    }
}
