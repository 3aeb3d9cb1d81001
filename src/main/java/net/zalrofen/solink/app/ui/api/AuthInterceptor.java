/*
 * OkHttp interceptor that adds a bearer token, kept in the app's private SharedPreferences, to
 * each outgoing request. When no token is stored, the request passes through unchanged.
 */
package net.zalrofen.solink.app.ui.api;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.IOException;

import net.zalrofen.usb.utils.AppUtils;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class AuthInterceptor implements Interceptor {
    private SharedPreferences sharePre;

    public AuthInterceptor() {
        this.sharePre = AppUtils.getApplicationByReflect().getSharedPreferences("solink_sharepreferences", Context.MODE_PRIVATE);
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request originalRequest = chain.request();
        // Read on each request, so a token saved after construction is used from the next call
        // onward.
        String token = sharePre.getString("share_app_token", null);
        if (token == null) {
            return chain.proceed(originalRequest);
        }
        // header() replaces any existing Authorization value; a stored token abc yields
        // "Authorization: Bearer abc".
        Request authRequest = originalRequest.newBuilder()
                .header("Authorization", "Bearer " + token)
                .build();
        return chain.proceed(authRequest);
    }
}
