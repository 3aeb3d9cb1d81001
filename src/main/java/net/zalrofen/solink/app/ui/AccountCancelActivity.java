/*
 * Runs the account cancellation flow: show the bound target, request a verification code, then
 * submit it. The phone number or email is read from the locally stored user. The code button asks
 * UserInfoViewModel for a code, keeps the returned token in codeToken and starts a 60-second
 * lockout. The log-off button sends the displayed target, the typed code and that token to
 * AccountCenterViewModel.logOff. On success it ends the Tencent session, clears the local user,
 * posts LoginOutEvent and closes.
 */
package net.zalrofen.solink.app.ui;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;

import com.blankj.utilcode.util.RegexUtils;
import com.jeremyliao.liveeventbus.LiveEventBus;

import net.zalrofen.solink.app.MyApplication;
import net.zalrofen.solink.app.R;
import net.zalrofen.solink.app.db.UserDBDao;
import net.zalrofen.solink.app.ui.api.bean.LUserInfo;
import net.zalrofen.solink.app.ui.event.LoginOutEvent;
import net.zalrofen.solink.app.ui.viewmodel.AccountCenterViewModel;
import net.zalrofen.solink.app.ui.viewmodel.ResultObserver;
import net.zalrofen.solink.app.ui.viewmodel.UserInfoViewModel;
import net.zalrofen.solink.app.util.CusToastUtil;
import net.zalrofen.solink.app.util.ToastUtil;

public class AccountCancelActivity extends BaseActivity {

    private TextView tvTitle;
    private Button btnCode;
    private EditText etCode;
    private TextView tvPhoneOrEmail;
    private ImageView ivLogOff;

    /**
     * Set only when a code request succeeds, so it stays null until then. logOff is sent with
     * whatever value it holds at that moment.
     */
    private String codeToken;

    /**
     * Runs 60000 ms in 1000 ms steps, keeping the button disabled and showing the whole seconds
     * left. For example, l = 45000 gives "45秒后重试". onFinish restores the label and enables the
     * button again.
     */
    private CountDownTimer countDownTimer = new CountDownTimer(60000, 1000) {
        @Override
        public void onTick(long l) {
            btnCode.setText((l / 1000 + "秒后重试"));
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
        setContentView(R.layout.activity_account_cancel);

        initView();
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops pending ticks from touching btnCode after the activity is destroyed.
        countDownTimer.cancel();
        super.onDestroy();
    }

    private void initView() {
        tvTitle = findViewById(R.id.tv_title);
        tvTitle.setText("账户注销");

        etCode = findViewById(R.id.et_code);
        btnCode = findViewById(R.id.btn_code);
        ivLogOff = findViewById(R.id.iv_logoff);
        tvPhoneOrEmail = findViewById(R.id.tv_phoneOrEmail);

        // Uses the phone number if one is set, otherwise the email, otherwise an empty string.
        // With no stored user the label keeps its layout text. This label is what the log-off
        // request later uses as the target.
        LUserInfo user = UserDBDao.getInstance(this).getUser();
        if (user != null) {
            String phoneOrEmail = user.getTel();
            if (TextUtils.isEmpty(phoneOrEmail)) {
                phoneOrEmail = user.getEmail();
            }

            if (TextUtils.isEmpty(phoneOrEmail)) {
                phoneOrEmail = "";
            }

            tvPhoneOrEmail.setText(phoneOrEmail);
        }

        findViewById(R.id.ll_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });


        btnCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LUserInfo userInfo = UserDBDao.getInstance(AccountCancelActivity.this).getUser();
                // With no stored user, the lockout still starts but no code is requested.
                if (userInfo == null) {
                    countDownTimer.start();
                    return;
                }
                UserInfoViewModel viewModel = new ViewModelProvider(AccountCancelActivity.this).get(UserInfoViewModel.class);
                // A final copy is needed because phoneOrEmail is reassigned, and the anonymous
                // observer can only capture effectively final locals.
                final String finalPhoneOrEmail;
                String phoneOrEmail = userInfo.getTel();
                if (TextUtils.isEmpty(phoneOrEmail)) {
                    phoneOrEmail = userInfo.getEmail();
                }
                finalPhoneOrEmail = phoneOrEmail;
                viewModel.getCode(phoneOrEmail, 4)
                        .observe(AccountCancelActivity.this, new ResultObserver<String>(AccountCancelActivity.this) {
                            @Override
                            public void onSuccess(String token) {
                                codeToken = token;

                                // The toast text depends on the target's format: a mobile-number
                                // match reports "phone", an email match reports "email". If
                                // neither matches, no toast is shown, though the token is still
                                // stored.
                                if (RegexUtils.isMobileSimple(finalPhoneOrEmail)) {
                                    ToastUtil.showShort(AccountCancelActivity.this, "验证码已经发送手机");
                                } else if (RegexUtils.isEmail(finalPhoneOrEmail)) {
                                    ToastUtil.showShort(AccountCancelActivity.this, "验证码已经发送邮箱");
                                }
                            }
                        });
                // The lockout starts as soon as the request is issued, not when it succeeds. The
                // button is therefore locked for 60 seconds even if the request fails.
                countDownTimer.start();
            }
        });

        ivLogOff.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String code = etCode.getText().toString().trim();
                // The target comes from the label rather than the database, so it matches what the
                // user sees on screen.
                String phoneOrEmail = tvPhoneOrEmail.getText().toString().trim();
                // Only checks that a code was typed; its length and format are not checked here.
                if (TextUtils.isEmpty(code)) {
                    ToastUtil.showShortGravity(AccountCancelActivity.this,"请先获取验证码");
                    return;
                }

               AccountCenterViewModel viewModel = new ViewModelProvider(AccountCancelActivity.this).get(AccountCenterViewModel.class);
                viewModel.logOff(phoneOrEmail, code, codeToken).observe(AccountCancelActivity.this, new ResultObserver<Object>(AccountCancelActivity.this) {
                    @Override
                    public void onSuccess(Object o) {
                        // Cleanup order on success: end a valid Tencent session, clear the local
                        // user, show the notice, broadcast the event, then close.
                        // AccountCenterActivity observes LoginOutEvent and finishes itself when it
                        // arrives.
                        if (MyApplication.getmTencent().isSessionValid()) {
                            MyApplication.getmTencent().logout(AccountCancelActivity.this);
                        }

                        //退出本地登录
                        UserDBDao.getInstance(AccountCancelActivity.this).clearUser();

                        CusToastUtil.showText(AccountCancelActivity.this,"账号已注销", 1000);

                        LiveEventBus.get(LoginOutEvent.class).post(new LoginOutEvent());

                        finish();
                    }
                });

            }
        });

    }
}
