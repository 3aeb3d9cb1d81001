// Replacement for the VolleyHelper library: Gson conversion of an object to JSON text.
package com.xingen.volleyhelper.utils;

import com.google.gson.Gson;

public class GsonUtils {

    private static final Gson GSON = new Gson();

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }
}
