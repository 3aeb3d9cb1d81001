/*
 * Builds one shared Retrofit implementation of APICall for the account service, created when the
 * class loads and returned by getApiCall. Every request passes through an interceptor that looks
 * up the stored user in UserDBDao and, when there is one, attaches its token as a "token" header.
 * A 401 or 403 reply clears that user, so later requests go out without the header. A logging
 * interceptor runs after it but is set to log nothing.
 */
package net.zalrofen.solink.app.ui.api;

import java.io.IOException;

import net.zalrofen.solink.app.db.UserDBDao;
import net.zalrofen.solink.app.ui.api.bean.LUserInfo;
import net.zalrofen.usb.utils.AppUtils;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class APIClient {
    /**
     * Created during class initialization, so the client setup runs once, before getApiCall first
     * returns.
     */
    private static final APIClient instance = new APIClient();
    private  APICall apiCall;
    public APIClient(){
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.NONE);
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request originalRequest = chain.request();
                Response response = null;
                // Queried on every request rather than cached, so a stored or cleared user takes
                // effect on the very next call.
                LUserInfo token = UserDBDao.getInstance(AppUtils.getApplicationByReflect()).getUser();
                if(token!=null){
                    // addHeader appends rather than replaces, so a request that already has a
                    // token header would carry both values.
                    Request authorised = originalRequest.newBuilder()
                            .url(originalRequest.url())
                            .addHeader("token", token.getToken())
                            .build();
                    response = chain.proceed(authorised);
                }
                else{
                    response = chain.proceed(originalRequest);
                }
                // Drop the stored user when the server rejects the token
                if(response.code()==401||response.code()==403){
                    UserDBDao.getInstance(AppUtils.getApplicationByReflect()).clearUser();
                }
                // Returned even after a 401 or 403, so callers still see the failure code.
                return  response;
            }
        }).addInterceptor(loggingInterceptor).build();
        this.apiCall = new Retrofit.Builder()
                .client(client)
                .baseUrl("http://www.vendor.example:9495/api/v1/")
                .addConverterFactory(GsonConverterFactory.create())
                .build().create(APICall.class);
    }

    public static APICall getApiCall(){
        return instance.apiCall;
    }
}
