// Replacement for the MPD client library (JMPDComm): the error an MPD server reports with an ACK line.
package com.anpmech.mpd.exception;

public class MPDException extends Exception {

    /** The code of the ACK line, "ACK [code@position] {command} message"; -1 if none. */
    public final int mErrorCode;

    public MPDException(final String ackLine) {
        super(ackLine);
        mErrorCode = parseCode(ackLine);
    }

    private static int parseCode(final String ackLine) {
        final int start = ackLine.indexOf('[');
        final int end = ackLine.indexOf('@', start + 1);
        if (start < 0 || end < 0) {
            return -1;
        }
        try {
            return Integer.parseInt(ackLine.substring(start + 1, end));
        } catch (final NumberFormatException e) {
            return -1;
        }
    }
}
