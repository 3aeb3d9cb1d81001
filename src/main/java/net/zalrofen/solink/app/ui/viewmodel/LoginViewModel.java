/*
 * Sends the three sign-in requests: account and password, QQ authorization, and WeChat
 * authorization. Each method builds a JSON body, enqueues it through APIClient with
 * ResultCallBack, and returns the LiveData at once, so the result arrives on it later. If building
 * the body throws, the exception is printed and no request is enqueued, so the returned LiveData
 * never receives a value.
 */
package net.zalrofen.solink.app.ui.viewmodel;

import android.text.TextUtils;

import androidx.lifecycle.MutableLiveData;

import net.zalrofen.solink.app.ui.api.APIClient;
import net.zalrofen.solink.app.ui.api.bean.LUserInfo;
import net.zalrofen.solink.app.ui.api.bean.ResultBean;
import net.zalrofen.solink.app.util.RSAUtils;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginViewModel extends BaseViewModel {

    public MutableLiveData<ResultBean<LUserInfo>> login(String username, String password) throws JSONException {
        MutableLiveData<ResultBean<LUserInfo>> liveData = new MutableLiveData<>();
        JSONObject jsonObject = new JSONObject();
        try {
            // Both username and password are RSA-encrypted before sending, so the server receives
            // ciphertext for each; an encryption failure falls into the catch below.
            jsonObject.put("username", RSAUtils.encryptData(username));
            jsonObject.put("password", RSAUtils.encryptData(password));
            // The remember-password flag is always sent as 1.
            jsonObject.put("rememberPsw", 1);
            RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString());
            APIClient.getApiCall().appLogin(body).enqueue(new ResultCallBack<>(liveData));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return liveData;
    }

    /**
     * QQ 登录成功后回调接口
     *
     * @param openId      openid
     * @param accessToken 已授权 token
     * @param unionId     unionId
     */
    public MutableLiveData<ResultBean<LUserInfo>> loginQQCallBack(String openId, String accessToken, String unionId) throws JSONException {
        MutableLiveData<ResultBean<LUserInfo>> liveData = new MutableLiveData<>();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("openid", openId);
            jsonObject.put("access_token", accessToken);
            // The unionid key is omitted when the value is null or empty, so in that case the
            // server sees only openid and access_token.
            if (!TextUtils.isEmpty(unionId)) {
                jsonObject.put("unionid", unionId);
            }
            RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString());
            APIClient.getApiCall().qqLoginCallBack(body).enqueue(new ResultCallBack<>(liveData));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return liveData;
    }

    /**
     * 微信登录回调
     *
     * @param code 微信授权 code
     */
    public MutableLiveData<ResultBean<LUserInfo>> loginWebChat(String code) {
        MutableLiveData<ResultBean<LUserInfo>> liveData = new MutableLiveData<>();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("code", code);
            // The platform is a fixed label, so only the authorization code varies between calls.
            jsonObject.put("platform", "微信");
            RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString());
            APIClient.getApiCall().wxLoginCallBack(body).enqueue(new ResultCallBack<>(liveData));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return liveData;
    }

}
