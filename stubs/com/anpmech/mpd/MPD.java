// Replacement for the MPD client library (JMPDComm): the controller of one MPD server, over a TCP connection.
package com.anpmech.mpd;

import com.anpmech.mpd.commandresponse.AudioOutputResponse;
import com.anpmech.mpd.commandresponse.MusicResponse;
import com.anpmech.mpd.connection.MPDConnection;
import com.anpmech.mpd.exception.MPDException;
import com.anpmech.mpd.item.Music;
import com.anpmech.mpd.subsystem.Playback;
import com.anpmech.mpd.subsystem.status.MPDStatusMap;

import java.io.IOException;
import java.net.InetAddress;

public class MPD {

    /** Read timeout of the command connection in ms. */
    private static final int READ_TIMEOUT = 10000;

    private final MPDConnection mConnection = new MPDConnection(READ_TIMEOUT);

    private final MPDStatusMap mStatus = new MPDStatusMap();

    private final Playback mPlayback = new Playback(mConnection);

    private CharSequence mPassword;

    public boolean isConnected() {
        return mConnection.isConnected();
    }

    public InetAddress getHostAddress() {
        return mConnection.getHostAddress();
    }

    public int getHostPort() {
        return mConnection.getHostPort();
    }

    /** Connects in the background; {@link #isConnected()} turns true once the server has answered. */
    public void connect(final String server, final int port) {
        mConnection.connect(server, port, mPassword);
    }

    public void setDefaultPassword(final CharSequence password) {
        mPassword = password;
    }

    public CharSequence getDefaultPassword() {
        return mPassword;
    }

    public void disconnect() throws IOException {
        mConnection.disconnect();
    }

    /** Asks the server to end itself ("kill"); the server closes the connection. */
    public void shutdown() throws IOException {
        mConnection.sendAndClose("kill");
    }

    /** The command connection. */
    public MPDConnection getConnection() {
        return mConnection;
    }

    /** The status last read by the idle monitor. */
    public MPDStatusMap getStatus() {
        return mStatus;
    }

    public Playback getPlayback() {
        return mPlayback;
    }

    public AudioOutputResponse getOutputs() throws IOException, MPDException {
        return new AudioOutputResponse(mConnection.send("outputs"));
    }

    public void enableOutput(final int id) throws IOException, MPDException {
        mConnection.send("enableoutput", String.valueOf(id));
    }

    public void disableOutput(final int id) throws IOException, MPDException {
        mConnection.send("disableoutput", String.valueOf(id));
    }

    public MusicResponse search(final String type, final String locator) throws IOException, MPDException {
        return new MusicResponse(mConnection.send("search", type, locator));
    }

    /**
     * Adds a song to the queue in one command list: with replace the queue is cleared first; with play the
     * added song starts.
     */
    public void add(final Music music, final boolean replace, final boolean play) throws IOException, MPDException {
        final int position = replace ? 0 : mStatus.getPlaylistLength();
        final StringBuilder commands = new StringBuilder("command_list_begin\n");
        if (replace) {
            commands.append("clear\n");
        }
        commands.append(MPDConnection.commandLine("add", music.getFullPath())).append('\n');
        if (play) {
            commands.append(MPDConnection.commandLine("play", String.valueOf(position))).append('\n');
        }
        commands.append("command_list_end");
        mConnection.execute(commands.toString()).get();
    }
}
