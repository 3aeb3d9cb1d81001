// Replacement for the VolleyHelper library: holds the app's Volley request queue.
package com.xingen.volleyhelper;

import com.android.volley.RequestQueue;

public class VolleyHelper {

    private static final VolleyHelper INSTANCE = new VolleyHelper();

    private RequestQueue requestQueue;

    public static VolleyHelper getInstance() {
        return INSTANCE;
    }

    public void init(RequestQueue requestQueue) {
        this.requestQueue = requestQueue;
    }
}
