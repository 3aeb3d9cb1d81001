/*
 * Receives WeChat SDK callbacks: handleIntent passes the launching intent to the SDK, which calls
 * back onReq or onResp on this activity. onResp sends one String on the LiveEventBus channel named
 * by BaseResp's class name, then closes the activity. The activity finishes itself whenever the
 * API is missing or cannot handle the intent, and after each callback.
 */
package net.zalrofen.solink.app.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.jeremyliao.liveeventbus.LiveEventBus;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import net.zalrofen.solink.app.MyApplication;

/**
 * 微信授权结果回调：把授权码（失败或取消时为空串）以 BaseResp 的类名为 key 发给登录和绑定界面
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IWXAPI api = MyApplication.getWxApi();
        // A null API means the application has not created it yet, so there is nothing to handle
        // and the activity closes.
        if (api == null || !api.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent() calls return this delivery rather than the first one.
        setIntent(intent);
        IWXAPI api = MyApplication.getWxApi();
        if (api == null || !api.handleIntent(intent, this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq req) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        String code = "";
        // Only a successful auth response carries a code; any other request type or error code
        // leaves the empty string.
        if (resp instanceof SendAuth.Resp && resp.errCode == BaseResp.ErrCode.ERR_OK) {
            code = ((SendAuth.Resp) resp).code;
        }
        LiveEventBus.get(BaseResp.class.getName(), String.class).post(code);
        finish();
    }
}
