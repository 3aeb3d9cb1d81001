/*
 * Stand-in for the subtitle web API that util/GetDataServer calls (the app reaches it when started with
 * -Dsolink.subtitle.address=http://127.0.0.1:38092). An HTTP server on this machine's loopback address,
 * port 38092, with a small catalogue of subtitles for the device stand-in's songs and film:
 * POST /v1/sub/search (form token, q, cnt, pos) lists the subtitles whose video or name holds q (without
 * a file name's extension),
 * POST /v1/sub/detail (form token, id) lists one subtitle's files with their download URLs, and
 * GET /v1/sub/file?id=&n= serves a file (an SRT text made from the subtitle's name). Any token is accepted.
 *
 * Start: java -cp <classes>:<gson jar> standin.subtitle.SubtitleStandIn
 */
package standin.subtitle;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import standin.LoopbackHttp;

/**
 * Serves every request through one handler, which merges query-string and form-body parameters
 * (the body wins on a repeated key) and then dispatches by path. search filters CATALOGUE and
 * pages it with pos and cnt, while detail and file look an entry up by id. The size that detail
 * reports is the generated SRT's length rounded up to whole KB, so it matches what file then
 * serves. Unknown paths and unknown ids get a 404.
 */
public class SubtitleStandIn {
    public static final int PORT = 38092;

    /** id, video, name, file names. */
    private static final String[][] CATALOGUE = {
            {"601", "晴天", "晴天 MV 中文字幕", "晴天.chs.srt"},
            {"602", "晴天", "晴天 MV 中英双语字幕", "晴天.chs.srt", "晴天.eng.srt"},
            {"603", "夜曲", "夜曲 MV 歌词字幕", "夜曲.srt"},
            {"604", "海上", "海上 简体中文字幕", "海上.chs.srt", "海上.chs.ass"},
            {"605", "海上", "海上 繁體中文字幕", "海上.cht.srt"},
    };

    private static HttpServer server;

    public static void main(String[] args) throws Exception {
        start();
        Thread.currentThread().join();
    }

    /** Starts the server once; later calls do nothing. */
    public static synchronized void start() throws IOException {
        if (server != null) {
            return;
        }
        server = LoopbackHttp.start(PORT, SubtitleStandIn::handle, "subtitle-standin");
        System.out.println("[subtitle stand-in] listening on 127.0.0.1:" + PORT);
    }

    private static void handle(HttpExchange ex) {
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> form = form(ex.getRequestURI().getRawQuery());
            form.putAll(form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
            if (path.equals("/v1/sub/search")) {
                answer(ex, 200, "application/json", search(form.getOrDefault("q", ""),
                        Integer.parseInt(form.getOrDefault("pos", "0")), Integer.parseInt(form.getOrDefault("cnt", "15"))));
            } else if (path.equals("/v1/sub/detail") && find(form.get("id")) != null) {
                answer(ex, 200, "application/json", detail(find(form.get("id")), "http://" + ex.getRequestHeaders().getFirst("Host")));
            } else if (path.equals("/v1/sub/file") && find(form.get("id")) != null) {
                answer(ex, 200, "application/x-subrip", file(find(form.get("id")), Integer.parseInt(form.get("n"))));
            } else {
                answer(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } finally {
            ex.close();
        }
    }

    private static byte[] search(String q, int pos, int cnt) {
        JsonArray subs = new JsonArray();
        int matched = 0;
        String name = q.replaceFirst("\\.[^.\\s]+$", ""); // a file name matches without its extension
        for (String[] entry : CATALOGUE) {
            String text = (entry[1] + " " + entry[2]).toLowerCase(Locale.ROOT);
            if (!text.contains(name.toLowerCase(Locale.ROOT)) || matched++ < pos || subs.size() >= cnt) {
                continue;
            }
            JsonObject sub = new JsonObject();
            sub.addProperty("id", Integer.parseInt(entry[0]));
            sub.addProperty("native_name", entry[2]);
            sub.addProperty("videoname", entry[1]);
            subs.add(sub);
        }
        JsonObject sub = new JsonObject();
        sub.addProperty("action", "search");
        sub.addProperty("keyword", q);
        sub.addProperty("result", "succeed");
        sub.add("subs", subs);
        return reply(sub);
    }

    private static byte[] detail(String[] entry, String base) {
        JsonArray files = new JsonArray();
        for (int n = 3; n < entry.length; n++) {
            JsonObject f = new JsonObject();
            f.addProperty("f", entry[n]);
            f.addProperty("s", (file(entry, n).length + 1023) / 1024 + "KB");
            f.addProperty("url", base + "/v1/sub/file?id=" + entry[0] + "&n=" + n);
            files.add(f);
        }
        JsonObject one = new JsonObject();
        one.addProperty("id", Integer.parseInt(entry[0]));
        one.addProperty("native_name", entry[2]);
        one.addProperty("videoname", entry[1]);
        one.addProperty("url", base + "/v1/sub/file?id=" + entry[0] + "&n=3");
        one.add("filelist", files);
        JsonArray subs = new JsonArray();
        subs.add(one);
        JsonObject sub = new JsonObject();
        sub.addProperty("action", "detail");
        sub.addProperty("result", "succeed");
        sub.add("subs", subs);
        return reply(sub);
    }

    /** The file's text: an SRT of 200 cues naming the subtitle and the file. */
    private static byte[] file(String[] entry, int n) {
        StringBuilder srt = new StringBuilder();
        for (int i = 0; i < 200; i++) {
            srt.append(i + 1).append('\n')
                    .append(String.format(Locale.ROOT, "00:%02d:%02d,000 --> 00:%02d:%02d,500%n", i / 60, i % 60, i / 60, i % 60))
                    .append(entry[2]).append(" (").append(entry[n]).append(")\n\n");
        }
        return srt.toString().getBytes(StandardCharsets.UTF_8);
    }

    private static String[] find(String id) {
        for (String[] entry : CATALOGUE) {
            if (entry[0].equals(id)) {
                return entry;
            }
        }
        return null;
    }

    private static byte[] reply(JsonObject sub) {
        JsonObject root = new JsonObject();
        root.addProperty("status", 0);
        root.add("sub", sub);
        return new Gson().toJson(root).getBytes(StandardCharsets.UTF_8);
    }

    private static Map<String, String> form(String raw) throws IOException {
        Map<String, String> map = new HashMap<>();
        if (raw == null || raw.isEmpty()) {
            return map;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                map.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return map;
    }

    private static void answer(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
