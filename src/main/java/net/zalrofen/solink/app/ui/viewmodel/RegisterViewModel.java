/*
 * Registers a new user by serializing a RegisterBean with Gson and posting it; the result arrives
 * on the returned LiveData through ResultCallBack.
 */
package net.zalrofen.solink.app.ui.viewmodel;

import androidx.lifecycle.MutableLiveData;

import com.google.gson.Gson;

import net.zalrofen.solink.app.ui.api.APIClient;
import net.zalrofen.solink.app.ui.api.bean.RegisterBean;
import net.zalrofen.solink.app.ui.api.bean.ResultBean;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class RegisterViewModel extends BaseViewModel {

    /**
     * 注册用户
     */
    public MutableLiveData<ResultBean<Object>> addUser(RegisterBean registerBean) {
        MutableLiveData<ResultBean<Object>> resultBeanMutableLiveData = new MutableLiveData<>();
        try {
            // Gson writes the bean's fields as JSON keys and by default leaves out null fields, so
            // unset values are not sent.
            String json = new Gson().toJson(registerBean);
            RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
            APIClient.getApiCall().addUser(body).enqueue(new ResultCallBack<Object>(resultBeanMutableLiveData));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return resultBeanMutableLiveData;
    }
}
