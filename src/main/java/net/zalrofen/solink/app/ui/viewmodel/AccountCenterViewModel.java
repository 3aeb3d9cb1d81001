/*
 * Sends the sign-out and account-cancellation requests and returns LiveData that receives the
 * outcome later. Each method creates a new MutableLiveData and enqueues a Retrofit call with a
 * JSON media type. ResultCallBack then posts the server's bean, or a bean it builds from the HTTP
 * status, or code -1 on a transport failure.
 */
package net.zalrofen.solink.app.ui.viewmodel;

import androidx.lifecycle.MutableLiveData;

import com.blankj.utilcode.util.RegexUtils;

import net.zalrofen.solink.app.db.UserDBDao;
import net.zalrofen.solink.app.ui.api.APIClient;
import net.zalrofen.solink.app.ui.api.bean.ResultBean;
import net.zalrofen.usb.utils.AppUtils;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountCenterViewModel extends BaseViewModel<Object> {

    /**
     * 用户退出
     */
    public MutableLiveData<ResultBean<Object>> logout() {
        MutableLiveData<ResultBean<Object>> resultBeanMutableLiveData = new MutableLiveData<>();
        // The body is the stored user's token string itself, not a JSON object, even though the
        // media type declares JSON.
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), UserDBDao.getInstance(AppUtils.getApplicationByReflect()).getUser().getToken());
        APIClient.getApiCall().appLoginOut(body).enqueue(new ResultCallBack<Object>(resultBeanMutableLiveData));
        return resultBeanMutableLiveData;
    }

    /**
     * 用户注销
     */
    public MutableLiveData<ResultBean<Object>> logOff(String userInput, String codeStr,String token) {
        MutableLiveData<ResultBean<Object>> resultBeanMutableLiveData = new MutableLiveData<>();
        JSONObject jsonObject = new JSONObject();
        try {
            // Phone format is tested before email, and neither value is encrypted; input that
            // matches neither pattern sends only code and token.
            if (RegexUtils.isMobileSimple(userInput)) {
                jsonObject.put("tel", userInput);
            } else if (RegexUtils.isEmail(userInput)) {
                jsonObject.put("email", userInput);
            }
            jsonObject.put("code", codeStr);
            jsonObject.put("token",token);
        }catch (JSONException e){
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString());
        APIClient.getApiCall().thirdLogout(body).enqueue(new ResultCallBack<Object>(resultBeanMutableLiveData));
        return resultBeanMutableLiveData;
    }

}
