// Replacement for the MPD client library (JMPDComm): the pending answer of a command sent on a connection.
package com.anpmech.mpd.connection;

import com.anpmech.mpd.exception.MPDException;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

public class ResultFuture {

    private final Future<CommandResult> mFuture;

    ResultFuture(final Future<CommandResult> future) {
        mFuture = future;
    }

    /** Waits for the answer. */
    public CommandResult get() throws IOException, MPDException {
        try {
            return mFuture.get();
        } catch (final InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new InterruptedIOException("Interrupted while waiting for the MPD answer");
        } catch (final ExecutionException e) {
            final Throwable cause = e.getCause();
            if (cause instanceof IOException) {
                throw (IOException) cause;
            }
            if (cause instanceof MPDException) {
                throw (MPDException) cause;
            }
            if (cause instanceof RuntimeException) {
                throw (RuntimeException) cause;
            }
            throw new IOException(cause);
        }
    }
}
