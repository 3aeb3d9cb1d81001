/*
 * Builds a separate, unshared Retrofit client that exposes the same APICall interface against a
 * different base URL, with full request and response logging. Each new instance creates its own
 * OkHttpClient, and getService returns that instance's proxy.
 */
package net.zalrofen.solink.app.ui.api;

import android.util.Log;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class APIClient2 {
    private  APICall apiCall;
    public APIClient2(){
        OkHttpClient client = new OkHttpClient.Builder().
                addNetworkInterceptor(getHttpLoggingInterceptor()).
                build();
        this.apiCall = new Retrofit.Builder()
                .client(client)
                .baseUrl("http://api.assrt.net/v1/sub/")
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(APICall.class);
    }
    /**
     * At BODY level the headers and bodies of every exchange go to Logcat at error priority under
     * the tag retrofitHttp. As a network interceptor it sees the request as actually sent.
     */
    public HttpLoggingInterceptor getHttpLoggingInterceptor() {
        //日志拦截器
        HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
            @Override
            public void log(String message) {
                Log.e("retrofitHttp", "777log =" + message);
            }
        });
        interceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
        return interceptor;
    }

    public  APICall getService() {
        return apiCall;
    }

}
