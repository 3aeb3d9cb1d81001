/*
 * Stand-in for the network player: the small media library it holds (sources, folders, music with
 * albums, singers and types, a video, a CUE file, net shares) and the user's playlists. Part of the
 * device stand-in program (DeviceStandIn); DeviceHttp answers the app's requests from it.
 */
package standin.device;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Builds a fixed in-memory library in the constructor: four sources, four song rows (one of them a
 * CUE file whose three tracks cueSongs expands into song rows), folder listings keyed by path, one
 * SMB share and three playlists. The query methods build their rows from the songs list on each
 * call. singers and albums group songs in first-seen order, and createPlaylist keeps playlists and
 * playlistIds in step by handing out increasing numeric ids.
 */
public class DeviceLibrary {
    static final String HDD = "/storage/sda1";
    static final String USB = "/storage/usb1";
    static final String MUSIC = HDD + "/Music";
    static final String VIDEO = HDD + "/Video";
    static final String COVER = MUSIC + "/cover.jpg";
    /**
     * The cover as the song, album and singer rows and the play status carry it: the app cuts the
     * prefix "/tmp" (6 characters once URL-encoded) before it asks for the picture.
     */
    static final String COVER_ART = "/tmp" + COVER;
    static final String CUE_FILE = MUSIC + "/live.cue";
    static final String MOVIE = VIDEO + "/海上.mkv";
    static final String SHARE = "smb://127.0.0.1/public";

    /** cls of a folder entry: 1 folder, 2 audio, 4 picture, 8 video, 16 other, 32 text/subtitle. */
    final Map<String, List<Map<String, Object>>> folders = new LinkedHashMap<>();
    final List<Map<String, Object>> sources = new ArrayList<>();
    final List<Map<String, Object>> songs = new ArrayList<>();
    final List<Map<String, Object>> cueTracks = new ArrayList<>();
    final List<Map<String, Object>> shares = new ArrayList<>();
    /** Playlist name to the paths of its songs, in insertion order. */
    final Map<String, List<String>> playlists = new LinkedHashMap<>();
    private int nextPlaylistId = 1;
    final Map<String, String> playlistIds = new LinkedHashMap<>();

    DeviceLibrary() {
        sources.add(source(0, 2, "硬盘", HDD));
        sources.add(source(1, 1, "U盘", USB));
        sources.add(source(2, 4, "网络共享", "smb://"));
        sources.add(source(3, 8, "云盘", "cloud://"));

        song(MUSIC + "/晴天.flac", "晴天", "林一", "海边", "00:00:00", false);
        song(MUSIC + "/夜曲.flac", "夜曲", "林一", "海边", "00:00:00", false);
        song(MUSIC + "/远方.mp3", "远方", "陈二", "远方", "00:00:00", false);
        song(CUE_FILE, "现场", "陈二", "现场", "00:00:00", true);
        cueTrack("开场", "00:00:00");
        cueTrack("第二首", "03:15:20");
        cueTrack("终曲", "07:02:10");

        List<Map<String, Object>> root = new ArrayList<>();
        root.add(file("Music", 1, MUSIC));
        root.add(file("Video", 1, VIDEO));
        root.add(file("说明.txt", 32, HDD + "/说明.txt"));
        folders.put(HDD, root);
        List<Map<String, Object>> music = new ArrayList<>();
        for (Map<String, Object> s : songs) {
            String path = (String) s.get("musicPath");
            music.add(file(path.substring(path.lastIndexOf('/') + 1), 2, path));
        }
        music.add(file("cover.jpg", 4, COVER));
        folders.put(MUSIC, music);
        List<Map<String, Object>> video = new ArrayList<>();
        video.add(file("海上.mkv", 8, MOVIE));
        video.add(file("海上.srt", 32, VIDEO + "/海上.srt"));
        folders.put(VIDEO, video);
        List<Map<String, Object>> usb = new ArrayList<>();
        usb.add(file("远方.mp3", 2, MUSIC + "/远方.mp3"));
        folders.put(USB, usb);

        List<Map<String, Object>> shared = new ArrayList<>();
        shared.add(file("夜曲.flac", 2, MUSIC + "/夜曲.flac"));
        folders.put(SHARE, shared);
        Map<String, Object> share = new LinkedHashMap<>();
        share.put("label", "公共");
        share.put("uri", SHARE);
        share.put("cls", 1);
        shares.add(share);

        createPlaylist("我喜欢");
        createPlaylist("默认收藏");
        createPlaylist("周末");
        playlists.get("周末").add(MUSIC + "/晴天.flac");
        playlists.get("周末").add(MUSIC + "/远方.mp3");
    }

