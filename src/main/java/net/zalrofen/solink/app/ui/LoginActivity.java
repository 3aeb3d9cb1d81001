/*
 * Login screen offering account-and-password, WeChat and QQ sign-in. Every successful path ends
 * the same way: the LUserInfo from LoginViewModel is serialized with Gson, stored through
 * UserDBDao with a label naming the method, and the screen opens AccountCenterActivity and
 * finishes. onCreate runs initView before initData and initEvent, because both use the views it
 * looks up. A WeChat login resumes when an auth code arrives on a LiveEventBus key, and activity
 * results are forwarded to QQLoginUtils, whose listener calls the view model.
 */
package net.zalrofen.solink.app.ui;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.blankj.utilcode.util.RegexUtils;
import com.google.gson.Gson;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.lxj.xpopup.XPopup;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.umeng.analytics.MobclickAgent;

import net.zalrofen.solink.app.MyApplication;
import net.zalrofen.solink.app.R;
import net.zalrofen.solink.app.db.UserDBDao;
import net.zalrofen.solink.app.ui.api.bean.LUserInfo;
import net.zalrofen.solink.app.ui.viewmodel.LoginViewModel;
import net.zalrofen.solink.app.ui.viewmodel.ResultObserver;
import net.zalrofen.solink.app.util.CusToastUtil;
import net.zalrofen.solink.app.util.DialogUtil;
import net.zalrofen.solink.app.util.QQLoginUtils;
import net.zalrofen.solink.app.util.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户登录界面
 */
public class LoginActivity extends BaseActivity {
    private LinearLayout llBack; // 返回

    private EditText etPhone;
    private EditText etPassword;
    private ImageView ivPassword; // 密码显示隐藏
    private ImageView ivLogin; // 登录
    private TextView tvRegister; // 注册
    private TextView tvAgreement; // 注册协议
    private TextView tvForgotPassword; // 忘记密码

    private ImageView ivWeChat; // 微信登录
    private ImageView ivQQ; // QQ登录

