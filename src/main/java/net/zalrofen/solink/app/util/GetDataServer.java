/*
 * Queries a subtitle search service over HTTP. Each method builds a fresh client, posts a form
 * that carries the static token and returns the response body as text. A non-success status closes
 * the body and raises IOException, as network failures do. The base address is read from a system
 * property on every call, so a change applies to the next request.
 */
package net.zalrofen.solink.app.util;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.IOException;

public class GetDataServer {
    /**
     * Sent as the token field of every request.
     */
    public static String token = "YOUR_ASSRT_API_TOKEN";
    private static Gson gson;

    /**
     * The subtitle API's base address: http://api.assrt.net unless the system property
     * solink.subtitle.address names another one (http://127.0.0.1:38092 reaches the stand-in on this machine).
     */
    public static String base() {
        return System.getProperty("solink.subtitle.address", "http://api.assrt.net");
    }

    public static String getSearchList(String filename, int page, int pageSize) throws IOException {
        OkHttpClient client = new OkHttpClient();
        RequestBody formBody = new FormEncodingBuilder()
                .add("token", token)
                .add("q", filename)
                .add("cnt", pageSize + "")
                .add("pos", page * pageSize + "")
                .build();

        Request request = new Request.Builder()
                .url(base() + "/v1/sub/search?")
                .post(formBody)
                .build();

        // execute blocks the calling thread until the response arrives or fails.
        Response response = client.newCall(request).execute();
        if (!response.isSuccessful()) {
            // The body is closed before throwing so the connection is released.
            response.body().close();
            throw new IOException("Unexpected code " + response);
        }
        return response.body().string();
    }

    public static String getSubtittleDetail(String id) throws IOException {
        OkHttpClient client = new OkHttpClient();
        RequestBody formBody = new FormEncodingBuilder()
                .add("token", token)
                .add("id", id)
                .build();

        Request request = new Request.Builder()
                .url(base() + "/v1/sub/detail?")
                .post(formBody)
                .build();

        Response response = client.newCall(request).execute();
        if (!response.isSuccessful()) {
            response.body().close();
            throw new IOException("Unexpected code " + response);
        }
        // Callers receive this raw JSON text.
        String s = response.body().string();
        Gson gson = new Gson();
        DetailBean detailBean = gson.fromJson(s, new TypeToken<DetailBean>() {
        }.getType());
        return s;
    }
}
