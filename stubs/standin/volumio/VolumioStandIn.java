// Stand-in for a Volumio player: a socket.io server (Engine.IO 3, long polling, via netty-socketio)
// that answers the events the app emits from a small library it holds, and pushes back
// pushBrowseLibrary, pushState and pushQueue. Listens on the address in the system property
// "volumio.host" (by default this machine's loopback).
// Start: java standin.volumio.VolumioStandIn [port]   (default 3000)
package standin.volumio;

import com.corundumstudio.socketio.Configuration;
import com.corundumstudio.socketio.SocketIOClient;
import com.corundumstudio.socketio.SocketIOServer;
import com.corundumstudio.socketio.Transport;

import java.io.Closeable;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiConsumer;

/**
 * Holds a single queue, play position, status and favourites list for all clients, with every
 * handler running under one lock, but each answer goes only to the client that sent the event,
 * whereas Volumio broadcasts pushState and pushQueue to every connected client. Status changes
 * happen only on request and never because a track ends.
 */
public class VolumioStandIn implements Closeable {
    private final SocketIOServer server;
    private final int port;
    /** uri of a folder -> its entries (each an item map as Volumio sends it). */
    private final Map<String, List<Map<String, Object>>> library = new LinkedHashMap<>();
    private final List<Map<String, Object>> favourites = new ArrayList<>();
    private final List<Map<String, Object>> queue = new ArrayList<>();
    private int current = -1;
    private String status = "stop";
    private boolean random;
    private boolean repeat;
    private boolean repeatSingle;

    public VolumioStandIn(int port) {
        this.port = port;
        folder("music-library", item("mpd", "folder", "USB", null, null, "music-library/USB"),
                item("mpd", "remdisk", "NAS", null, null, "music-library/NAS"));
        folder("music-library/USB",
                item("mpd", "song", "清晨", "林海", "钢琴曲集", "music-library/USB/qingchen.flac"),
                item("mpd", "song", "夜曲", "林海", "钢琴曲集", "music-library/USB/yequ.flac"),
                item("mpd", "folder", "专辑", null, null, "music-library/USB/album"));
        folder("music-library/USB/album",
                item("mpd", "song", "第一首", "乐队", "专辑", "music-library/USB/album/01.flac"));
        folder("music-library/NAS",
                item("mpd", "cuefile", "现场.cue", null, null, "music-library/NAS/live.cue"));
        folder("music-library/NAS/live.cue",
                item("mpd", "cuesong", "现场 1", "乐队", "现场", "music-library/NAS/live.cue"));

        Configuration config = new Configuration();
        config.setHostname(System.getProperty("volumio.host", InetAddress.getLoopbackAddress().getHostAddress()));
        config.setPort(port);
        config.setTransports(Transport.POLLING);
        server = new SocketIOServer(config);
        on("browseLibrary", Map.class, (client, data) -> browse(client, (String) data.get("uri")));
        on("getState", Object.class, (client, data) -> pushState(client));
        on("getQueue", Object.class, (client, data) -> client.sendEvent("pushQueue", queue));
        on("playItemsList", Map.class, (client, data) -> {
            queue.clear();
            queue.addAll(asList(data.get("list")));
            play(client, ((Number) data.get("index")).intValue());
            client.sendEvent("pushQueue", queue);
        });
        on("addPlayCue", Map.class, (client, data) -> {
            Map<String, Object> cue = find((String) data.get("uri"));
            queue.add(cue != null ? cue : item((String) data.get("service"), "cuesong", (String) data.get("uri"), null, null, (String) data.get("uri")));
            play(client, queue.size() - 1);
            client.sendEvent("pushQueue", queue);
        });
        on("play", Object.class, (client, data) -> {
            Object value = data instanceof Map ? ((Map<?, ?>) data).get("value") : data;
            play(client, value instanceof Number ? ((Number) value).intValue() : Math.max(current, 0));
        });
        on("pause", Object.class, (client, data) -> setStatus(client, "pause"));
        on("stop", Object.class, (client, data) -> setStatus(client, "stop"));
        on("next", Object.class, (client, data) -> play(client, current + 1));
        on("prev", Object.class, (client, data) -> play(client, current - 1));
        on("clearQueue", Object.class, (client, data) -> {
            queue.clear();
            current = -1;
            setStatus(client, "stop");
            client.sendEvent("pushQueue", queue);
        });
        on("removeFromQueue", Map.class, (client, data) -> {
            int index = ((Number) data.get("value")).intValue();
            if (index >= 0 && index < queue.size()) queue.remove(index);
            client.sendEvent("pushQueue", queue);
        });
        on("setRandom", Map.class, (client, data) -> {
            random = Boolean.TRUE.equals(data.get("value"));
            pushState(client);
        });
        on("setRepeat", Map.class, (client, data) -> {
            repeat = Boolean.TRUE.equals(data.get("value"));
            repeatSingle = "true".equals(String.valueOf(data.get("repeatSingle")));
            pushState(client);
        });
        on("addToFavourites", Map.class, (client, data) -> {
            Map<String, Object> fav = find((String) data.get("uri"));
            favourites.add(fav != null ? fav : item((String) data.get("service"), "song", (String) data.get("title"), null, null, (String) data.get("uri")));
        });
        // The addToPlaylist event is accepted and ignored, so no playlist is created or changed,
        // unlike Volumio, which adds the item to the named playlist.
        on("addToPlaylist", Map.class, (client, data) -> { });
        on("2", Object.class, (client, data) -> { });
        // The shutdown and reboot events are swallowed and the server keeps running, unlike
        // Volumio, which powers off or restarts the device.
        on("shutdown", Object.class, (client, data) -> { });
        on("reboot", Object.class, (client, data) -> { });
        server.start();
    }

