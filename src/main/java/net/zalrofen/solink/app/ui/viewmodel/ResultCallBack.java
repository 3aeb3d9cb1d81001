package net.zalrofen.solink.app.ui.viewmodel;

import androidx.lifecycle.MutableLiveData;

import net.zalrofen.solink.app.db.UserDBDao;
import net.zalrofen.solink.app.ui.api.bean.ResultBean;
import net.zalrofen.usb.utils.AppUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Adapts a Retrofit callback to a LiveData. postValue lets the result be delivered from any
 * thread.
 */
public class ResultCallBack<T> implements Callback<ResultBean<T>> {

    private MutableLiveData<ResultBean<T>> liveData;

    public ResultCallBack(MutableLiveData<ResultBean<T>> liveData) {
        this.liveData = liveData;
    }

    @Override
    public void onResponse(Call<ResultBean<T>> call, Response<ResultBean<T>> response) {
        // On 401 or 403 the stored user is cleared, but the response body is still posted below.
        if (response.code() == 401 || response.code() == 403) {
            UserDBDao.getInstance(AppUtils.getApplicationByReflect()).clearUser();
        }
        // For non-2xx responses Retrofit's body() is null; a bean with the HTTP status is posted
        // instead, so observers get an error rather than null.
        ResultBean<T> resultBean = response.body();
        if (resultBean == null) {
            resultBean = new ResultBean<>();
            resultBean.setCode(response.code());
            resultBean.setMsg(response.message());
        }
        this.liveData.postValue(resultBean);
    }

    @Override
    public void onFailure(Call<ResultBean<T>> call, Throwable t) {
        t.printStackTrace();
        // A transport failure has no server body, so a bean carrying a message and a code that
        // is not a success code is posted instead.
        ResultBean<T> resultBean = new ResultBean<>();
        resultBean.setCode(-1);
        resultBean.setMsg("网络请求出错了");
        this.liveData.postValue(resultBean);
    }
}