    /**
     * The WeChat and QQ buttons refuse to start a login unless this box is ticked.
     */
    private CheckBox cbAgreement; // 选择协议

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Has to come before setContentView, because requesting a window feature after the content
        // is set throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // tintManager is inherited from BaseActivity and colours the status and navigation bars.
        tintManager.setStatusBarTintResource(R.color.common_top);
        tintManager.setNavigationBarTintResource(R.color.common_bottom);
        setContentView(R.layout.activity_user_login);
        initView();
        initData();
        initEvent();
    }

    /**
     * 视图初始化
     */
    private void initView() {
        llBack = findViewById(R.id.ll_back);
        etPhone = findViewById(R.id.et_phone);
        etPassword = findViewById(R.id.et_password);
        ivPassword = findViewById(R.id.iv_password);
        ivLogin = findViewById(R.id.iv_login);
        tvRegister = findViewById(R.id.tv_register);
        tvAgreement = findViewById(R.id.tv_agreement);
        tvForgotPassword = findViewById(R.id.tv_forgot_password);
        cbAgreement = findViewById(R.id.cb_agreement);
        ivWeChat = findViewById(R.id.iv_wechat);
        ivQQ = findViewById(R.id.iv_qq);
    }

    /**
     * 数据初始化
     */
    private void initData() {
        // The span offsets count characters in this 19-character string. 0–8 is "我已阅读并同意 " with
        // its space, 8–12 is "用户协议", 12–15 is " 和 ", and 15–19 is "隐私协议". Changing the text means
        // recomputing all four ranges.
        SpannableString spannableString = new SpannableString("我已阅读并同意 用户协议 和 隐私协议");
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                Intent intent = new Intent(LoginActivity.this, ProtocolActivity.class);
                // Both spans open ProtocolActivity, passing TYPE "user" here and "privacy" in the
                // second span.
                intent.putExtra("TYPE", "user");
                startActivity(intent);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                // Links are bold and not underlined, drawn in white at alpha 0xD9, which is 217 of
                // 255 or about 85%.
                ds.setFakeBoldText(true);
                ds.setUnderlineText(false);
                ds.setColor(Color.parseColor("#D9FFFFFF"));
            }
        }, 8, 12, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                Intent intent = new Intent(LoginActivity.this, ProtocolActivity.class);
                intent.putExtra("TYPE", "privacy");
                startActivity(intent);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setFakeBoldText(true);
                ds.setUnderlineText(false);
                ds.setColor(Color.parseColor("#D9FFFFFF"));
            }
        }, 15, 19, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The plain parts are dimmer white, at alpha 0x73, which is 115 of 255 or about 45%.
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#73FFFFFF")), 0, 8, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#73FFFFFF")), 12, 15, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvAgreement.setText(spannableString);
        // Without LinkMovementMethod, taps would not reach the ClickableSpans.
        tvAgreement.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Kept as a field because initEvent creates it and onActivityResult uses it again.
     */
    private QQLoginUtils qqLoginUtils;

    /**
     * 设置点击事件
     */
    private void initEvent() {
        llBack.setOnClickListener(v -> {
            finish();
        });

        tvRegister.setOnClickListener(v -> {
            startActivity(new Intent(LoginActivity.this, RegisterActivity.class));
        });

        tvForgotPassword.setOnClickListener(v -> {
            startActivity(new Intent(LoginActivity.this, PasswordResetActivity.class));
        });

        ivPassword.setOnClickListener(v -> {
            // A PasswordTransformationMethod means the text is masked. Clicking reveals it with
            // HideReturnsTransformationMethod and switches the icon, and the next click masks it
            // again.
            if (etPassword.getTransformationMethod() instanceof PasswordTransformationMethod) {
                etPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                ivPassword.setImageResource(R.drawable.icon_user_unvisible);
            } else {
                etPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                ivPassword.setImageResource(R.drawable.icon_user_visible);
            }
            // Puts the cursor back at the end of the text after the transformation method is
            // swapped.
            etPassword.setSelection(etPassword.getText().length());
        });

        qqLoginUtils = new QQLoginUtils(this, new QQLoginUtils.QQLoginListner() {
            @Override
            public void onSuccess(String openid, String accessToken, JSONObject jsonObject, String unionid) {
                // A ViewModelProvider scoped to this activity returns the same LoginViewModel here
                // and in the account-login handler.
                LoginViewModel loginViewModel = new ViewModelProvider(LoginActivity.this).get(LoginViewModel.class);
                try {
                    // Observing with the activity as lifecycle owner stops these callbacks once it
                    // is destroyed.
                    loginViewModel.loginQQCallBack(openid, accessToken, unionid).observe(LoginActivity.this, new ResultObserver<LUserInfo>(LoginActivity.this) {
                        @Override
                        public void onSuccess(LUserInfo o) {
                            // Closes the DialogUtil dialog opened by the QQ button; the error and
                            // cancel callbacks below close it too.
                            DialogUtil.exitProgressDialog();

                            CusToastUtil.showText(LoginActivity.this, "QQ登录成功", 1000);
                            try {
                                // Gson writes the user as a JSON string, which is parsed back into
                                // a JSONObject for storage. A JSONException is only printed, and
                                // navigation to the account centre still happens.
                                UserDBDao.getInstance(LoginActivity.this).setUser(o.getUserId(), new JSONObject(new Gson().toJson(o)), "QQ账户");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            startActivity(new Intent(LoginActivity.this, AccountCenterActivity.class));
                            finish();
                        }

                        @Override
                        public void onError(String msg) {
                            super.onError(msg);
                            DialogUtil.exitProgressDialog();
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String str) {
                DialogUtil.exitProgressDialog();
                CusToastUtil.showText(LoginActivity.this, "QQ登录失败：" + str, 1000);
            }

            @Override
            public void onCancel() {
                DialogUtil.exitProgressDialog();
            }
        });

        ivLogin.setOnClickListener(v -> {
            // isValid marks the offending field with setError and returns false, so nothing is
            // sent.
            if (!isValid()) {
                return;
            }
            String phone = etPhone.getText().toString().trim();
            // The password is trimmed here, but isValid measured it untrimmed. For example, "
            // abc123  " passes as 10 characters and is sent as "abc123".
            String password = etPassword.getText().toString().trim();
            LoginViewModel loginViewModel = new ViewModelProvider(LoginActivity.this).get(LoginViewModel.class);
            try {

                // Account login shows no progress dialog and does not override onError, so
                // failures get ResultObserver's default handling.
                loginViewModel.login(phone, password).observe(LoginActivity.this, new ResultObserver<LUserInfo>(LoginActivity.this) {
                    @Override
                    public void onSuccess(LUserInfo o) {
                        ToastUtil.showShort(LoginActivity.this, "登录成功");
                        try {
                            UserDBDao.getInstance(LoginActivity.this).setUser(o.getUserId(), new JSONObject(new Gson().toJson(o)), "账号登陆");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        startActivity(new Intent(LoginActivity.this, AccountCenterActivity.class));
                        finish();
                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
                System.currentTimeMillis();
            }
        });

        // 微信登录
        ivWeChat.setOnClickListener(v -> {
            // With the agreement box unticked, a toast asks for consent and no request is made.
            if (!cbAgreement.isChecked()) {
                CusToastUtil.showText(this, "请同意用户协议和隐私协议", 1000);
                return;
            }

            IWXAPI wxapi = MyApplication.getWxApi();
            // If MyApplication has no WeChat API, the click ends without feedback.
            if (wxapi == null) return;

            if (!wxapi.isWXAppInstalled()) {
                // When WeChat is absent, confirming the dialog opens the wechat_url string
                // resource with ACTION_VIEW.
                new XPopup.Builder(this).asConfirm("提示", "您未安装微信，请前往下载~", () -> {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.wechat_url))));
                }).show();
            } else {
                SendAuth.Req request = new SendAuth.Req();
                // snsapi_userinfo is WeChat's OAuth scope for the user's basic profile, and the
                // fixed state string is sent along with the request.
                request.scope = "snsapi_userinfo";
                request.state = "solink";
                wxapi.sendReq(request);
                // This BaseActivity dialog stays up until the LiveEventBus observer below gets a
                // code and loginWebChat returns success or error.
                showProgressDialog();
            }
        });

        // QQ登录
        ivQQ.setOnClickListener(v -> {
            if (!cbAgreement.isChecked()) {
                CusToastUtil.showText(this, "请同意用户协议和隐私协议", 1000);
                return;
            }
            if (!qqLoginUtils.isQQAppInstalled()) {
                new XPopup.Builder(this).asConfirm("提示", "您未安装QQ，请前往下载~", () -> {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.qq_url))));
                }).show();
            } else {
                // The dialog shown next is closed by the QQ listener built above.
                qqLoginUtils.login();
                DialogUtil.showProgressDialog(this);
            }
        });

        //微信登录授权成功回调
        LiveEventBus.get(BaseResp.class.getName(), String.class).observe(this, new Observer<String>() {
            @Override
            public void onChanged(String code) {
                LoginViewModel loginViewModel = new LoginViewModel();
                Log.d(LoginActivity.class.getName(), "微信登录成功，授权码(code): " + code);
                loginViewModel.loginWebChat(code).observe(LoginActivity.this, new ResultObserver<LUserInfo>(LoginActivity.this) {
                    @Override
                    public void onSuccess(LUserInfo o) {
                        // Closes the dialog opened by the WeChat button; onError below closes it
                        // as well.
                        LoginActivity.this.exitProgressDialog();
                        ToastUtil.showShort(LoginActivity.this, "登录成功");
                        try {
                            UserDBDao.getInstance(LoginActivity.this).setUser(o.getUserId(), new JSONObject(new Gson().toJson(o)), "微信登陆");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        startActivity(new Intent(LoginActivity.this, AccountCenterActivity.class));
                        finish();
                    }

                    @Override
                    public void onError(String error) {
                        super.onError(error);
                        LoginActivity.this.exitProgressDialog();
                    }
                });
            }
        });
    }

    /**
     * 检验表单合法性
     */
    private boolean isValid() {
        // The raw text is checked for emptiness, and then the trimmed text is checked for format.
        if (etPhone.getText().toString().isEmpty()) {
            etPhone.setError("手机号码不能为空");
            return false;
        }
        String account = etPhone.getText().toString().trim();
        // Accepts either a mobile number that passes isMobileSimple or an email address. Anything
        // matching neither is rejected with one combined message.
        if (!RegexUtils.isMobileSimple(account) && !RegexUtils.isEmail(account)) {
            etPhone.setError("请输入正确的11位手机号或者正确的邮箱号码");
            return false;
        }
        // Length is counted on the untrimmed password. For example, 5 characters fails, 6 and 16
        // pass, and 17 fails.
        if (etPassword.getText().toString().length() < 6 || etPassword.getText().toString().length() > 16) {
            etPassword.setError("密码长度需为6-16位");
            return false;
        }
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // MobclickAgent.onResume here and onPause below are called as a pair for Umeng page
        // tracking.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each activity result is handed to qqLoginUtils, and the null check skips results that
        // arrive before initEvent has created it.
        if (qqLoginUtils != null) {
            qqLoginUtils.onResult(requestCode, resultCode, data);
        }
    }
}
