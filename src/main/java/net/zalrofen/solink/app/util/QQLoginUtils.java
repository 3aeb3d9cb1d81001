/*
 * Runs QQ login through the shared Tencent instance from MyApplication. login starts authorization
 * with uiListener. The hosting activity forwards its onActivityResult to onResult, which passes
 * the result to the SDK with the same listener. That listener turns the SDK's three callbacks into
 * the matching QQLoginListner calls.
 */
package net.zalrofen.solink.app.util;

import android.app.Activity;
import android.content.Intent;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import net.zalrofen.solink.app.MyApplication;

import org.json.JSONObject;

/**
 * QQ 登录：调起 QQ 授权，把授权结果（openid、access_token）交给监听器
 */
public class QQLoginUtils {
    private final Activity activity;
    private final QQLoginListner listener;

    /**
     * login and onResult share this one instance, so the caller's listener receives the outcome on
     * either path.
     */
    private final IUiListener uiListener = new IUiListener() {
        @Override
        public void onComplete(Object response) {
            // The response is cast to JSONObject. optString returns empty text for a missing key,
            // so an absent openid, access_token or unionid arrives as "" and not null.
            JSONObject jsonObject = (JSONObject) response;
            listener.onSuccess(jsonObject.optString("openid"), jsonObject.optString("access_token"),
                    jsonObject, jsonObject.optString("unionid"));
        }

        @Override
        public void onError(UiError uiError) {
            // Only the message text reaches the caller; the other fields of UiError are not passed
            // on.
            listener.onError(uiError.errorMessage);
        }

        @Override
        public void onCancel() {
            listener.onCancel();
        }
    };

    public QQLoginUtils(Activity activity, QQLoginListner listener) {
        this.activity = activity;
        this.listener = listener;
    }

    public boolean isQQAppInstalled() {
        return MyApplication.getmTencent().isQQInstalled(activity);
    }

    public void login() {
        MyApplication.getmTencent().login(activity, "all", uiListener);
    }

    /**
     * 在 Activity 的 onActivityResult 中调用，把 QQ 返回的结果交给 SDK
     */
    public void onResult(int requestCode, int resultCode, Intent data) {
        // Uses the same uiListener as login, so a result handled here ends in the same onSuccess,
        // onError or onCancel.
        Tencent.onActivityResultData(requestCode, resultCode, data, uiListener);
    }

    public interface QQLoginListner {
        void onSuccess(String openid, String accessToken, JSONObject jsonObject, String unionid);

        void onError(String msg);

        void onCancel();
    }
}