    private static Map<String, Object> source(int index, int cls, String title, String uri) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("index", index);
        m.put("cls", cls);
        m.put("title", title);
        m.put("uri", uri);
        return m;
    }

    private static Map<String, Object> file(String title, int cls, String uri) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("title", title);
        m.put("cls", cls);
        m.put("uri", uri);
        return m;
    }

    private void song(String path, String name, String singer, String album, String index, boolean cue) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("musicPath", path);
        m.put("musicName", name);
        m.put("musicSinger", singer);
        m.put("musicAlbum", album);
        m.put("musicAlbumCover", COVER_ART);
        m.put("musicIndex", index);
        m.put("hasCue", cue);
        m.put("musicCover", COVER_ART);
        songs.add(m);
    }

    private void cueTrack(String title, String begin) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("title", title);
        m.put("indexBegin", begin);
        cueTracks.add(m);
    }

    Map<String, Object> song(String path) {
        for (Map<String, Object> s : songs) {
            if (s.get("musicPath").equals(path)) {
                return s;
            }
        }
        return null;
    }

    List<Map<String, Object>> songsWhere(String key, String value) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> s : songs) {
            if (value == null || value.equals(s.get(key))) {
                out.add(s);
            }
        }
        return out;
    }

    List<Map<String, Object>> singers() {
        Map<String, Map<String, Object>> bySinger = new LinkedHashMap<>();
        for (Map<String, Object> s : songs) {
            Map<String, Object> m = bySinger.computeIfAbsent((String) s.get("musicSinger"), k -> {
                Map<String, Object> n = new LinkedHashMap<>();
                n.put("musicSinger", k);
                n.put("count", 0);
                n.put("musicSingerAvatar", COVER_ART);
                return n;
            });
            m.put("count", (Integer) m.get("count") + 1);
        }
        return new ArrayList<>(bySinger.values());
    }

    List<Map<String, Object>> albums() {
        Map<String, Map<String, Object>> byAlbum = new LinkedHashMap<>();
        for (Map<String, Object> s : songs) {
            byAlbum.computeIfAbsent((String) s.get("musicAlbum"), k -> {
                Map<String, Object> n = new LinkedHashMap<>();
                n.put("musicAlbum", k);
                n.put("musicSinger", s.get("musicSinger"));
                n.put("musicAlbumCover", COVER_ART);
                return n;
            });
        }
        return new ArrayList<>(byAlbum.values());
    }

    /** The CUE tracks as song rows, musicIndex being where each starts. */
    List<Map<String, Object>> cueSongs() {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> t : cueTracks) {
            Map<String, Object> m = new LinkedHashMap<>(song(CUE_FILE));
            m.put("musicName", t.get("title"));
            m.put("musicIndex", t.get("indexBegin"));
            out.add(m);
        }
        return out;
    }

    boolean createPlaylist(String name) {
        if (name == null || playlists.containsKey(name)) {
            return false;
        }
        playlists.put(name, new ArrayList<>());
        playlistIds.put(name, String.valueOf(nextPlaylistId++));
        return true;
    }

    List<Map<String, Object>> playlistRows() {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map.Entry<String, List<String>> e : playlists.entrySet()) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("id", playlistIds.get(e.getKey()));
            m.put("name", e.getKey());
            m.put("songCount", e.getValue().size());
            m.put("playlisCover", COVER);
            out.add(m);
        }
        return out;
    }

    /** "03:15:20" (minutes, seconds, frames) as the milliseconds the app counts. */
    static int cueMillis(String begin) {
        String[] p = begin.split(":");
        return Integer.parseInt(p[0]) * 60000 + Integer.parseInt(p[1]) * 1000 + Integer.parseInt(p[2]);
    }
}
