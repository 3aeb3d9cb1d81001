/*
 * Turns a posted ResultBean into a success or error callback for screens that observe the LiveData
 * returned by the view models. Codes 200 and 0 count as success. Any other code, including -1 and
 * the HTTP statuses set by ResultCallBack, goes to onError, which shows a toast when online or
 * offers a settings dialog when offline.
 */
package net.zalrofen.solink.app.ui.viewmodel;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;

import net.zalrofen.solink.app.dialogfragment.AlertFragment;
import net.zalrofen.solink.app.ui.api.bean.ResultBean;
import net.zalrofen.solink.app.util.ToastUtil;

public abstract class ResultObserver<T> implements Observer<ResultBean<T>> {

    private Context context;

    public ResultObserver(Context context) {
        this.context = context;
    }

    @Override
    public void onChanged(ResultBean<T> resultBean) {
        // Only the code decides the branch, so a success bean with null data still reaches
        // onSuccess with null.
        if (resultBean.getCode() == 200 || resultBean.getCode() == 0) {
            onSuccess(resultBean.getData());
        } else {
            onError(resultBean.getMsg());
        }
    }

    public abstract void onSuccess(T data);

    public void onError(String msg) {
        // Connectivity is checked first, so a failure while offline produces the settings dialog
        // instead of the server or transport message.
        if (!isNetworkAvailable()) {
            showNoNetworkAndRedirectToSettings();
            return;
        }
        // String.valueOf turns a null message into the text null rather than throwing.
        ToastUtil.showShortGravity(context, String.valueOf(msg));
    }

    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return (networkInfo != null && networkInfo.isAvailable() && networkInfo.isConnected());
    }

    /**
     * 无网络跳转设置
     */
    private void showNoNetworkAndRedirectToSettings() {
        // Without a FragmentActivity there is no fragment manager to show the dialog on, so
        // nothing is shown.
        if (context == null || !(context instanceof FragmentActivity)) {
            return;
        }
        FragmentActivity fragmentActivity = (FragmentActivity) context;
        AlertFragment alertFragment = new AlertFragment();
        AlertFragment.AlertParams alertParams = new AlertFragment.AlertParams();
        alertParams.setMessage("当前网络连接不可用,是否要开启网络设置");
        alertFragment.setAlertParams(alertParams);
        alertFragment.setOnPositiveClickListener(new AlertFragment.OnPositiveClickListener() {
            @Override
            public void onClick() {
                openNetworkSettings(context);
            }
        });
        alertFragment.show(fragmentActivity.getSupportFragmentManager(), getClass().getName());
    }

    public static void openNetworkSettings(Context context) {
        // 打开系统设置
        Intent intent = new Intent(Settings.ACTION_SETTINGS);
        context.startActivity(intent);
    }
}
