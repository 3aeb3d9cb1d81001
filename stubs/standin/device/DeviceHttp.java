/*
 * Stand-in for the network player: its HTTP JSON-RPC side. Listens on 127.0.0.1 only (port 38090
 * when started by DeviceStandIn), answers POST /jsonrpc/v2/ and /jsonrpc/v2/<Method> by the body's
 * "method" (always HTTP 200 with a UTF-8 JSON object, any or no Basic credentials), serves the same
 * small cover picture for every GET, and starts the discovery answer (DeviceDiscovery). It keeps a
 * media library (DeviceLibrary), a play state that Playback.* calls change and GetStatus reports,
 * the playlists Playlist.* calls change, and the remote keys it was sent.
 */
package standin.device;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * Serves one simulated player from a loopback HttpServer. handle gives every GET the cached PNG
 * and passes every other request body to answer, which parses it, keeps the request id and runs
 * call while holding the instance lock. call dispatches on the method name, either to
 * DeviceLibrary lookups or to the play-state helpers start, action, seek, elapse and status. Those
 * helpers share playing, video, status, elapseBase, startedAt, total, queue and playMode. Elapsed
 * time is never stored as a running counter but derived from elapseBase plus wall-clock time since
 * startedAt, and failures inside call travel as RpcError into the reply's error member.
 */
public class DeviceHttp {
    public static final int PORT = 38090;
    private static final Gson gson = new Gson();
    /**
     * Built lazily, once, by coverPicture and shared by every instance.
     */
    private static byte[] cover;

    private final DeviceLibrary library = new DeviceLibrary();
    private final HttpServer server;
    /** Remote keys received, oldest first. */
    public final List<String> keys = Collections.synchronizedList(new ArrayList<>());
    /** Playback.Action commands that only set something (DOS_OPEN, PCM_RATE, ...): last value each. */
    public final Map<String, String> settings = Collections.synchronizedMap(new LinkedHashMap<>());

    /**
     * URI of the loaded file; null means nothing is loaded, so status() answers null and seek
     * fails with -1.
     */
    private String playing;
    private boolean video;
    /**
     * 0 while time runs, 1 while paused or stopped; starts at 1, and elapse adds wall-clock time
     * only when it is 0.
     */
    private int status = 1;
    /**
     * Milliseconds already played before startedAt; PAU folds the running time into it and seek
     * overwrites it.
     */
    private long elapseBase;
    /**
     * Wall-clock milliseconds at which the current run of time began; reset by start, PLY and
     * seek.
     */
    private long startedAt;
    /**
     * Length in ms, fixed by start from the file type; elapse never reports more.
     */
    private long total;
    /**
     * Play order for next and previous; play and UPDATE_LIST_AUDIO replace the list object, while
     * start appends audio URIs not yet in it.
     */
    private List<String> queue = new ArrayList<>();
    /**
     * Set by Playback.Repeat or PLAY_MODE and only echoed as "mode" by status; next and previous
     * ignore it.
     */
    private int playMode;

