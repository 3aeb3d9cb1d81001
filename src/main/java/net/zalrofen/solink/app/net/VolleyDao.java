/*
 * Sends HTTP POST requests with a Basic Authorization header, and image loads, through one shared
 * Volley RequestQueue. Call getInstance first, because it creates the queue. Call setConnectParam
 * before any post, because it builds the base URL and credential that requests read. All
 * connection state is static, so every caller targets the same device. The three postJToService
 * overloads differ in body type, reply type and whether a method name is appended to the URL.
 */
package net.zalrofen.solink.app.net;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import java.util.HashMap;
import java.util.Map;

import net.zalrofen.solink.app.util.Base64;
import net.zalrofen.solink.app.util.LogUtil;
import net.zalrofen.solink.app.util.StringRequest2;

import org.json.JSONObject;

public class VolleyDao {
    /**
     * Null until setConnectParam runs. Each post reads it when the request object is built, so a
     * later change does not alter requests already queued.
     */
    private static String ServerUrl;
    private static VolleyDao instance;
    private static Context mContext;
    public static String connect_ip;
    public static int connect_port;
    private static RequestQueue queue;
    private static int MY_TIMEOUT_MS = 8000;
    /**
     * Volley's DefaultRetryPolicy with an 8000 ms timeout, one retry and backoff multiplier 1.0.
     * The retry's timeout becomes 8000 + 8000 × 1.0 = 16000 ms, so one post can take about 24 s
     * before the error listener fires. This single object is set on every post request.
     */
    private RetryPolicy myretryPolicy = getRetryPolicy();
    public static String authEncoded;

    /**
     * Only the first call stores its context and creates the queue. Later calls return the same
     * instance and ignore their argument.
     */
    public static VolleyDao getInstance(Context context) {
        if (instance == null) {
            mContext = context;
            instance = new VolleyDao();
            queue = Volley.newRequestQueue(context);
        }
        return instance;
    }

    private VolleyDao() {

    }

    /**
     * 初期化connect_ip, connect_port, ServerUrl
     *
     * @param connect_ip
     * @param connect_port
     * @param name
     * @param password
     */
    public static void setConnectParam(String connect_ip, int connect_port, String name,
                                       String password) {
        VolleyDao.connect_port = connect_port;
        VolleyDao.connect_ip = connect_ip;
        VolleyDao.ServerUrl = "http://" + VolleyDao.connect_ip + ":" + VolleyDao.connect_port + "/jsonrpc/v2/";
        // The credential is the Base64 of "name:password", taken in the platform default charset.
        // getHeaders reads this static field when Volley sends, so a new value also reaches
        // requests already queued.
        VolleyDao.authEncoded = Base64.encodeBytes((name + ":" + password).getBytes()).toString();
    }

    public void postJToService(JSONObject jo, Response.Listener<JSONObject> listener,
                               Response.ErrorListener errorListener) {
        LogUtil.showLog(jo.toString());
        getRetryPolicy();
        // The reply is parsed into a JSONObject for listener. This overload and the next post to
        // the bare base URL, unlike the third overload.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(com.android.volley.Request.Method.POST, ServerUrl, jo, listener, errorListener) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("Authorization", "Basic " + authEncoded);
                headers.put("Content-Type", "application/json");
                headers.put("Connection", "Keep-Alive");
                return headers;
            }
        };
        jsonObjectRequest.setRetryPolicy(myretryPolicy);
        queue.add(jsonObjectRequest);
    }

    /**
     * @param jo
     * @param listener
     * @param errorListener
     *            若jo过长，则不要使用JSONObject
     */
    public void postJToService(String jo, Response.Listener<String> listener,
                               Response.ErrorListener errorListener) {
        LogUtil.showLog(jo.toString());
        // The reply reaches listener as a String, and the body string goes to the bare base URL.
        StringRequest2 jsonObjectRequest = new StringRequest2(com.android.volley.Request.Method.POST, ServerUrl, jo, listener, errorListener) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("Authorization", "Basic " + authEncoded);
                headers.put("Content-Type", "application/json");
                headers.put("Connection", "Keep-Alive");
                return headers;
            }
        };
        jsonObjectRequest.setRetryPolicy(myretryPolicy);
        queue.add(jsonObjectRequest);
    }

    public void postJToService(String method, String jo,
                               Response.Listener<String> listener, Response.ErrorListener errorListener) {
        LogUtil.showLog(jo);
        // The target is ServerUrl plus method; for example, "Playback.Play" gives
        // ".../jsonrpc/v2/Playback.Play".
        StringRequest2 jsonObjectRequest = new StringRequest2(com.android.volley.Request.Method.POST, ServerUrl + method, jo,
                listener, errorListener) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers.put("Authorization", "Basic " + authEncoded);
                headers.put("Content-Type", "application/json");
                headers.put("Connection", "Keep-Alive");
                return headers;
            }
        };
        jsonObjectRequest.setRetryPolicy(myretryPolicy);
        queue.add(jsonObjectRequest);
    }

    public int getConnect_port() {
        return connect_port;
    }

    public String getConnect_ip() {
        return connect_ip;
    }

    public RetryPolicy getRetryPolicy() {
        return new DefaultRetryPolicy(MY_TIMEOUT_MS, 1, 1.0f);

    }

    public void setImage(String url,
                         Response.Listener<Bitmap> listener, Response.ErrorListener errorlistener) {
        // A width and height of 0 decode the bitmap at full size, and ARGB_8888 uses 4 bytes per
        // pixel, so a 1000 × 1000 image takes about 4 MB.
        ImageRequest imageRequest = new ImageRequest(url, listener, 0, 0,
                ImageView.ScaleType.CENTER_INSIDE, Bitmap.Config.ARGB_8888, errorlistener) {
            @Override
            public Map<String, String> getHeaders()
                    throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("Authorization", "Basic " + authEncoded);
                headers.put("Content-Type", "application/json");
                headers.put("Connection", "Keep-Alive");
                return headers;
            }
        };
        // url is used as given rather than built from ServerUrl, and myretryPolicy is not applied
        // here, so the 8000 ms timeout does not govern image loads.
        queue.add(imageRequest);
    }
}
