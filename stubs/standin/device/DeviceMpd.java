/*
 * Stand-in for the network player: its MPD side. A server on this machine's loopback address, on the MPD port
 * the app uses (6600), speaking the MPD protocol lines the app sends: commands, status, idle, outputs,
 * enableoutput/disableoutput, kill (ends only that connection, the server keeps running), setvol, seekcur,
 * pause/play/stop, search/add/clear and command lists, and the device's own "hdsirsnd get|set" command for the
 * EQ (baseeq and proeq: info, bands, preamp, bass, treble, mode, presets, state), the meters (vu, spectrum), the
 * audio outputs settings (aout) and mpd maintenance. It keeps its state, so what the app sets it reads back.
 * Started by DeviceStandIn.main, or alone by start().
 */
package standin.device;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class DeviceMpd {

    /** The port the app connects to (ClientService). */
    public static final int PORT = 6600;

    private static final String VERSION = "0.23.5";

    private static final int BANDS = 10;

    private static final int[] FREQUENCIES = {31, 62, 125, 250, 500, 1000, 2000, 4000, 8000, 16000};

    /** Gains run 1..20, 10.5 is flat (the app maps 1..20 onto its sliders). */
    private static final float FLAT = 10.5f;

    /** Preset n (1-based, as the app sends it: default, pop, rock, classical, jazz, vocal) adds these gains to the
     * flat line, band by band. */
    private static final float[][] PRESETS = {
            {0, 0, 0, 0, 0, 0, 0, 0, 0, 0},
            {-1, 1, 3, 4, 3, 0, -1, -1, 0, 1},
            {5, 4, 3, 1, -1, -1, 1, 3, 4, 5},
            {0, 0, 0, 0, 0, 0, -2, -3, -3, -4},
            {3, 2, 1, 2, -1, -1, 0, 1, 2, 3},
            {-2, -2, -1, 1, 3, 4, 4, 2, 0, -1},
    };

    private static final String[] COMMANDS = {
            "add", "clear", "close", "command_list_begin", "command_list_end", "command_list_ok_begin", "commands",
            "currentsong", "disableoutput", "enableoutput", "hdsirsnd", "idle", "kill", "noidle", "outputs",
            "password", "pause", "ping", "play", "search", "seekcur", "setvol", "status", "stop",
    };

    private static final Object LOCK = new Object();

    private static ServerSocket sServer;

    /** The songs the server knows, by path under its music folder /storage (the HTTP side's library). */
    private static final List<String> DATABASE = new ArrayList<>(Arrays.asList(
            "sda1/Music/晴天.flac", "sda1/Music/夜曲.flac", "sda1/Music/远方.mp3"));

    private static final int SONG_SECONDS = 240;

    private static final List<String> QUEUE = new ArrayList<>();

    private static final List<Output> OUTPUTS = new ArrayList<>();

    private static final Map<String, Eq> EQS = new HashMap<>();

    private static final Map<String, String> AOUT = new LinkedHashMap<>();

    private static final List<Client> CLIENTS = new ArrayList<>();

    private static String sState = "play";

    private static int sSong;

    private static int sVolume = 50;

    private static int sPlaylistVersion = 1;

    /** While playing: when the song was at 0 s; otherwise the elapsed seconds. */
    private static long sStartMillis;

    private static double sPausedElapsed;

    static {
        QUEUE.addAll(DATABASE);
        sStartMillis = System.currentTimeMillis();
        OUTPUTS.add(new Output(0, "UsbAudio1", true));
        OUTPUTS.add(new Output(1, "Coaxial", false));
        OUTPUTS.add(new Output(2, "HdmiAudio", false));
        EQS.put("baseeq", new Eq("Basic EQ"));
        EQS.put("proeq", new Eq("Pro EQ"));
        AOUT.put("default", "UsbAudio1");
        AOUT.put("dop", "no");
        AOUT.put("d2p", "no");
        AOUT.put("samplerate", "44100");
        AOUT.put("deepbit", "32");
        AOUT.put("precision", "24");
        AOUT.put("d2ppriority", "0");
    }

    /** Starts the server on the app's MPD port; a second call in the same program does nothing. */
    public static void start() throws IOException {
        start(PORT);
    }

    public static void start(final int port) throws IOException {
        synchronized (LOCK) {
            if (sServer != null) {
                return;
            }
            // Listens only on the loopback address, with a backlog of 50, whereas MPD listens on
            // the addresses its configuration names.
            sServer = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        }
        final Thread acceptor = new Thread(DeviceMpd::acceptLoop, "DeviceMpd");
        acceptor.setDaemon(true);
        acceptor.start();
        System.out.println("Device stand-in MPD side on " + InetAddress.getLoopbackAddress().getHostAddress()
                + ':' + port);
    }

    private static void acceptLoop() {
        while (true) {
            try {
                final Socket socket = sServer.accept();
                final Thread thread = new Thread(() -> new Client(socket).run(), "DeviceMpd client");
                thread.setDaemon(true);
                thread.start();
            } catch (final IOException e) {
                return;
            }
        }
    }

    // ---- one connection ----

    private static final class Client {
        private final Socket mSocket;
        private final Set<String> mPending = new HashSet<>();
        private BufferedReader mIn;
        private Writer mOut;

        Client(final Socket socket) {
            mSocket = socket;
        }

        void run() {
            synchronized (LOCK) {
                CLIENTS.add(this);
            }
            try {
                mIn = new BufferedReader(new InputStreamReader(mSocket.getInputStream(), StandardCharsets.UTF_8));
                mOut = new OutputStreamWriter(mSocket.getOutputStream(), StandardCharsets.UTF_8);
                write("OK MPD " + VERSION + "\n");
                String line;
                while ((line = mIn.readLine()) != null) {
                    if (line.equals("command_list_begin") || line.equals("command_list_ok_begin")) {
                        final boolean listOk = line.equals("command_list_ok_begin");
                        final List<String> list = new ArrayList<>();
                        while ((line = mIn.readLine()) != null && !line.equals("command_list_end")) {
                            list.add(line);
                        }
                        if (line == null) {
                            break;
                        }
                        runList(list, listOk);
                    } else if (!runOne(line)) {
                        break;
                    }
                }
            } catch (final IOException e) {
                // The app went away.
            } finally {
                synchronized (LOCK) {
                    CLIENTS.remove(this);
                }
                try {
                    mSocket.close();
                } catch (final IOException ignored) {
                    // Already closed.
                }
            }
        }

        /** Returns false when the connection must end (kill, close). */
        private boolean runOne(final String line) throws IOException {
            final List<String> args = tokenize(line);
            if (args.isEmpty()) {
                write("ACK [5@0] {} No command given\n");
                return true;
            }
            final String command = args.get(0);
            if (command.equals("kill") || command.equals("close")) {
                return false;
            }
            if (command.equals("idle")) {
                idle(new HashSet<>(args.subList(1, args.size())));
                return true;
            }
            if (command.equals("noidle")) {
                return true;
            }
            final StringBuilder answer = new StringBuilder();
            try {
                execute(args, answer);
                write(answer + "OK\n");
            } catch (final Ack ack) {
                write("ACK [" + ack.mCode + "@0] {" + command + "} " + ack.getMessage() + "\n");
            }
            return true;
        }

        private void runList(final List<String> lines, final boolean listOk) throws IOException {
            final StringBuilder answer = new StringBuilder();
            for (int i = 0; i < lines.size(); i++) {
                final List<String> args = tokenize(lines.get(i));
                try {
                    if (args.isEmpty() || args.get(0).equals("idle") || args.get(0).equals("kill")) {
                        throw new Ack(5, "not allowed in a command list");
                    }
                    execute(args, answer);
                    if (listOk) {
                        answer.append("list_OK\n");
                    }
                } catch (final Ack ack) {
                    write("ACK [" + ack.mCode + "@" + i + "] {" + (args.isEmpty() ? "" : args.get(0)) + "} "
                            + ack.getMessage() + "\n");
                    return;
                }
            }
            write(answer + "OK\n");
        }

        /** Waits for a change of the given subsystems (any if none), or for "noidle". */
        private void idle(final Set<String> subsystems) throws IOException {
            final List<String> changed = new ArrayList<>();
            while (true) {
                synchronized (LOCK) {
                    for (final String subsystem : new ArrayList<>(mPending)) {
                        if (subsystems.isEmpty() || subsystems.contains(subsystem)) {
                            changed.add(subsystem);
                            mPending.remove(subsystem);
                        }
                    }
                    if (changed.isEmpty()) {
                        try {
                            LOCK.wait(100L);
                        } catch (final InterruptedException e) {
                            Thread.currentThread().interrupt();
                            return;
                        }
                    }
                }
                if (!changed.isEmpty()) {
                    break;
                }
                // Any line read while waiting ends the wait and is then dropped, not just noidle;
                // MPD allows no command but noidle during idle.
                if (mIn.ready()) {
                    final String line = mIn.readLine();
                    if (line == null) {
                        throw new IOException("closed");
                    }
                    break;
                }
            }
            final StringBuilder answer = new StringBuilder();
            for (final String subsystem : changed) {
                answer.append("changed: ").append(subsystem).append('\n');
            }
            write(answer + "OK\n");
        }

        private void write(final String text) throws IOException {
            mOut.write(text);
            mOut.flush();
        }
    }

    /** Marks a subsystem changed for every connection; call with LOCK held. */
    private static void changed(final String subsystem) {
        for (final Client client : CLIENTS) {
            client.mPending.add(subsystem);
        }
        LOCK.notifyAll();
    }

    private static final class Ack extends Exception {
        final int mCode;

        Ack(final int code, final String message) {
            super(message);
            mCode = code;
        }
    }

    // ---- commands ----

    private static void execute(final List<String> args, final StringBuilder out) throws Ack {
        final String command = args.get(0);
        synchronized (LOCK) {
            switch (command) {
                case "commands":
                    for (final String name : COMMANDS) {
                        out.append("command: ").append(name).append('\n');
                    }
                    break;
                case "ping":
                // Any password is accepted and nothing is checked, whereas MPD answers a wrong
                // password with an ACK.
                case "password":
                    break;
                case "status":
                    status(out);
                    break;
                case "currentsong":
                    if (!QUEUE.isEmpty()) {
                        song(out, QUEUE.get(sSong), sSong);
                    }
                    break;
                case "outputs":
                    for (final Output output : OUTPUTS) {
                        // The plugin is always reported as alsa, whereas MPD reports the plugin
                        // each output is configured with.
                        out.append("outputid: ").append(output.mId).append('\n')
                                .append("outputname: ").append(output.mName).append('\n')
                                .append("plugin: alsa\n")
                                .append("outputenabled: ").append(output.mEnabled ? 1 : 0).append('\n');
                    }
                    break;
                case "enableoutput":
                case "disableoutput":
                    output(intArg(args, 1)).mEnabled = command.equals("enableoutput");
                    changed("output");
                    break;
                case "setvol":
                    final int volume = intArg(args, 1);
                    if (volume < 0 || volume > 100) {
                        throw new Ack(2, "Invalid volume value");
                    }
                    sVolume = volume;
                    changed("mixer");
                    break;
                case "seekcur":
                    if (QUEUE.isEmpty() || sState.equals("stop")) {
                        throw new Ack(55, "Not playing");
                    }
                    // The value is always taken as an absolute position, since a leading + or -
                    // goes into the number: "+5" seeks to 5 s and "-5" is clamped to 0. MPD seeks
                    // relative to the current time for such values.
                    final double seconds = Math.max(0, Math.min(SONG_SECONDS, numberArg(args, 1)));
                    sPausedElapsed = seconds;
                    sStartMillis = System.currentTimeMillis() - (long) (seconds * 1000);
                    changed("player");
                    break;
                case "pause":
                    // With no argument this pauses; MPD toggles the pause state instead.
                    final boolean pause = args.size() < 2 || args.get(1).equals("1");
                    if (pause && sState.equals("play")) {
                        sPausedElapsed = elapsed();
                        sState = "pause";
                    } else if (!pause && sState.equals("pause")) {
                        sStartMillis = System.currentTimeMillis() - (long) (sPausedElapsed * 1000);
                        sState = "play";
                    }
                    changed("player");
                    break;
                case "play":
                    final int position = args.size() > 1 ? intArg(args, 1) : sSong;
                    if (position < 0 || position >= QUEUE.size()) {
                        throw new Ack(2, "Bad song index");
                    }
                    sSong = position;
                    sState = "play";
                    sStartMillis = System.currentTimeMillis();
                    changed("player");
                    break;
                case "stop":
                    sState = "stop";
                    sPausedElapsed = 0;
                    changed("player");
                    break;
                case "clear":
                    QUEUE.clear();
                    sSong = 0;
                    sState = "stop";
                    sPausedElapsed = 0;
                    sPlaylistVersion++;
                    changed("playlist");
                    changed("player");
                    break;
                case "add":
                    final String uri = arg(args, 1);
                    // Only an exact path already in DATABASE is accepted, whereas MPD also takes a
                    // directory and adds every song under it.
                    if (!DATABASE.contains(uri)) {
                        throw new Ack(50, "No such song");
                    }
                    QUEUE.add(uri);
                    sPlaylistVersion++;
                    changed("playlist");
                    break;
                case "search":
                    search(args, out);
                    break;
                case "hdsirsnd":
                    hdsirsnd(args, out);
                    break;
                default:
                    throw new Ack(5, "unknown command \"" + command + "\"");
            }
        }
    }

    private static double elapsed() {
        if (sState.equals("play")) {
            // Elapsed time stops at SONG_SECONDS and playback never moves to the next song or
            // stops by itself, as MPD does at the end of a song.
            return Math.min(SONG_SECONDS, (System.currentTimeMillis() - sStartMillis) / 1000.0);
        }
        return sPausedElapsed;
    }

    private static void status(final StringBuilder out) {
        out.append("volume: ").append(sVolume).append('\n')
                .append("repeat: 0\nrandom: 0\nsingle: 0\nconsume: 0\n")
                .append("playlist: ").append(sPlaylistVersion).append('\n')
                .append("playlistlength: ").append(QUEUE.size()).append('\n')
                .append("state: ").append(sState).append('\n');
        if (!QUEUE.isEmpty() && !sState.equals("stop")) {
            final double elapsed = elapsed();
            // songid is always the position plus one, so ids shift when the queue changes; MPD
            // gives each queued song an id that stays with it.
            out.append("song: ").append(sSong).append('\n')
                    .append("songid: ").append(sSong + 1).append('\n')
                    .append("time: ").append((int) elapsed).append(':').append(SONG_SECONDS).append('\n')
                    .append("elapsed: ").append(String.format(Locale.ROOT, "%.3f", elapsed)).append('\n')
                    .append("duration: ").append(SONG_SECONDS).append(".000\n")
                    .append("audio: 44100:24:2\n");
        }
    }

    private static void song(final StringBuilder out, final String file, final int position) {
        out.append("file: ").append(file).append('\n');
        final String name = file.substring(file.lastIndexOf('/') + 1);
        out.append("Title: ").append(name.substring(0, name.lastIndexOf('.'))).append('\n')
                .append("Time: ").append(SONG_SECONDS).append('\n')
                .append("duration: ").append(SONG_SECONDS).append(".000\n");
        if (position >= 0) {
            out.append("Pos: ").append(position).append('\n').append("Id: ").append(position + 1).append('\n');
        }
    }

    /** search TAG VALUE ...: every pair must match, as a case-insensitive part of the path ("file", "any"). */
    private static void search(final List<String> args, final StringBuilder out) throws Ack {
        // A single filter expression, which newer MPD accepts as the only argument, is refused
        // here as incorrect arguments.
        if (args.size() < 3 || args.size() % 2 == 0) {
            throw new Ack(2, "incorrect arguments");
        }
        for (final String file : DATABASE) {
            boolean match = true;
            for (int i = 1; i + 1 < args.size(); i += 2) {
                // The tag word of each pair is never read, so every value is matched against the
                // path, whereas MPD compares each value with the tag it names.
                match &= file.toLowerCase(Locale.ROOT).contains(args.get(i + 1).toLowerCase(Locale.ROOT));
            }
            if (match) {
                song(out, file, -1);
            }
        }
    }

    // ---- hdsirsnd ----

    private static void hdsirsnd(final List<String> args, final StringBuilder out) throws Ack {
        if (args.size() < 3) {
            throw new Ack(2, "too few arguments");
        }
        final boolean set = args.get(1).equals("set");
        if (!set && !args.get(1).equals("get")) {
            throw new Ack(2, "expected get or set");
        }
        final String type = args.get(2);
        final List<String> rest = args.subList(3, args.size());
        final List<String> lines = new ArrayList<>();
        if (type.equals("baseeq") || type.equals("proeq")) {
            eq(EQS.get(type), set, rest, lines);
        } else if (type.equals("meter") && !set) {
            meter(arg(rest, 0), lines);
        } else if (type.equals("aout")) {
            aout(set, rest, lines);
        } else if (type.equals("mpd")) {
            if (!set && arg(rest, 0).equals("reload")) {
                lines.add("reload=ok");
            } else if (!set || !Arrays.asList("factory", "autoload", "reboot").contains(arg(rest, 0))) {
                throw new Ack(50, "No such resource");
            }
        } else {
            throw new Ack(50, "No such resource");
        }
        if (set) {
            lines.add("result=true");
        }
        for (final String line : lines) {
            out.append("hdsirsnd: ").append(line).append('\n');
        }
    }

    private static void eq(final Eq eq, final boolean set, final List<String> args, final List<String> lines)
            throws Ack {
        final String aim = arg(args, 0);
        if (!set) {
            if (aim.equals("info")) {
                lines.add("name=" + eq.mName);
                lines.add("mode=" + eq.mMode);
                lines.add("bands=" + BANDS);
                lines.add("upper=20.0");
                lines.add("lower=1.0");
                lines.add("preamp=" + eq.mPreamp);
                lines.add("bass=" + eq.mBass);
                lines.add("treble=" + eq.mTreble);
                lines.add("state=" + eq.mState);
            } else if (aim.equals("band")) {
                final int n = bandArg(args, 1);
                final Band band = eq.mBands[n - 1];
                lines.add("band" + n + ".state=" + band.mState);
                lines.add("band" + n + ".filter=" + band.mFilter);
                lines.add("band" + n + ".fc=" + band.mFc);
                lines.add("band" + n + ".gain=" + band.mGain);
                lines.add("band" + n + ".q=" + band.mQ);
            } else {
                throw new Ack(50, "No such resource");
            }
            return;
        }
        switch (aim) {
            case "mode":
                eq.mMode = intArg(args, 1);
                break;
            case "preamp":
                eq.mPreamp = floatArg(args, 1);
                break;
            case "bass":
                eq.mBass = floatArg(args, 1);
                break;
            case "treble":
                eq.mTreble = floatArg(args, 1);
                break;
            case "state":
                eq.mState = arg(args, 1);
                break;
            case "gain":
            case "fc":
            case "q":
                eq.mExtra.put(aim, arg(args, 1));
                break;
            case "reset":
                eq.load(PRESETS[0]);
                eq.mPreamp = FLAT;
                eq.mBass = FLAT;
                eq.mTreble = FLAT;
                eq.mMode = 0;
                break;
            case "load":
            case "save":
            case "delete":
                slot(eq, aim, args);
                break;
            case "band":
                final Band band = eq.mBands[bandArg(args, 1) - 1];
                final String value = arg(args, 2);
                final int colon = value.indexOf(':');
                if (colon < 0) {
                    throw new Ack(2, "expected name:value");
                }
                band.set(value.substring(0, colon), value.substring(colon + 1));
                break;
            default:
                throw new Ack(50, "No such resource");
        }
    }

    /** load|save|delete [PRE|CST] index: the presets are read-only; saved sets go to CST slots. */
    private static void slot(final Eq eq, final String aim, final List<String> args) throws Ack {
        if (aim.equals("save") && args.size() == 1) {
            eq.mCustom.put(0, eq.copyBands());
            return;
        }
        final String rank = arg(args, 1);
        final int index = intArg(args, 2);
        if (rank.equals("PRE")) {
            if (!aim.equals("load")) {
                throw new Ack(2, "presets cannot change");
            }
            if (index < 1 || index > PRESETS.length) {
                throw new Ack(50, "No such preset");
            }
            eq.load(PRESETS[index - 1]);
        } else if (rank.equals("CST")) {
            if (aim.equals("save")) {
                eq.mCustom.put(index, eq.copyBands());
            } else if (aim.equals("delete")) {
                eq.mCustom.remove(index);
            } else if (eq.mCustom.containsKey(index)) {
                eq.mBands = copy(eq.mCustom.get(index));
            } else {
                throw new Ack(50, "No such custom EQ");
            }
        } else {
            throw new Ack(2, "expected PRE or CST");
        }
    }

    /** Meter values move with time while playing and rest at 0 otherwise. */
    private static void meter(final String aim, final List<String> lines) throws Ack {
        final boolean playing = sState.equals("play");
        final double t = System.currentTimeMillis() / 1000.0;
        if (aim.equals("vu")) {
            lines.add("left=" + (playing ? (int) (50 + 40 * Math.sin(t * 3)) : 0));
            lines.add("right=" + (playing ? (int) (50 + 40 * Math.sin(t * 3 + 1)) : 0));
        } else if (aim.equals("spectrum")) {
            lines.add("count=30");
            for (int i = 1; i <= 30; i++) {
                final int level = playing ? (int) (200 + 180 * Math.sin(t * 2 + i * 0.4)) : 0;
                lines.add("band" + i + "=" + level);
            }
        } else {
            throw new Ack(50, "No such resource");
        }
    }

    private static void aout(final boolean set, final List<String> args, final List<String> lines) throws Ack {
        final String aim = arg(args, 0);
        if (aim.equals("dacid")) {
            final String dac = arg(args, 1);
            if (set) {
                AOUT.put("dacid." + dac, arg(args, 2));
            } else {
                lines.add("id=" + AOUT.getOrDefault("dacid." + dac, "0"));
            }
        } else if (AOUT.containsKey(aim)) {
            if (set) {
                AOUT.put(aim, arg(args, 1));
            } else {
                lines.add(aim + ":" + AOUT.get(aim));
            }
        } else {
            throw new Ack(50, "No such resource");
        }
    }

    // ---- state ----

    private static final class Output {
        final int mId;
        final String mName;
        boolean mEnabled;

        Output(final int id, final String name, final boolean enabled) {
            mId = id;
            mName = name;
            mEnabled = enabled;
        }
    }

    private static Output output(final int id) throws Ack {
        for (final Output output : OUTPUTS) {
            if (output.mId == id) {
                return output;
            }
        }
        throw new Ack(50, "No such audio output");
    }

    private static final class Band {
        String mState = "ON";
        String mFilter = "PK";
        int mFc;
        float mGain = FLAT;
        float mQ = 1.41f;

        void set(final String name, final String value) throws Ack {
            switch (name) {
                case "gain":
                    mGain = parseFloat(value);
                    break;
                case "fc":
                    mFc = (int) parseFloat(value);
                    break;
                case "q":
                    mQ = parseFloat(value);
                    break;
                case "filter":
                    mFilter = value;
                    break;
                case "state":
                    mState = value;
                    break;
                default:
                    throw new Ack(50, "No such band setting");
            }
        }

        Band copy() {
            final Band band = new Band();
            band.mState = mState;
            band.mFilter = mFilter;
            band.mFc = mFc;
            band.mGain = mGain;
            band.mQ = mQ;
            return band;
        }
    }

    private static Band[] copy(final Band[] bands) {
        final Band[] result = new Band[bands.length];
        for (int i = 0; i < bands.length; i++) {
            result[i] = bands[i].copy();
        }
        return result;
    }

    private static final class Eq {
        final String mName;
        final Map<String, String> mExtra = new HashMap<>();
        final Map<Integer, Band[]> mCustom = new HashMap<>();
        Band[] mBands = new Band[BANDS];
        int mMode;
        float mPreamp = FLAT;
        float mBass = FLAT;
        float mTreble = FLAT;
        String mState = "ON";

        Eq(final String name) {
            mName = name;
            load(PRESETS[0]);
        }

        void load(final float[] offsets) {
            for (int i = 0; i < BANDS; i++) {
                mBands[i] = new Band();
                mBands[i].mFc = FREQUENCIES[i];
                mBands[i].mGain = FLAT + offsets[i];
            }
        }

        Band[] copyBands() {
            return copy(mBands);
        }
    }

    // ---- arguments ----

    /** Splits a command line into words; a quoted word may hold spaces and \" or \\. */
    static List<String> tokenize(final String line) {
        final List<String> words = new ArrayList<>();
        int i = 0;
        while (i < line.length()) {
            final char c = line.charAt(i);
            if (c == ' ' || c == '\t') {
                i++;
            } else if (c == '"') {
                final StringBuilder word = new StringBuilder();
                i++;
                while (i < line.length() && line.charAt(i) != '"') {
                    if (line.charAt(i) == '\\' && i + 1 < line.length()) {
                        i++;
                    }
                    word.append(line.charAt(i));
                    i++;
                }
                i++;
                words.add(word.toString());
            } else {
                final int start = i;
                while (i < line.length() && line.charAt(i) != ' ' && line.charAt(i) != '\t') {
                    i++;
                }
                words.add(line.substring(start, i));
            }
        }
        return words;
    }

    private static String arg(final List<String> args, final int index) throws Ack {
        if (index >= args.size()) {
            throw new Ack(2, "too few arguments");
        }
        return args.get(index);
    }

    private static int intArg(final List<String> args, final int index) throws Ack {
        try {
            return Integer.parseInt(arg(args, index).trim());
        } catch (final NumberFormatException e) {
            throw new Ack(2, "Integer expected: " + args.get(index));
        }
    }

    private static double numberArg(final List<String> args, final int index) throws Ack {
        return parseFloat(arg(args, index));
    }

    private static float floatArg(final List<String> args, final int index) throws Ack {
        return parseFloat(arg(args, index));
    }

    private static int bandArg(final List<String> args, final int index) throws Ack {
        final int band = intArg(args, index);
        if (band < 1 || band > BANDS) {
            throw new Ack(50, "No such band");
        }
        return band;
    }

    /** Takes "2.5" and, as a phone in a comma locale sends it, "2,5". */
    private static float parseFloat(final String value) throws Ack {
        try {
            return Float.parseFloat(value.trim().replace(',', '.'));
        } catch (final NumberFormatException e) {
            throw new Ack(2, "Number expected: " + value);
        }
    }
}