    /**
     * With no executor set, the JDK server runs exchanges on the one thread start() creates, so
     * handle calls arrive one at a time; the lock in answer still matters because answer is
     * package-private and callable directly.
     */
    private DeviceHttp(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts the device on 127.0.0.1:38090 and its discovery answer (DeviceStandIn's main). */
    public static void start() throws Exception {
        start(PORT);
        // DeviceDiscovery.start prints and returns null when its sockets can't be set up, so the
        // JSON-RPC side stays up without a discovery answer.
        DeviceDiscovery.start("127.0.0.1", PORT);
        System.out.println("device stand-in: JSON-RPC on http://127.0.0.1:" + PORT + "/jsonrpc/v2/");
    }

    /** Starts a device on 127.0.0.1 and the given port (0: any free port). */
    public static DeviceHttp start(int port) throws IOException {
        // Port 0 lets the system pick; getPort reads back the port actually bound.
        return new DeviceHttp(port);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        byte[] out;
        String type;
        // The path is not looked at: every GET, whatever it names, gets the same picture.
        if ("GET".equals(exchange.getRequestMethod())) {
            out = coverPicture();
            type = "image/png";
        } else {
            // Any method other than GET, not only POST, is treated as a JSON-RPC call.
            String body = read(exchange.getRequestBody());
            out = gson.toJson(answer(body)).getBytes(StandardCharsets.UTF_8);
            type = "application/json; charset=utf-8";
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        // Status is 200 even for JSON-RPC errors, which travel in the body; out is never empty, so
        // this is a fixed-length response rather than chunked.
        exchange.sendResponseHeaders(200, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] b = new byte[4096];
        // Stops when read returns -1 at the end of the body; the whole body is buffered before
        // decoding, so UTF-8 characters split across reads still decode correctly.
        for (int n; (n = in.read(b)) > 0; ) {
            buf.write(b, 0, n);
        }
        return new String(buf.toByteArray(), StandardCharsets.UTF_8);
    }

    /** The JSON-RPC reply to one request body. */
    Map<String, Object> answer(String body) {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("jsonrpc", "2.0");
        reply.put("id", "1");
        JsonObject request;
        try {
            // An empty body, malformed JSON, or valid JSON that is not an object, such as an
            // array, all throw here and give -32700.
            request = JsonParser.parseString(body).getAsJsonObject();
        } catch (RuntimeException e) {
            reply.put("error", error(-32700, "Parse error"));
            return reply;
        }
        if (request.has("id") && !request.get("id").isJsonNull()) {
            reply.put("id", request.get("id").getAsString());
        }
        String method = str(request, "method");
        // Params that are missing or not an object become an empty object, so the helpers just see
        // absent keys.
        JsonObject params = request.has("params") && request.get("params").isJsonObject()
                ? request.getAsJsonObject("params") : new JsonObject();
        try {
            Object result;
            // Every read and write of the play state and the library happens under this lock,
            // including the additions to keys and settings.
            synchronized (this) {
                // A missing method becomes "", which reaches the default branch and gives -32601.
                result = call(method == null ? "" : method, params);
            }
            reply.put("result", result);
        } catch (RpcError e) {
            reply.put("error", error(e.code, e.getMessage()));
        }
        return reply;
    }

    private static Map<String, Object> error(int code, String message) {
        Map<String, Object> e = new LinkedHashMap<>();
        e.put("code", code);
        e.put("message", message);
        return e;
    }

    private Object call(String method, JsonObject p) throws RpcError {
        switch (method) {
            case "Device.Login":
            case "Device.GetInfos":
                // Same answer whatever the credentials or params.
                return map("name", "Solink 播放机", "model", "SL-1", "hwver", "1.0.17");
            case "Device.CheckStatus":
                return map("alive", true);
            case "Remoter.Key":
                return key(p);
            case "Source.GetSources":
                return map("sources", library.sources);
            case "File.GetFiles":
            case "File.GetMedias":
            case "File.GetSambaFiles":
                // GetMedias filters the listing down to media entries; GetFiles and GetSambaFiles
                // return it whole.
                return map("files", folder(sourceUri(p), method.equals("File.GetMedias")));
            case "File.GetVideos":
                return map("videos", videos(sourceUri(p)));
            case "File.GetAllMusic":
                return map("file", library.songs);
            case "File.GetAllSinger":
                return map("file", library.singers());
            case "File.GetAllAlbum":
                return map("file", library.albums());
            case "File.GetMusicBySinger":
                return map("file", library.songsWhere("musicSinger", sourceUri(p)));
            case "File.GetMusicByAlbum":
                return map("file", library.songsWhere("musicAlbum", sourceUri(p)));
            case "File.GetCueFileList":
                // Only the library's one CUE file has a track list; any other uri gives error -1.
                if (!DeviceLibrary.CUE_FILE.equals(sourceUri(p))) {
                    throw new RpcError(-1, "没有CUE文件");
                }
                return map("file", library.cueSongs());
            case "File.GetNfsShareDirs":
            case "File.GetSambaShareDirs":
            case "File.GetCloudRootDir":
                return map("files", library.shares);
            case "File.MountNfs":
            case "File.MountSamba":
                return "0";
            case "Playlist.GetAll":
                return library.playlistRows();
            case "Playlist.GetAllMusic":
                return map("file", playlistSongs(sourceUri(p)));
            case "Playlist.Create":
                // A false from createPlaylist becomes error -1.
                if (!library.createPlaylist(str(p, "playlistName"))) {
                    throw new RpcError(-1, "歌单已存在");
                }
                return "0";
            case "Playlist.Delete":
                // Looked up first, so an unknown name gives error -1 rather than a silent no-op.
                playlist(p);
                library.playlists.remove(str(p, "playlistName"));
                return "0";
            case "Playlist.Rename": {
                // The old name is checked first, then the new one; renaming to the same name fails
                // because it is already a key. The song list object moves to the new name, and its
                // id is copied from the old name's entry, which playlistIds keeps.
                List<String> songs = playlist(p);
                String newName = str(p, "newPlaylistName");
                if (newName == null || library.playlists.containsKey(newName)) {
                    throw new RpcError(-1, "歌单已存在");
                }
                library.playlists.remove(str(p, "playlistName"));
                library.playlists.put(newName, songs);
                library.playlistIds.put(newName, library.playlistIds.get(str(p, "playlistName")));
                return "0";
            }
            case "Playlist.AddMusic": {
                List<String> songs = playlist(p);
                // musicPath may be one string or an array; paths already in the list, including
                // repeats within this request, are skipped, so first-appearance order is kept.
                for (String path : strings(p.get("musicPath"))) {
                    if (!songs.contains(path)) {
                        songs.add(path);
                    }
                }
                return "0";
            }
            case "Playlist.DeleteMusic":
                // removeAll drops every copy of each given path.
                playlist(p).removeAll(strings(p.get("musicPath")));
                return "0";
            case "Playback.GetStatus":
                return status();
            case "Playback.PlayFile":
            case "Playback.Play":
                return play(p);
            case "Playback.Action":
                return action(str(p, "cmd"), strings(p.get("value")));
            case "Playback.Seek":
                // Times are milliseconds, the same unit as total; a missing time seeks to 0.
                return seek(p.has("time") ? p.get("time").getAsLong() : 0);
            case "Playback.GetPlayList":
                return queueRows();
            case "Playback.GetCueTracks": {
                List<Map<String, Object>> tracks = new ArrayList<>();
                for (Map<String, Object> t : library.cueTracks) {
                    // stime is derived from indexBegin via cueMillis, so Playback.PlayCueTrack can
                    // seek straight to a value taken from this list.
                    tracks.add(map("stime", DeviceLibrary.cueMillis((String) t.get("indexBegin")),
                            "title", t.get("title"), "performer", "陈二"));
                }
                return map("tracks", tracks);
            }
            case "Playback.PlayCueTrack":
                return seek(p.has("stime") ? p.get("stime").getAsLong() : 0);
            case "Playback.Repeat":
                // A missing repeat resets the mode to 0, as an empty PLAY_MODE does.
                playMode = p.has("repeat") ? p.get("repeat").getAsInt() : 0;
                return "0";
            // Accepted and answered "0" without changing any state.
            case "Playback.ListOperation":
            case "Playback.ListAsyc":
            case "Playlist.Del":
                return "0";
            default:
                throw new RpcError(-32601, "Method not found: " + method);
        }
    }

    /**
     * Every key is recorded in keys, known or not, before it acts; unknown keys change nothing
     * else and answer "0".
     */
    private Object key(JsonObject p) throws RpcError {
        String key = str(p, "key");
        if (key == null) {
            throw new RpcError(-32602, "no key");
        }
        keys.add(key);
        switch (key) {
            case "PLY":
                return action("PLY", Collections.emptyList());
            case "PAU":
                return action("PAU", Collections.emptyList());
            case "PST":
                // Stop clears the file, so status() then answers null, but the queue is kept.
                playing = null;
                status = 1;
                return "0";
            case "PNT":
                return action("NEXT_AUDIO", Collections.emptyList());
            case "PPV":
                if (!queue.isEmpty()) {
                    int i = queue.indexOf(playing);
                    // Previous wraps: with queue [a, b, c], playing a, or a file not in the queue
                    // (index -1), goes to c, and playing b goes to a.
                    start(queue.get(i <= 0 ? queue.size() - 1 : i - 1));
                }
                return "0";
            default:
                return "0";
        }
    }

    private List<Map<String, Object>> folder(String uri, boolean mediaOnly) throws RpcError {
        // An unknown uri gives error -1; for GetMedias only entries with cls 1, 2, 4 or 8 pass and
        // all others are dropped.
        List<Map<String, Object>> entries = library.folders.get(uri);
        if (entries == null) {
            throw new RpcError(-1, "目录不存在");
        }
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> e : entries) {
            int cls = (Integer) e.get("cls");
            if (!mediaOnly || cls == 1 || cls == 2 || cls == 4 || cls == 8) {
                out.add(e);
            }
        }
        return out;
    }

    private List<Map<String, Object>> videos(String uri) {
        List<Map<String, Object>> out = new ArrayList<>();
        // Scans every listing the library has, not just uri's folder: a null uri takes all cls 8
        // entries, otherwise any whose uri starts with the given text, so an entry listed in two
        // folders appears twice.
        for (List<Map<String, Object>> entries : library.folders.values()) {
            for (Map<String, Object> e : entries) {
                if ((Integer) e.get("cls") == 8 && (uri == null || ((String) e.get("uri")).startsWith(uri))) {
                    out.add(e);
                }
            }
        }
        return out;
    }

    private List<Map<String, Object>> playlistSongs(String name) throws RpcError {
        List<String> paths = library.playlists.get(name);
        if (paths == null) {
            throw new RpcError(-1, "歌单不存在");
        }
        List<Map<String, Object>> out = new ArrayList<>();
        for (String path : paths) {
            Map<String, Object> s = library.song(path);
            // A path the library doesn't know still gets a row, titled by its file name, with
            // index "00:00:00".
            out.add(s != null ? s : map("musicPath", path, "musicName", title(path), "musicIndex", "00:00:00"));
        }
        return out;
    }

    private List<String> playlist(JsonObject p) throws RpcError {
        List<String> songs = library.playlists.get(str(p, "playlistName"));
        if (songs == null) {
            throw new RpcError(-1, "歌单不存在");
        }
        return songs;
    }

    /** Playback.PlayFile sends "file" as a path; Playback.Play as {cls, uri, channel, musicPath}. */
    private Object play(JsonObject p) throws RpcError {
        JsonElement file = p.get("file");
        String uri;
        if (file != null && file.isJsonObject()) {
            uri = str(file.getAsJsonObject(), "uri");
            List<String> list = strings(file.getAsJsonObject().get("musicPath"));
            // A non-empty musicPath replaces the queue before the uri is checked, so a request
            // with musicPath but no uri changes the queue and still fails with -32602.
            if (!list.isEmpty()) {
                queue = new ArrayList<>(list);
            }
        } else {
            uri = file != null && file.isJsonPrimitive() ? file.getAsString() : null;
        }
        // An empty string is rejected like a missing one.
        if (uri == null || uri.isEmpty()) {
            throw new RpcError(-32602, "no file");
        }
        start(uri);
        return "0";
    }

    private void start(String uri) {
        playing = uri;
        String lower = uri.toLowerCase();
        // The extension test is case-insensitive: "/m/A.MP4" counts as video.
        video = lower.endsWith(".mkv") || lower.endsWith(".mp4") || lower.endsWith(".avi") || lower.endsWith(".ts");
        // Lengths: a video gets 5,400,000 ms (90 minutes), the library's CUE file 600,000 ms, and
        // any other audio 240,000 ms (4 minutes).
        total = video ? 5400000 : DeviceLibrary.CUE_FILE.equals(uri) ? 600000 : 240000;
        elapseBase = 0;
        startedAt = System.currentTimeMillis();
        status = 0;
        // Videos never join the queue; audio is appended once, so next and previous can find it.
        if (!video && !queue.contains(uri)) {
            queue.add(uri);
        }
    }

    private long elapse() {
        // Example: with elapseBase 10,000, started 3,000 ms ago and status 0, this gives 13,000;
        // at status 1 it stays 10,000. The cap at total stops the clock without changing status or
        // moving to the next file.
        long e = elapseBase + (status == 0 ? System.currentTimeMillis() - startedAt : 0);
        return Math.min(e, total);
    }

    private Object action(String cmd, List<String> value) throws RpcError {
        if (cmd == null) {
            throw new RpcError(-32602, "no cmd");
        }
        switch (cmd) {
            case "PLY":
            case "PLAY_AUDIO":
                // Resuming keeps elapseBase and restarts startedAt, so paused time isn't counted;
                // with nothing loaded, or already running, it does nothing.
                if (playing != null && status != 0) {
                    startedAt = System.currentTimeMillis();
                    status = 0;
                }
                break;
            case "PAU":
            case "PAUSE_AUDIO":
                if (playing != null && status == 0) {
                    // Freezes the time run so far into elapseBase before status stops the clock;
                    // swapping these two lines would lose it, since elapse reads status.
                    elapseBase = elapse();
                    status = 1;
                }
                break;
            case "NEXT_AUDIO":
                if (!queue.isEmpty()) {
                    int i = queue.indexOf(playing);
                    // Next wraps: with [a, b, c], playing c goes to a; a playing file not in the
                    // queue (index -1) goes to a, the first.
                    start(queue.get((i + 1) % queue.size()));
                }
                break;
            case "PLAY_MODE":
                // No value gives 0; a value that isn't an integer throws NumberFormatException,
                // which answer doesn't catch.
                playMode = value.isEmpty() ? 0 : Integer.parseInt(value.get(0));
                break;
            case "UPDATE_LIST_AUDIO":
                // Replaces the queue but not the playing file; null and empty entries are dropped.
                queue = new ArrayList<>();
                for (String v : value) {
                    if (v != null && !v.isEmpty()) {
                        queue.add(v);
                    }
                }
                break;
            default:
                // Any other command is kept with its last value, or null when none is sent, and
                // changes nothing else.
                settings.put(cmd, value.isEmpty() ? null : value.get(0));
        }
        return "0";
    }

    private Object seek(long time) throws RpcError {
        if (playing == null) {
            throw new RpcError(-1, "没有正在播放的文件");
        }
        // Clamps into 0..total: with total 240,000, a time of 300,000 gives 240,000 and -5 gives
        // 0. Restarting startedAt makes time count from the new point; status is untouched, so a
        // paused file stays paused.
        elapseBase = Math.max(0, Math.min(time, total));
        startedAt = System.currentTimeMillis();
        return "0";
    }

    /** null while nothing plays; the app then hides its mini player. */
    private Object status() {
        if (playing == null) {
            return null;
        }
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("status", status);
        r.put("times", map("elapse", elapse(), "total", total));
        r.put("file", map("uri", playing));
        // A video answer carries one fixed audio track and one subtitle; an audio answer carries
        // idv3 from the library, or the file name and an empty artist when the path isn't in it.
        if (video) {
            r.put("audios", Collections.singletonList(map("lang", "中文", "mine", "ac3", "selected", true)));
            r.put("sutitles", Collections.singletonList(map("language", "中文", "ext", true, "selected", true)));
        } else {
            Map<String, Object> s = library.song(playing);
            Map<String, Object> idv3 = map("title", s != null ? s.get("musicName") : title(playing),
                    "artist", s != null ? s.get("musicSinger") : "", "albumart", DeviceLibrary.COVER_ART);
            if (DeviceLibrary.CUE_FILE.equals(playing)) {
                // Only the library's CUE file gets the cue track list; map returns a mutable map,
                // so put works here.
                idv3.put("cueFile", map("songs", library.cueTracks));
            }
            r.put("idv3", idv3);
        }
        r.put("mode", playMode);
        return r;
    }

    private List<Map<String, Object>> queueRows() {
        List<Map<String, Object>> out = new ArrayList<>();
        for (String uri : queue) {
            Map<String, Object> s = library.song(uri);
            // cue is "00:00:00" only when the library song has hasCue true, otherwise "".
            out.add(map("uri", uri,
                    "title", s != null ? s.get("musicName") : title(uri),
                    "singer", s != null ? s.get("musicSinger") : "",
                    "image", DeviceLibrary.COVER_ART,
                    "cue", s != null && Boolean.TRUE.equals(s.get("hasCue")) ? "00:00:00" : ""));
        }
        return out;
    }

    private static String title(String path) {
        // Text after the last '/', or the whole string if there is none: "/music/a.flac" gives
        // "a.flac".
        return path.substring(path.lastIndexOf('/') + 1);
    }

    private static String sourceUri(JsonObject p) {
        // A source object wins even when it has no uri, giving null without falling back to the
        // top-level uri.
        if (p.has("source") && p.get("source").isJsonObject()) {
            return str(p.getAsJsonObject("source"), "uri");
        }
        return str(p, "uri");
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        // Missing and JSON null both give null; a number gives its text, so 3 gives "3".
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static List<String> strings(JsonElement e) {
        List<String> out = new ArrayList<>();
        // An array gives each element as text, with JSON nulls kept as null; a single primitive
        // gives a one-element list; anything else, including a missing element, gives an empty
        // list.
        if (e != null && e.isJsonArray()) {
            for (JsonElement v : (JsonArray) e) {
                out.add(v.isJsonNull() ? null : v.getAsString());
            }
        } else if (e != null && e.isJsonPrimitive()) {
            out.add(e.getAsString());
        }
        return out;
    }

    /**
     * Arguments alternate key and value, and keys must be Strings; the LinkedHashMap keeps their
     * order in the JSON and stays mutable.
     */
    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    /** One 64 x 64 grey-blue PNG, served for every cover and poster path. */
    private static synchronized byte[] coverPicture() throws IOException {
        // The static lock builds the picture once for all instances even when GETs race; every
        // pixel gets the same colour, then the encoded PNG bytes are cached and the same array is
        // returned each time.
        if (cover == null) {
            BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
            for (int x = 0; x < 64; x++) {
                for (int y = 0; y < 64; y++) {
                    image.setRGB(x, y, new Color(0x5C, 0x6B, 0x8A).getRGB());
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(image, "png", out);
            cover = out.toByteArray();
        }
        return cover;
    }

    /**
     * Its code goes to the reply's error.code and its message to error.message; -32700, -32601 and
     * -32602 are the JSON-RPC parse-error, method-not-found and invalid-params codes, and -1 marks
     * this device's own refusals.
     */
    private static class RpcError extends Exception {
        final int code;

        RpcError(int code, String message) {
            super(message);
            this.code = code;
        }
    }
}
