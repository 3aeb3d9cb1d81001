// Replacement for the MPD client library (JMPDComm): an MPD answer read as "key: value" lines.
package com.anpmech.mpd.commandresponse;

import com.anpmech.mpd.connection.CommandResult;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class KeyValueResponse implements Iterable<Map.Entry<String, String>> {

    private final List<String> mLines;

    public KeyValueResponse(final CommandResult result) {
        mLines = result.getLines();
    }

    /** Splits a line at its first ':'; the value starts after the ": " that follows the key. */
    public static Map.Entry<String, String> entry(final String line) {
        final int colon = line.indexOf(':');
        if (colon < 0) {
            throw new IllegalArgumentException("Not a key/value line: " + line);
        }
        final int valueStart = line.startsWith(" ", colon + 1) ? colon + 2 : colon + 1;
        return new AbstractMap.SimpleImmutableEntry<>(line.substring(0, colon), line.substring(valueStart));
    }

    /** The values of every line with this key, in the order received. */
    public List<String> getValues(final String key) {
        final List<String> values = new ArrayList<>();
        for (final Map.Entry<String, String> entry : this) {
            if (entry.getKey().equals(key)) {
                values.add(entry.getValue());
            }
        }
        return values;
    }

    @Override
    public Iterator<Map.Entry<String, String>> iterator() {
        final Iterator<String> lines = mLines.iterator();
        return new Iterator<Map.Entry<String, String>>() {
            @Override
            public boolean hasNext() {
                return lines.hasNext();
            }

            @Override
            public Map.Entry<String, String> next() {
                return entry(lines.next());
            }
        };
    }

    @Override
    public String toString() {
        return mLines.toString();
    }
}
