/*
 * Declares the Retrofit endpoints of the account service: captcha requests, registration, login,
 * password changes, logout, and binding or unbinding of third-party accounts. Each POST method
 * takes a caller-built RequestBody, which is sent as the HTTP body. Each response is decoded into
 * a ResultBean whose type argument names the payload, and the login, auth-register and two
 * callback calls yield LUserInfo. Paths have no leading slash, so Retrofit appends them to the
 * base URL of whichever client builds the interface, as APIClient and APIClient2 both do.
 */
package net.zalrofen.solink.app.ui.api;

import java.util.List;

import net.zalrofen.solink.app.ui.api.bean.LUserInfo;
import net.zalrofen.solink.app.ui.api.bean.ResultBean;
import net.zalrofen.solink.app.ui.bean.ThirdUser;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface APICall {

    /**
     * Every method returns an unexecuted Call, and nothing is sent until the caller runs execute()
     * or enqueue() on it.
     */
    @POST("captcha/codeTest")
    Call<ResultBean<String>> requestCodeTest(@Body RequestBody requestBody);
    @POST("captcha/email")
    Call<ResultBean<String>> requestEmailCode(@Body RequestBody requestBody);
    @POST("captcha/sms")
    Call<ResultBean<String>> requestSmsCode(@Body RequestBody requestBody);
    @POST("users/update-app-user")
    Call<ResultBean<Object>> updateAppUser(@Body RequestBody requestBody);
    @POST("users/app-addUser")
    Call<ResultBean<Object>> addUser(@Body RequestBody requestBody);
    @POST("users/app-authAddUser")
    Call<ResultBean<LUserInfo>> appAuthAddUser(@Body RequestBody requestBody);
    @POST("users/app-login")
    Call<ResultBean<LUserInfo>> appLogin(@Body RequestBody requestBody);
    @POST("users/app-retrieve-password")
    Call<ResultBean<Object>> retrievePassword(@Body RequestBody requestBody);
    @POST("users/app-update-psw")
    Call<ResultBean<Object>> updatePsw(@Body RequestBody requestBody);
    @POST("third/app-loginOut")
    Call<ResultBean<Object>> appLoginOut(@Body RequestBody requestBody);
    @POST("third/logout")
    Call<ResultBean<Object>> thirdLogout(@Body RequestBody requestBody);
    @POST("other/bindUser")
    Call<ResultBean<Object>>  bindWxUser(@Body RequestBody requestBody);
    @POST("other/callback")
    Call<ResultBean<LUserInfo>>  wxLoginCallBack(@Body RequestBody requestBody);
    @POST("other/qqCallback")
    Call<ResultBean<LUserInfo>>  qqLoginCallBack(@Body RequestBody requestBody);
    @POST("other/qqBindUser")
    Call<ResultBean<Object>>  bindQQUser(@Body RequestBody requestBody);
    /**
     * Sends id as a query parameter, so getUser("42") requests third/getUser?id=42; Retrofit omits
     * the parameter entirely when id is null.
     */
    @GET("third/getUser")
    Call<ResultBean<List<ThirdUser>>> getUser(@Query("id") String id);
    @POST("third/unbind")
    Call<ResultBean<Object>> unBind(@Body RequestBody requestBody);
}