    /** Events are handled one at a time. */
    private <T> void on(String event, Class<T> type, BiConsumer<SocketIOClient, T> handler) {
        server.addEventListener(event, type, (client, data, ack) -> {
            synchronized (this) {
                handler.accept(client, data);
            }
        });
    }

    public int getPort() {
        return port;
    }

    /** The title of the track playing or paused, or null. */
    public synchronized String getCurrentTitle() {
        return current >= 0 && current < queue.size() ? (String) queue.get(current).get("title") : null;
    }

    public synchronized String getStatus() {
        return status;
    }

    private static Map<String, Object> item(String service, String type, String title, String artist, String album, String uri) {
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("service", service);
        item.put("type", type);
        item.put("title", title);
        if (artist != null) item.put("artist", artist);
        if (album != null) item.put("album", album);
        item.put("uri", uri);
        return item;
    }

    @SafeVarargs
    private final void folder(String uri, Map<String, Object>... items) {
        List<Map<String, Object>> list = new ArrayList<>();
        Collections.addAll(list, items);
        library.put(uri, list);
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> asList(Object list) {
        return list instanceof List ? (List<Map<String, Object>>) list : new ArrayList<>();
    }

    private Map<String, Object> find(String uri) {
        for (List<Map<String, Object>> items : library.values()) {
            for (Map<String, Object> item : items) {
                if (item.get("uri").equals(uri) && !item.get("type").equals("cuefile")) return item;
            }
        }
        return null;
    }

    /** {"navigation":{"prev":{"uri":parent},"lists":[{"items":[...]}]}}; an unknown uri lists nothing. */
    private synchronized void browse(SocketIOClient client, String uri) {
        List<Map<String, Object>> items = "favourites".equals(uri) ? favourites : library.get(uri);
        int slash = uri == null ? -1 : uri.lastIndexOf('/');
        Map<String, Object> list = new LinkedHashMap<>();
        list.put("items", items == null ? Collections.emptyList() : items);
        Map<String, Object> navigation = new LinkedHashMap<>();
        navigation.put("prev", Collections.singletonMap("uri", slash > 0 ? uri.substring(0, slash) : ""));
        navigation.put("lists", Collections.singletonList(list));
        client.sendEvent("pushBrowseLibrary", Collections.singletonMap("navigation", navigation));
    }

    private synchronized void play(SocketIOClient client, int index) {
        if (index >= 0 && index < queue.size()) {
            current = index;
            status = "play";
        }
        pushState(client);
    }

    private synchronized void setStatus(SocketIOClient client, String status) {
        if (current >= 0) this.status = status;
        pushState(client);
    }

    private synchronized void pushState(SocketIOClient client) {
        Map<String, Object> state = new LinkedHashMap<>();
        Map<String, Object> track = current >= 0 && current < queue.size() ? queue.get(current) : Collections.emptyMap();
        state.put("status", status);
        state.put("position", Math.max(current, 0));
        state.put("title", track.getOrDefault("title", ""));
        state.put("artist", track.getOrDefault("artist", ""));
        state.put("album", track.getOrDefault("album", ""));
        state.put("albumart", "/albumart");
        state.put("uri", track.getOrDefault("uri", ""));
        state.put("trackType", "flac");
        // Seek is always 0 and duration always 240 for any track, and 0 only when there is no
        // current track, unlike Volumio, which reports the elapsed time and the real length of the
        // track.
        state.put("seek", 0);
        state.put("duration", track.isEmpty() ? 0 : 240);
        state.put("random", random);
        state.put("repeat", repeat);
        state.put("repeatSingle", repeatSingle);
        state.put("consume", false);
        // Volume is fixed at 50 and mute at false whatever the client sends, unlike Volumio, which
        // reports its current volume and mute setting.
        state.put("volume", 50);
        state.put("mute", false);
        state.put("service", track.getOrDefault("service", "mpd"));
        client.sendEvent("pushState", state);
    }

    @Override
    public void close() {
        server.stop();
    }

    public static void main(String[] args) throws Exception {
        VolumioStandIn standIn = new VolumioStandIn(args.length > 0 ? Integer.parseInt(args[0]) : 3000);
        System.out.println("Volumio stand-in on port " + standIn.getPort());
        Thread.currentThread().join();
    }
}
