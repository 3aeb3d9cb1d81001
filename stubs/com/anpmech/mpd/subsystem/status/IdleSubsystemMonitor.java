// Replacement for the MPD client library (JMPDComm): keeps an MPD object's status up to date. On its own
// connection to the same server it reads "status", then waits in "idle" for the chosen subsystems to change, and
// again. While the MPD object is not connected it waits for it.
package com.anpmech.mpd.subsystem.status;

import com.anpmech.mpd.Log;
import com.anpmech.mpd.MPD;
import com.anpmech.mpd.connection.MPDConnection;
import com.anpmech.mpd.connection.MPDConnectionListener;
import com.anpmech.mpd.exception.MPDException;

import java.io.IOException;

public class IdleSubsystemMonitor implements Runnable, MPDConnectionListener {

    private static final String TAG = "IdleSubsystemMonitor";

    private static final long WAIT_MS = 200L;

    private final MPD mMPD;

    private volatile String[] mSubsystems = new String[0];

    private volatile boolean mStopped = true;

    private volatile MPDConnection mIdleConnection;

    public IdleSubsystemMonitor(final MPD mpd) {
        mMPD = mpd;
        mpd.getConnection().addListener(this);
    }

    public void setSupportedSubsystems(final String... subsystems) {
        mSubsystems = subsystems.clone();
    }

    /** Starts the monitor thread; does nothing while it runs. */
    public synchronized void start() {
        if (!mStopped) {
            return;
        }
        mStopped = false;
        final Thread thread = new Thread(this, TAG);
        thread.setDaemon(true);
        thread.start();
    }

    public synchronized void stop() {
        mStopped = true;
        closeIdleConnection();
    }

    public boolean isStopped() {
        return mStopped;
    }

    @Override
    public void run() {
        while (!mStopped) {
            if (!mMPD.isConnected()) {
                pause();
                continue;
            }
            final MPDConnection idle = new MPDConnection(0);
            mIdleConnection = idle;
            try {
                idle.connect(mMPD.getHostAddress().getHostAddress(), mMPD.getHostPort(),
                        mMPD.getDefaultPassword()).get();
                while (!mStopped && mMPD.isConnected() && idle.isConnected()) {
                    mMPD.getStatus().update(idle.send("status"));
                    idle.send("idle", mSubsystems);
                }
            } catch (final IOException | MPDException e) {
                Log.debug(TAG, "Idle connection ended: " + e);
                pause();
            } finally {
                idle.disconnect();
            }
        }
    }

    private void closeIdleConnection() {
        final MPDConnection idle = mIdleConnection;
        if (idle != null) {
            idle.disconnect();
        }
    }

    private static void pause() {
        try {
            Thread.sleep(WAIT_MS);
        } catch (final InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    @Override
    public void connectionConnecting() {
    }

    @Override
    public void connectionConnected(final int version) {
    }

    /** The MPD object lost its server: drop the idle connection, so the status comes from the next one. */
    @Override
    public void connectionDisconnected(final String message) {
        mMPD.getStatus().invalidate();
        closeIdleConnection();
    }
}
