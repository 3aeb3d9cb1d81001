/*
 * Lets a user reset the password in two steps. The code button checks the phone-or-email field,
 * asks UserInfoViewModel for a verification code and keeps the returned token. The confirm image
 * then validates all fields and sends the new password, the address, the typed code and that token
 * to retrievePassword. The confirm step stops until a token has arrived, and the activity closes
 * once the reset succeeds. A one-minute countdown disables the code button between requests, and
 * two eye icons switch the password fields between hidden and plain text.
 */
package net.zalrofen.solink.app.ui;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;

import com.blankj.utilcode.util.RegexUtils;

import net.zalrofen.solink.app.R;
import net.zalrofen.solink.app.ui.viewmodel.ResultObserver;
import net.zalrofen.solink.app.ui.viewmodel.UserInfoViewModel;
import net.zalrofen.solink.app.util.Constants;
import net.zalrofen.solink.app.util.ToastUtil;

/**
 * 找回密码：向手机号或邮箱发送验证码，凭验证码设置新密码
 */
public class PasswordResetActivity extends BaseActivity {
    private LinearLayout llBack;
    private TextView tvTitle;
    private EditText etPhone;
    private EditText etCode;
    private EditText etPassword;
    private EditText etRepeatPassword;
    private Button btnCode;
    private ImageView ivPassword;
    private ImageView ivRePassword;
    private ImageView ivConfirm;
    /**
     * Set only by a successful code request; while it is empty or null the confirm click stops
     * with a prompt to get a code first.
     */
    private String codeToken;

    /**
     * Counts down 60 seconds in one-second ticks; each tick shows the seconds left and keeps the
     * button disabled, and the finish restores the label and enables it again.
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
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A window feature must be requested before setContentView, so this call has to stay above
        // it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        tintManager.setStatusBarTintResource(R.color.common_top);
        tintManager.setNavigationBarTintResource(R.color.common_bottom);
        setContentView(R.layout.activity_password_reset);
        initView();
    }

    private void initView() {
        llBack = findViewById(R.id.ll_back);
        tvTitle = findViewById(R.id.tv_title);
        etPhone = findViewById(R.id.et_phone);
        etCode = findViewById(R.id.et_code);
        etPassword = findViewById(R.id.et_password);
        etRepeatPassword = findViewById(R.id.et_repeat_password);
        btnCode = findViewById(R.id.btn_get_code);
        ivPassword = findViewById(R.id.iv_password);
        ivRePassword = findViewById(R.id.iv_re_password);
        ivConfirm = findViewById(R.id.iv_confirm);
        tvTitle.setText("找回密码");
        llBack.setOnClickListener(v -> finish());

        btnCode.setOnClickListener(v -> {
            String phoneOrEmail = etPhone.getText().toString().trim();
            if (!RegexUtils.isMobileSimple(phoneOrEmail) && !RegexUtils.isEmail(phoneOrEmail)) {
                etPhone.setError("请输入正确的11位手机号或者正确的邮箱号码");
                return;
            }
            // ViewModelProvider hands back the same view model for this activity on each click
            // rather than a new one.
            UserInfoViewModel userInfoViewModel = new ViewModelProvider(this).get(UserInfoViewModel.class);
            userInfoViewModel.getCode(phoneOrEmail, Constants.CODE_TEMPLATE.UPDATE_PWD).observe(this, new ResultObserver<String>(this) {
                @Override
                public void onSuccess(String token) {
                    codeToken = token;
                    // The same address check as above picks the message, so a valid phone number
                    // reports the phone and anything else the email.
                    if (RegexUtils.isMobileSimple(phoneOrEmail)) {
                        ToastUtil.showShort(PasswordResetActivity.this, "验证码已发送手机");
                    } else {
                        ToastUtil.showShort(PasswordResetActivity.this, "验证码已发送邮箱");
                    }
                }
            });
            // The countdown starts as soon as the request is made, whatever its outcome.
            countDownTimer.start();
        });

        ivConfirm.setOnClickListener(v -> {
            if (!isValid()) {
                return;
            }
            if (TextUtils.isEmpty(codeToken)) {
                ToastUtil.showShort(this, "请先获取验证码");
                return;
            }
            UserInfoViewModel userInfoViewModel = new ViewModelProvider(this).get(UserInfoViewModel.class);
            try {
                // The password goes as typed, without trimming, while the address and code are
                // trimmed.
                userInfoViewModel.retrievePassword(etPassword.getText().toString(), etPhone.getText().toString().trim(),
                        etCode.getText().toString().trim(), codeToken).observe(this, new ResultObserver<Object>(this) {
                    @Override
                    public void onSuccess(Object data) {
                        ToastUtil.showShort(PasswordResetActivity.this, "密码重置成功");
                        finish();
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        });

        ivPassword.setOnClickListener(v -> toggle(etPassword, ivPassword));
        ivRePassword.setOnClickListener(v -> toggle(etRepeatPassword, ivRePassword));
    }

    private void toggle(EditText editText, ImageView imageView) {
        // The field counts as hidden only while its transformation is a
        // PasswordTransformationMethod; anything else, such as the plain one set here, is treated
        // as shown.
        if (editText.getTransformationMethod() instanceof PasswordTransformationMethod) {
            editText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            imageView.setImageResource(R.drawable.icon_user_unvisible);
        } else {
            editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
            imageView.setImageResource(R.drawable.icon_user_visible);
        }
        // Puts the cursor after the last character once the transformation has changed.
        editText.setSelection(editText.getText().length());
    }

    /**
     * Checks run top to bottom and stop at the first failure, which marks only that field; a
     * 5-character password, for example, fails the length check before the repeat field is
     * compared.
     */
    private boolean isValid() {
        String phoneOrEmail = etPhone.getText().toString().trim();
        if (phoneOrEmail.isEmpty()) {
            etPhone.setError("邮箱或手机不能为空");
            return false;
        }
        if (!RegexUtils.isMobileSimple(phoneOrEmail) && !RegexUtils.isEmail(phoneOrEmail)) {
            etPhone.setError("请输入正确的11位手机号或者正确的邮箱号码");
            return false;
        }
        if (etCode.getText().toString().trim().isEmpty()) {
            etCode.setError("验证码不能为空");
            return false;
        }
        String password = etPassword.getText().toString();
        // Lengths 6 through 16 pass, and spaces count toward the length since the password is not
        // trimmed.
        if (password.length() < 6 || password.length() > 16) {
            etPassword.setError("密码长度需为6-16位");
            return false;
        }
        if (!password.equals(etRepeatPassword.getText().toString())) {
            etRepeatPassword.setError("两次密码输入不一致");
            return false;
        }
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops further ticks from writing to the button after the screen is gone.
        countDownTimer.cancel();
    }
}
