/*
 * Registers an account from a phone number or email, a verification code and a password typed
 * twice. Getting a code stores the returned token in the shared RegisterBean and starts a
 * 60-second countdown on the code button. Submitting first runs isValid, then refuses to go on
 * until that token exists, so the code request must come first. Phone, password and code are
 * RSA-encrypted into the bean before the RegisterViewModel call, and a successful registration
 * closes the screen. initData also builds the agreement line, whose two links open
 * ProtocolActivity with "user" or "privacy".
 */
package net.zalrofen.solink.app.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;

import com.blankj.utilcode.util.RegexUtils;
import com.umeng.analytics.MobclickAgent;

import net.zalrofen.solink.app.R;
import net.zalrofen.solink.app.ui.api.bean.RegisterBean;
import net.zalrofen.solink.app.ui.viewmodel.RegisterViewModel;
import net.zalrofen.solink.app.ui.viewmodel.ResultObserver;
import net.zalrofen.solink.app.ui.viewmodel.UserInfoViewModel;
import net.zalrofen.solink.app.util.CusToastUtil;
import net.zalrofen.solink.app.util.RSAUtils;
import net.zalrofen.solink.app.util.ToastUtil;

public class RegisterActivity extends BaseActivity {

    private LinearLayout llBack;
    private ImageView ivConfirm;
    private TextView tvTitle;
    private TextView tvAgreement;
    private EditText etPhone;
    private EditText etCode;
    private EditText etPassword;
    private EditText etRepeatPassword;
    private CheckBox cbAgreement;
    private Button btnCode;
    private ImageView ivPassword;
    private ImageView ivRePassword;
    /**
     * Filled across two clicks: the code request sets its token, and submit adds the encrypted
     * fields and sends it.
     */
    private RegisterBean registerBean = new RegisterBean();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        tintManager.setStatusBarTintResource(R.color.common_top);
        tintManager.setNavigationBarTintResource(R.color.common_bottom);
        setContentView(R.layout.activity_user_register);
        // initView must run before initData, which sets text and listeners on views that initView
        // looks up.
        initView();
        initData();
    }

    private void initView() {
        llBack = findViewById(R.id.ll_back);
        ivConfirm = findViewById(R.id.iv_confirm);
        tvTitle = findViewById(R.id.tv_title);

        tvAgreement = findViewById(R.id.tv_agreement);
        etPhone = findViewById(R.id.et_phone);
        etCode = findViewById(R.id.et_code);
        etPassword = findViewById(R.id.et_password);
        etRepeatPassword = findViewById(R.id.et_repeat_password);
        cbAgreement = findViewById(R.id.cb_agreement);
        btnCode = findViewById(R.id.btn_get_code);

        ivPassword = findViewById(R.id.iv_password);
        ivRePassword = findViewById(R.id.iv_re_password);

        llBack.setOnClickListener(v -> finish());
        // Submit runs in a fixed order: validation, the token check, then encryption and the
        // request. Each early return leaves the bean's earlier contents as they were.
        ivConfirm.setOnClickListener(v -> {
            try {
                if (!isValid()) {
                    return;
                }
                // A token exists only after a successful code request on this screen, so submit
                // stays blocked until then.
                if (TextUtils.isEmpty(registerBean.getToken())) {
                    //没有获取
                    Toast.makeText(RegisterActivity.this, "请先获取验证码", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The username takes the raw input, while tel and email below use the trimmed
                // text.
                registerBean.setUsername(RSAUtils.encryptData(etPhone.getText().toString()));
                // Exactly one of tel and email is set and the other is cleared to null, so the
                // request carries only the kind of contact that was entered.
                if (RegexUtils.isMobileSimple(etPhone.getText().toString().trim())) {
                    registerBean.setTel(RSAUtils.encryptData(etPhone.getText().toString().trim()));
                    registerBean.setEmail(null);
                } else if (RegexUtils.isEmail(etPhone.getText().toString().trim())) {
                    registerBean.setEmail(RSAUtils.encryptData(etPhone.getText().toString().trim()));
                    registerBean.setTel(null);
                }
                registerBean.setPassword(RSAUtils.encryptData(etPassword.getText().toString()));
                registerBean.setCode(RSAUtils.encryptData(etCode.getText().toString()));
                // A ViewModelProvider scoped to this activity returns the same RegisterViewModel
                // instance on repeated clicks.
                RegisterViewModel registerViewModel = new ViewModelProvider(this).get(RegisterViewModel.class);
                registerViewModel.addUser(registerBean).observe(this, new ResultObserver<Object>(RegisterActivity.this) {
                    @Override
                    public void onSuccess(Object s) {
                        ToastUtil.showShort(RegisterActivity.this, "注册成功");
                        finish();
                    }
                });
            } catch (Exception e) {
                // Encryption or request errors are only logged; the user sees no message and stays
                // on the screen.
                e.printStackTrace();
            }
        });
        // Repeats the contact check from isValid on its own, because this button is used before
        // the rest of the form is filled.
        btnCode.setOnClickListener(v -> {
            //点击时先进行手机号码的判断，之后在进行发送验证码的处理
            if (etPhone.getText().toString().isEmpty()) {
                etPhone.setError("邮箱或手机不能为空");
                return;
            }
            String phoneOrEmail = etPhone.getText().toString();
            // Both flags are captured by the success callback, which uses them to choose the phone
            // or the email toast.
            boolean boo1 = RegexUtils.isMobileSimple(phoneOrEmail);
            boolean boo2 = RegexUtils.isEmail(phoneOrEmail);
            if (boo1 || boo2) {
                //发送验证码的网络请求
                UserInfoViewModel userInfoViewModel = new ViewModelProvider(this).get(UserInfoViewModel.class);
                userInfoViewModel.getCode(phoneOrEmail, 2)
                        .observe(this, new ResultObserver<String>(this) {
                            @Override
                            public void onSuccess(String token) {
                                //保存token，用于验证验证码
                                registerBean.setToken(token);
                                if (boo1) {
                                    ToastUtil.showShort(RegisterActivity.this, "验证码已发送手机");
                                } else if (boo2) {
                                    ToastUtil.showShort(RegisterActivity.this, "验证码已发送邮箱");
                                }
                            }
                        });
                // The countdown starts as soon as the request is sent, not when it succeeds, so a
                // failed request still locks the button for 60 seconds.
                countDownTimer.start();
            } else {
                Toast.makeText(RegisterActivity.this, "请输入正确的11手机号码或Email地址", Toast.LENGTH_SHORT).show();
                return;
            }
        });
    }


    private void initData() {
        tvTitle.setText("账户注册");
        // The span offsets below index this exact text: 用户协议 is 8–12 and 隐私协议 is 15–19, while the
        // grey spans cover 0–8 and 12–15. Editing the text means recounting all of them.
        SpannableString spannableString = new SpannableString("我已阅读并同意 用户协议 和 隐私协议");
        //添加用户协议点击事件
        ClickableSpan userClickableSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                Intent intent = new Intent(RegisterActivity.this, ProtocolActivity.class);
                intent.putExtra("TYPE", "user");
                startActivity(intent);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setFakeBoldText(true);//设置加粗
                //不显示下划线
                ds.setUnderlineText(false);
                ds.setColor(Color.parseColor("#D9FFFFFF"));   //设置文本颜色
            }
        };
        // SPAN_EXCLUSIVE_EXCLUSIVE keeps the link from spreading to text inserted at either edge.
        spannableString.setSpan(userClickableSpan, 8, 12, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        //添加隐私协议点击事件
        ClickableSpan pravicyClickableSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                Intent intent = new Intent(RegisterActivity.this, ProtocolActivity.class);
                intent.putExtra("TYPE", "privacy");
                startActivity(intent);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setFakeBoldText(true);//设置加粗
                //不显示下划线
                ds.setUnderlineText(false);
                ds.setColor(Color.parseColor("#D9FFFFFF"));   //设置文本颜色
            }
        };
        spannableString.setSpan(pravicyClickableSpan, 15, 19, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        //添加前景色设置
        ForegroundColorSpan foregroundColorSpan1 = new ForegroundColorSpan(Color.parseColor("#73FFFFFF"));
        ForegroundColorSpan foregroundColorSpan2 = new ForegroundColorSpan(Color.parseColor("#73FFFFFF"));

        // 设置颜色
        spannableString.setSpan(foregroundColorSpan1, 0, 8, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(foregroundColorSpan2, 12, 15, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        tvAgreement.setText(spannableString);
        // 使协议链接可点击
        tvAgreement.setMovementMethod(LinkMovementMethod.getInstance());

        ivPassword.setOnClickListener(v -> {
            // Whether the password is hidden is read from the current transformation method, so
            // the field's initial state decides what the first tap does; the icon is swapped to
            // match.
            if (etPassword.getTransformationMethod() instanceof PasswordTransformationMethod) {
                //当前隐藏，切换为显示密码
                etPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                ivPassword.setImageResource(R.drawable.icon_user_unvisible);
            } else {
                //切换为隐藏密码
                etPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                ivPassword.setImageResource(R.drawable.icon_user_visible);
            }
            //切换后设置光标位置
            etPassword.setSelection(etPassword.getText().length());
        });
        ivRePassword.setOnClickListener(v -> {
            if (etRepeatPassword.getTransformationMethod() instanceof PasswordTransformationMethod) {
                //当前隐藏，切换为显示密码
                etRepeatPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                ivRePassword.setImageResource(R.drawable.icon_user_unvisible);
            } else {
                //切换为隐藏密码
                etRepeatPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                ivRePassword.setImageResource(R.drawable.icon_user_visible);
            }
            //切换后设置光标位置
            etRepeatPassword.setSelection(etRepeatPassword.getText().length());
        });
    }

    /**
     * Checks the fields in order and stops at the first failure, marking that field with setError.
     * For example, an empty code is reported even when the password is also too short.
     */
    private boolean isValid() {
        String error = "";
        if (etPhone.getText().toString().isEmpty()) {
            error = "邮箱或手机不能为空";
            etPhone.setError(error);
            return false;
        }
        String phoneOrEmail = etPhone.getText().toString();
        boolean boo1 = RegexUtils.isMobileSimple(phoneOrEmail);
        boolean boo2 = RegexUtils.isEmail(phoneOrEmail);
        if (!(boo1 || boo2)) {
            error = "请输入正确的手机号码或Email地址";
            Toast.makeText(RegisterActivity.this, error, Toast.LENGTH_SHORT).show();
            etPhone.setError(error);
            return false;
        }
        if (etCode.getText().toString().isEmpty()) {
            error = "验证码不能为空";
            etCode.setError(error);
            return false;
        }
        // The length bounds are inclusive: 5 characters fails, 6 and 16 pass, and 17 fails.
        if (!(etPassword.getText().toString().length() >= 6 && etPassword.getText().toString().length() <= 16)) {
            error = "密码长度需为6-16位";
            etPassword.setError(error);
            return false;
        }
        // Compared exactly, without trimming, so a trailing space in only one field counts as a
        // mismatch.
        if (!etPassword.getText().toString().equals(etRepeatPassword.getText().toString())) {
            error = "两次密码输入不一致";
            etRepeatPassword.setError(error);
            return false;
        }
        // The agreement checkbox is the only failure shown through CusToastUtil, for 1000 ms, with
        // no field error set.
        if (!cbAgreement.isChecked()) {
            error = "请同意用户协议和隐私协议";
            CusToastUtil.showText(this, error, 1000);
            return false;
        }
        return true;
    }

    /**
     * Runs 60 s in total with a tick each second, and the label shows whole seconds left: for
     * example, 45300 ms remaining shows 45秒后重试. The button stays disabled until onFinish restores
     * it. The timer is built with the activity but touches btnCode only in its callbacks, which
     * run after initView.
     */
    private CountDownTimer countDownTimer = new CountDownTimer(60000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            btnCode.setText(millisUntilFinished / 1000 + "秒后重试");
            btnCode.setEnabled(false);
        }

        @Override
        public void onFinish() {
            btnCode.setText("获取验证码");
            btnCode.setEnabled(true);
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops later ticks and onFinish from touching the button after the activity is
        // destroyed.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Umeng analytics page tracking, paired with the call in onPause.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
