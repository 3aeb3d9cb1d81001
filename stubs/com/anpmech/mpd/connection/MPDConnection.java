// Replacement for the MPD client library (JMPDComm): one TCP connection to an MPD server. Commands run one after
// another on the connection's own thread, so a caller on the UI thread only waits for the answer.
package com.anpmech.mpd.connection;

import com.anpmech.mpd.Log;
import com.anpmech.mpd.exception.MPDException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class MPDConnection {

    private static final String TAG = "MPDConnection";

    private static final String GREETING = "OK MPD ";

    private static final int CONNECT_TIMEOUT = 5000;

    private final ThreadPoolExecutor mExecutor = new ThreadPoolExecutor(0, 1, 30L, TimeUnit.SECONDS,
            new LinkedBlockingQueue<Runnable>(), r -> {
                final Thread thread = new Thread(r, TAG);
                thread.setDaemon(true);
                return thread;
            });

    private final List<MPDConnectionListener> mListeners = new CopyOnWriteArrayList<>();

    /** Read timeout in ms, 0 for none (an idle connection waits as long as the server does). */
    private final int mReadTimeout;

    private volatile Set<String> mAvailableCommands = Collections.emptySet();

    private volatile boolean mConnected;

    private volatile Socket mSocket;

    private BufferedReader mReader;

    private Writer mWriter;

    private InetAddress mHostAddress;

    private int mHostPort;

    public MPDConnection(final int readTimeout) {
        mReadTimeout = readTimeout;
    }

    /** Builds a command line: the command, then each non-null argument quoted. */
    public static String commandLine(final CharSequence command, final CharSequence... args) {
        final StringBuilder line = new StringBuilder(command);
        if (args != null) {
            for (final CharSequence arg : args) {
                if (arg != null) {
                    line.append(" \"");
                    line.append(arg.toString().replace("\\", "\\\\").replace("\"", "\\\""));
                    line.append('"');
                }
            }
        }
        return line.toString();
    }

    public void addListener(final MPDConnectionListener listener) {
        mListeners.add(listener);
    }

    public void removeListener(final MPDConnectionListener listener) {
        mListeners.remove(listener);
    }

    /**
     * Connects on the connection's thread (closing any earlier socket first) and reads the commands the server
     * offers. The answer of {@code commands} is the result.
     */
    public ResultFuture connect(final String host, final int port, final CharSequence password) {
        return new ResultFuture(mExecutor.submit(() -> {
            close("Reconnecting");
            for (final MPDConnectionListener listener : mListeners) {
                listener.connectionConnecting();
            }
            final InetAddress address = InetAddress.getByName(host);
            final Socket socket = new Socket();
            try {
                socket.connect(new InetSocketAddress(address, port), CONNECT_TIMEOUT);
                socket.setSoTimeout(mReadTimeout);
                mReader = new BufferedReader(new InputStreamReader(socket.getInputStream(),
                        StandardCharsets.UTF_8));
                mWriter = new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8);
                final String greeting = mReader.readLine();
                if (greeting == null || !greeting.startsWith(GREETING)) {
                    throw new IOException("Not an MPD server: " + greeting);
                }
                mSocket = socket;
                if (password != null) {
                    exchange(commandLine("password", password));
                }
                final CommandResult commands = exchange("commands");
                final Set<String> available = new HashSet<>();
                for (final String line : commands.getLines()) {
                    if (line.startsWith("command: ")) {
                        available.add(line.substring("command: ".length()));
                    }
                }
                mAvailableCommands = available;
                mHostAddress = address;
                mHostPort = port;
                mConnected = true;
                for (final MPDConnectionListener listener : mListeners) {
                    listener.connectionConnected(protocolMinor(greeting));
                }
                return commands;
            } catch (final IOException | MPDException | RuntimeException e) {
                Log.debug(TAG, "Connection to " + host + ':' + port + " failed: " + e);
                mSocket = socket;
                close(e.toString());
                throw e;
            }
        }));
    }

    private static int protocolMinor(final String greeting) {
        final String[] parts = greeting.substring(GREETING.length()).split("\\.");
        try {
            return parts.length > 1 ? Integer.parseInt(parts[1].trim()) : 0;
        } catch (final NumberFormatException e) {
            return 0;
        }
    }

    public boolean isConnected() {
        return mConnected;
    }

    public InetAddress getHostAddress() {
        return mHostAddress;
    }

    public int getHostPort() {
        return mHostPort;
    }

    /** True when the server listed this command in its answer to {@code commands}. */
    public boolean isCommandAvailable(final String command) {
        return mAvailableCommands.contains(command);
    }

    /** Sends a command and returns the answer's lines. */
    public List<String> send(final CharSequence command, final CharSequence... args)
            throws IOException, MPDException {
        return submit(command, args).get().getLines();
    }

    /** Queues a command; the answer is read from the returned future. */
    public ResultFuture submit(final CharSequence command, final CharSequence... args) {
        return execute(commandLine(command, args));
    }

    /** Queues raw command text (one or more lines, e.g. a command list). */
    public ResultFuture execute(final String commandText) {
        return new ResultFuture(mExecutor.submit(() -> exchange(commandText)));
    }

    /** Sends a command the server answers by closing the connection (kill), then closes it here. */
    public void sendAndClose(final CharSequence command) throws IOException {
        try {
            mExecutor.submit(() -> {
                checkConnected();
                mWriter.write(command + "\n");
                mWriter.flush();
                close("Closed after " + command);
                return null;
            }).get();
        } catch (final InterruptedException e) {
            Thread.currentThread().interrupt();
        } catch (final java.util.concurrent.ExecutionException e) {
            throw e.getCause() instanceof IOException ? (IOException) e.getCause() : new IOException(e.getCause());
        }
    }

    /** Closes the socket now, from any thread; a command waiting for an answer fails. */
    public void disconnect() {
        close("Disconnected");
    }

    private void checkConnected() throws IOException {
        if (!mConnected || mSocket == null) {
            throw new IOException("Not connected to an MPD server");
        }
    }

    private CommandResult exchange(final String commandText) throws IOException, MPDException {
        if (mSocket == null) {
            throw new IOException("Not connected to an MPD server");
        }
        try {
            mWriter.write(commandText + "\n");
            mWriter.flush();
            final List<String> lines = new ArrayList<>();
            while (true) {
                final String line = mReader.readLine();
                if (line == null) {
                    throw new IOException("Connection closed by the MPD server");
                }
                if ("OK".equals(line)) {
                    return new CommandResult(lines);
                }
                if (line.startsWith("ACK ")) {
                    throw new MPDException(line);
                }
                lines.add(line);
            }
        } catch (final IOException e) {
            close(e.toString());
            throw e;
        }
    }

    private synchronized void close(final String message) {
        final Socket socket = mSocket;
        final boolean wasConnected = mConnected;
        mConnected = false;
        mSocket = null;
        if (socket != null) {
            try {
                socket.close();
            } catch (final IOException ignored) {
                // Nothing more to do with a socket that cannot close.
            }
        }
        if (wasConnected) {
            for (final MPDConnectionListener listener : mListeners) {
                listener.connectionDisconnected(message);
            }
        }
    }
}
