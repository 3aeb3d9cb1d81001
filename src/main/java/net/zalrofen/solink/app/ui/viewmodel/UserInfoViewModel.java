/*
 * Issues the account-maintenance requests: phone or email binding, adding a user after third-party
 * sign-in, verification codes, password reset and change, nickname update, and listing, unbinding
 * or binding WeChat and QQ accounts. Every method returns a new MutableLiveData that
 * ResultCallBack fills later. The bind-phone, add-user, reset, nickname and password methods
 * RSA-encrypt identity fields, codes, passwords and nicknames, while userid and token go plain.
 * getCode and the third-party calls send everything plain. Methods declaring throws Exception pass
 * JSON or encryption errors to the caller before any request is sent.
 */
package net.zalrofen.solink.app.ui.viewmodel;

import android.text.TextUtils;

import androidx.lifecycle.MutableLiveData;

import com.blankj.utilcode.util.RegexUtils;

import java.util.List;

import net.zalrofen.solink.app.ui.api.APIClient;
import net.zalrofen.solink.app.ui.api.bean.LUserInfo;
import net.zalrofen.solink.app.ui.api.bean.ResultBean;
import net.zalrofen.solink.app.ui.bean.ThirdUser;
import net.zalrofen.solink.app.util.RSAUtils;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfoViewModel extends BaseViewModel<Object> {

    /**
     * 绑定手机号
     *
     * @param account     手机号/邮箱
     * @throws Exception
     */
    public MutableLiveData<ResultBean<Object>> bindPhone(String userId, String account, String code, String token, String newPassword) throws Exception {
        // Posts to the same updateAppUser endpoint as updateNickName, so the keys present decide
        // what the request asks to change. An empty or null newPassword sends no password key at
        // all.
        MutableLiveData<ResultBean<Object>> resultBeanMutableLiveData = new MutableLiveData<>();
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("userid", userId);
        // Phone format wins over email; an account matching neither sends no tel or email key,
        // while code and token still go out.
        if (RegexUtils.isMobileSimple(account)) {
            jsonObject.put("tel", RSAUtils.encryptData(account));
        } else if (RegexUtils.isEmail(account)) {
            jsonObject.put("email", RSAUtils.encryptData(account));
        }
        jsonObject.put("code", RSAUtils.encryptData(code));
        if (!TextUtils.isEmpty(newPassword)) {
            jsonObject.put("password", RSAUtils.encryptData(newPassword));
        }
        jsonObject.put("token", token);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString());
        APIClient.getApiCall().updateAppUser(body).enqueue(new ResultCallBack<Object>(resultBeanMutableLiveData));
        return resultBeanMutableLiveData;
    }

    /**
     * 第三方登录添加用户
     *
     * @param userInput 手机号/邮箱
     * @throws Exception
     */
    public MutableLiveData<ResultBean<LUserInfo>> appAuthAddUser(String userInput, String code, String token, String password) throws Exception {
        // Uses the same field layout as bindPhone minus userid, but posts to appAuthAddUser, and
        // the result bean carries LUserInfo data.
        MutableLiveData<ResultBean<LUserInfo>> resultBeanMutableLiveData = new MutableLiveData<>();
        JSONObject jsonObject = new JSONObject();
        if (RegexUtils.isMobileSimple(userInput)) {
            jsonObject.put("tel", RSAUtils.encryptData(userInput));
        } else if (RegexUtils.isEmail(userInput)) {
            jsonObject.put("email", RSAUtils.encryptData(userInput));
        }
        jsonObject.put("code", RSAUtils.encryptData(code));
        if (!TextUtils.isEmpty(password)) {
            jsonObject.put("password", RSAUtils.encryptData(password));
        }
        jsonObject.put("token", token);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString());
        APIClient.getApiCall().appAuthAddUser(body).enqueue(new ResultCallBack<LUserInfo>(resultBeanMutableLiveData));
        return resultBeanMutableLiveData;
    }

    /**
     * 获取验证码
     */
    public MutableLiveData<ResultBean<String>> getCode(String userInput, int template) {
        // The input decides both body and endpoint: a phone gets tel plus template and goes to
        // requestSmsCode, while an email gets only email and goes to requestEmailCode. Input
        // matching neither enqueues nothing, so the returned LiveData receives no value.
        MutableLiveData<ResultBean<String>> resultBeanMutableLiveData = new MutableLiveData<>();
        try {
            JSONObject jsonObject = new JSONObject();
            if (RegexUtils.isMobileSimple(userInput)) {
                jsonObject.put("tel", userInput);
                // The template goes only into the SMS body and is not put in the email body.
                jsonObject.put("template", template);
            } else if (RegexUtils.isEmail(userInput)) {
                jsonObject.put("email", userInput);
            }
            RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString());
            // Keep these tests in the same order as the ones above so the body built there always
            // goes to the matching endpoint.
            if (RegexUtils.isMobileSimple(userInput)) {
                APIClient.getApiCall().requestSmsCode(body).enqueue(new ResultCallBack<String>(resultBeanMutableLiveData));
            } else if (RegexUtils.isEmail(userInput)) {
                APIClient.getApiCall().requestEmailCode(body).enqueue(new ResultCallBack<String>(resultBeanMutableLiveData));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resultBeanMutableLiveData;
    }

    /**
     * 找回密码修改密码
     *
     * @param passWord  新密码
     * @param userInput 手机号/邮箱
     * @param codeStr   验证码
     * @param token     token
     * @throws Exception
     */
    public MutableLiveData<ResultBean<Object>> retrievePassword(String passWord, String userInput, String codeStr, String token) throws Exception {
        // Unlike bindPhone, the password is always sent here; the tel or email choice follows the
        // same phone-first rule.
        MutableLiveData<ResultBean<Object>> resultBeanMutableLiveData = new MutableLiveData<>();
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("password", RSAUtils.encryptData(passWord));
        if (RegexUtils.isMobileSimple(userInput)) {
            jsonObject.put("tel", RSAUtils.encryptData(userInput));
        } else if (RegexUtils.isEmail(userInput)) {
            jsonObject.put("email", RSAUtils.encryptData(userInput));
        }
        jsonObject.put("code", RSAUtils.encryptData(codeStr));
        jsonObject.put("token", token);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString());
        APIClient.getApiCall().retrievePassword(body).enqueue(new ResultCallBack<>(resultBeanMutableLiveData));
        return resultBeanMutableLiveData;
    }

    /**
     * 修改用户昵称
     */
    public MutableLiveData<ResultBean<Object>> updateNickName(String userId, String nickName) throws Exception {
        // Shares updateAppUser with bindPhone; sending only userid and nickname makes this a
        // nickname-only update request.
        MutableLiveData<ResultBean<Object>> resultBeanMutableLiveData = new MutableLiveData<>();
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("userid", userId);
        jsonObject.put("nickname", RSAUtils.encryptData(nickName));
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString());
        APIClient.getApiCall().updateAppUser(body).enqueue(new ResultCallBack<>(resultBeanMutableLiveData));
        return resultBeanMutableLiveData;
    }

    /**
     * 用户修改密码（登录状态）
     */
    public MutableLiveData<ResultBean<Object>> updatePassword(String oldPassWord, String passWord) throws Exception {
        // No user id or token is put in the body; both passwords are encrypted, the new one under
        // password and the current one under oldPassword.
        MutableLiveData<ResultBean<Object>> resultBeanMutableLiveData = new MutableLiveData<>();
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("password", RSAUtils.encryptData(passWord));
        jsonObject.put("oldPassword", RSAUtils.encryptData(oldPassWord));
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString());
        APIClient.getApiCall().updatePsw(body).enqueue(new ResultCallBack<>(resultBeanMutableLiveData));
        return resultBeanMutableLiveData;
    }

    /**
     * 获取第三方用户信息
     */
    public MutableLiveData<ResultBean<List<ThirdUser>>> getUser(String userID) {
        MutableLiveData<ResultBean<List<ThirdUser>>> resultBeanMutableLiveData = new MutableLiveData<>();
        // The user id is passed straight to the API method as an argument, so no JSON body is
        // built; the result data is a list of ThirdUser entries.
        APIClient.getApiCall().getUser(userID).enqueue(new ResultCallBack<>(resultBeanMutableLiveData));
        return resultBeanMutableLiveData;
    }

    /**
     * 第三方解绑
     */
    public MutableLiveData<ResultBean<Object>> unBind(String userId, String platform) {
        // The key here is userId, while the bind methods use id; the platform value is passed
        // through exactly as the caller gives it.
        MutableLiveData<ResultBean<Object>> resultBeanMutableLiveData = new MutableLiveData<>();
        JSONObject jsonObject = new JSONObject();
        try {
            // JSON errors are caught and printed, and the request is still sent with whatever keys
            // were added before the failure.
            jsonObject.put("userId", userId);
            jsonObject.put("platform", platform);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString());
        APIClient.getApiCall().unBind(body).enqueue(new ResultCallBack<>(resultBeanMutableLiveData));
        return resultBeanMutableLiveData;
    }

    /**
     * 微信绑定
     */
    public MutableLiveData<ResultBean<Object>> bindWxUser(String id, String code) {
        MutableLiveData<ResultBean<Object>> resultBeanMutableLiveData = new MutableLiveData<>();
        JSONObject jsonObject = new JSONObject();
        try {
            // The platform label is the same fixed value that loginWebChat sends.
            jsonObject.put("id", id);
            jsonObject.put("platform", "微信");
            jsonObject.put("code", code);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString());
        APIClient.getApiCall().bindWxUser(body).enqueue(new ResultCallBack<>(resultBeanMutableLiveData));
        return resultBeanMutableLiveData;
    }

    /**
     * QQ绑定
     */
    public MutableLiveData<ResultBean<Object>> bindQQUser(String id, String accessToken, String openId, String unionId) {
        MutableLiveData<ResultBean<Object>> resultBeanMutableLiveData = new MutableLiveData<>();
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("id", id);
            jsonObject.put("access_token", accessToken);
            jsonObject.put("openid", openId);
            // As in loginQQCallBack, unionid is left out when it is null or empty.
            if (!TextUtils.isEmpty(unionId)) {
                jsonObject.put("unionid", unionId);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString());
        APIClient.getApiCall().bindQQUser(body).enqueue(new ResultCallBack<>(resultBeanMutableLiveData));
        return resultBeanMutableLiveData;
    }

}
