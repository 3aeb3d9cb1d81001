/*
 * Lets the signed-in user add a phone number or email with a password, or replace the bound phone
 * or the bound email, in a mode picked by the bindType intent extra. initView reads the stored
 * user, sets the title, hints and visible fields for the mode, and wires every listener. The
 * get-code button checks the input and asks UserInfoViewModel for a code; the token that comes
 * back is kept in codeToken and sent with the typed code on confirm. After a successful confirm
 * the user record is written back through UserDBDao and posted on LiveEventBus, then the screen
 * closes.
 */
package net.zalrofen.solink.app.ui;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;

import com.blankj.utilcode.util.RegexUtils;
import com.google.gson.Gson;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.umeng.analytics.MobclickAgent;

import net.zalrofen.solink.app.R;
import net.zalrofen.solink.app.db.UserDBDao;
import net.zalrofen.solink.app.ui.api.bean.LUserInfo;
import net.zalrofen.solink.app.ui.bean.UserInfo;
import net.zalrofen.solink.app.ui.viewmodel.ResultObserver;
import net.zalrofen.solink.app.ui.viewmodel.UserInfoViewModel;
import net.zalrofen.solink.app.util.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class PhoneBindActivity extends BaseActivity {

    /**
     * Read from the intent, defaulting to 0. Mode 0 accepts a phone or an email plus a password, 1
     * accepts only a mobile number, 2 accepts only an email. Any other value keeps the layout
     * defaults, skips every format check and confirms through the bindPhone path without updating
     * tel or email.
     */
    private int bindType;
    /**
     * Stays null until a code request succeeds; each later success overwrites it, so confirm sends
     * the token from the most recent request.
     */
    private String codeToken;
    private EditText etPhone, etCode, etPassword, etRepeatPassword;
    private Button btnGetCode;
    private ImageView ivConfirm, ivPassword, ivRePassword;
    private LinearLayout llBack;
    private TextView tvTitle;
    /**
     * Loaded once in initView; both confirm paths change its tel or email before saving it, and
     * the bindPhone path also reads its user id.
     */
    private LUserInfo userInfo;
    /**
     * Counts down 60 seconds in 1-second ticks, keeping the get-code button disabled until
     * onFinish re-enables it and restores its label.
     */
    private CountDownTimer countDownTimer = new CountDownTimer(60000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division turns the remaining milliseconds into whole seconds, e.g. 59600 /
            // 1000 shows 59.
            btnGetCode.setText(millisUntilFinished / 1000 + "秒后重试");
            btnGetCode.setEnabled(false);
        }

        @Override
        public void onFinish() {
            btnGetCode.setText("获取验证码");
            btnGetCode.setEnabled(true);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title window feature has to be requested before setContentView adds content.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        tintManager.setStatusBarTintResource(R.color.common_top);
        tintManager.setNavigationBarTintResource(R.color.common_bottom);
        setContentView(R.layout.activity_phone_bind);
        initView();
    }

    private void initView() {
        tvTitle = (TextView) findViewById(R.id.tv_title);
        etPhone = (EditText) findViewById(R.id.et_phone);
        etCode = (EditText) findViewById(R.id.et_code);
        btnGetCode = (Button) findViewById(R.id.btn_get_code);

        ivConfirm = (ImageView) findViewById(R.id.iv_confirm);
        llBack = (LinearLayout) findViewById(R.id.ll_back);
        etPassword = (EditText) findViewById(R.id.et_password);
        etRepeatPassword = (EditText) findViewById(R.id.et_repeat_password);
        ivPassword = (ImageView) findViewById(R.id.iv_password);
        ivRePassword = (ImageView) findViewById(R.id.iv_re_password);


        bindType = getIntent().getIntExtra("bindType", 0);
        if (bindType == 0) {
            etPassword.setVisibility(View.VISIBLE);
            etRepeatPassword.setVisibility(View.VISIBLE);
            tvTitle.setText("绑定手机或邮箱号码");
            etPhone.setHint("手机号/邮箱");
            ivPassword.setVisibility(View.VISIBLE);
            ivRePassword.setVisibility(View.VISIBLE);
        } else if (bindType == 1) {
            tvTitle.setText("更换手机");
            etPhone.setHint("手机号");
        } else if (bindType == 2) {
            tvTitle.setText("更换邮箱");
            etPhone.setHint("邮箱");
            // Email mode also swaps the left icon of the input field.
            etPhone.setCompoundDrawablesWithIntrinsicBounds(getDrawable(R.drawable.icon_user_code), null, null, null);
        }

        userInfo = UserDBDao.getInstance(this).getUser();

        llBack.setOnClickListener(v -> finish());

        // Runs the same format checks as isValid but not its empty check; an empty string fails
        // these patterns anyway, so modes 0 to 2 still reject it.
        btnGetCode.setOnClickListener(v -> {

            String phone = etPhone.getText().toString().trim();
            if (bindType == 0) {
                if (!RegexUtils.isMobileSimple(phone) && !RegexUtils.isEmail(phone)) {
                    etPhone.setError("请输入正确的11手机号码或手机邮箱号码");
                    return;
                }
            } else if (bindType == 1) {
                if (!RegexUtils.isMobileSimple(phone)) {
                    etPhone.setError("请输入正确的11手机号码");
                    return;
                }
            } else if (bindType == 2) {
                if (!RegexUtils.isEmail(phone)) {
                    etPhone.setError("请输入正确的邮箱号码");
                    return;
                }
            }

            // The provider scoped to this activity hands back the same ViewModel on every click.
            UserInfoViewModel userInfoViewModel = new ViewModelProvider(this).get(UserInfoViewModel.class);
            userInfoViewModel.getCode(phone, 3).observe(this, new ResultObserver<String>(this) {
                @Override
                public void onSuccess(String token) {
                    codeToken = token;
                    // The toast follows what the input matched, so in mode 0 it tells the user
                    // whether the phone or the mailbox got the code.
                    if (RegexUtils.isMobileSimple(phone)) {
                        ToastUtil.showShort(PhoneBindActivity.this, "验证码已经发送手机");
                    } else if (RegexUtils.isEmail(phone)) {
                        ToastUtil.showShort(PhoneBindActivity.this, "验证码已经发送邮箱");
                    }
                }
            });
            // The countdown starts as soon as the request is made, not when it succeeds, so the
            // button stays locked for 60 seconds either way.
            countDownTimer.start();
        });

        ivConfirm.setOnClickListener(v -> {
            // isValid has already set an error on the offending field, so returning here is
            // enough.
            if (!isValid()) {
                return;
            }
            String phone = etPhone.getText().toString().trim();
            String code = etCode.getText().toString().trim();
            // The password is read in every mode and is also passed to bindPhone in modes 1 and 2,
            // where its field is never made visible.
            String password = etPassword.getText().toString().trim();
            UserInfoViewModel userInfoViewModel = new ViewModelProvider(PhoneBindActivity.this).get(UserInfoViewModel.class);


            // Only building and subscribing to the requests happens inside this try; the onSuccess
            // callbacks run later, outside it.
            try {
                if (bindType == 0) {
                    // Mode 0 goes through appAuthAddUser, and its result is the server's user
                    // record.
                    userInfoViewModel.appAuthAddUser(phone, code, codeToken, password).observe(PhoneBindActivity.this, new ResultObserver<LUserInfo>(PhoneBindActivity.this) {
                        @Override
                        public void onSuccess(LUserInfo result) {
                            if (bindType == 0) {
                                ToastUtil.showShort(PhoneBindActivity.this, "绑定手机号或邮箱号码成功");
                                // Whether the input matched the phone or the email pattern decides
                                // which local field is updated.
                                if (RegexUtils.isMobileSimple(phone)) {
                                    userInfo.setTel(phone);
                                } else if (RegexUtils.isEmail(phone)) {
                                    userInfo.setEmail(phone);
                                }
                                try {
                                    // Stores the server's record keyed by its own user id, but
                                    // keeps the account type from the local user. A JSONException
                                    // is only logged, and the event is still posted and the screen
                                    // still closes.
                                    UserDBDao.getInstance(PhoneBindActivity.this).setUser(result.getUserId(), new JSONObject(new Gson().toJson(result)), userInfo.getType());
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                // Posts under the UserInfo class name, the key the account centre
                                // (which starts this mode) observes to move on to the profile.
                                LiveEventBus.get(UserInfo.class.getName()).post(userInfo);
                                finish();
                            }
                        }
                    });
                } else {
                    // Modes 1 and 2, and any unknown mode, send the current user's id along with
                    // the new value.
                    userInfoViewModel.bindPhone(userInfo.getUserId(), phone, code, codeToken, password).observe(PhoneBindActivity.this, new ResultObserver<Object>(PhoneBindActivity.this) {
                        @Override
                        public void onSuccess(Object result) {
                            if (bindType == 1) {
                                ToastUtil.showShort(PhoneBindActivity.this, "修改绑定手机号成功");
                                userInfo.setTel(phone);
                            } else if (bindType == 2) {
                                ToastUtil.showShort(PhoneBindActivity.this, "修改邮箱成功");
                                userInfo.setEmail(phone);
                            }
                            try {
                                // Here the local userInfo itself, carrying the new phone or email,
                                // is serialised and saved.
                                UserDBDao.getInstance(PhoneBindActivity.this).setUser(userInfo.getUserId(), new JSONObject(new Gson().toJson(userInfo)), userInfo.getType());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // Posted under the LUserInfo class name, a different key from the one
                            // mode 0 posts under.
                            LiveEventBus.get(LUserInfo.class.getName()).post(userInfo);
                            finish();
                        }
                    });
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        // Switches the password between plain and masked text and swaps the eye icon to match.
        ivPassword.setOnClickListener(view -> {
            if (etPassword.getTransformationMethod() instanceof PasswordTransformationMethod) {
                etPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                ivPassword.setImageResource(R.drawable.icon_user_unvisible);
            } else {
                etPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                ivPassword.setImageResource(R.drawable.icon_user_visible);
            }
            // Changing the transformation method moves the caret, so it is put back at the end of
            // the text.
            etPassword.setSelection(etPassword.getText().length());
        });
        // Same toggle for the repeat-password field, kept separate so each field has its own
        // state.
        ivRePassword.setOnClickListener(view -> {
            if (etRepeatPassword.getTransformationMethod() instanceof PasswordTransformationMethod) {
                etRepeatPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                ivRePassword.setImageResource(R.drawable.icon_user_unvisible);
            } else {
                etRepeatPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                ivRePassword.setImageResource(R.drawable.icon_user_visible);
            }
            etRepeatPassword.setSelection(etRepeatPassword.getText().length());
        });
    }

    /**
     * Checks run in order: contact field, then code, then passwords in mode 0. The first failure
     * sets an error on that field and returns false.
     */
    private boolean isValid() {
        // The empty test uses the untrimmed text, so input of only spaces gets past it but then
        // fails the format check after trimming.
        if (etPhone.getText().toString().isEmpty()) {
            etPhone.setError("手机号不能为空");
            return false;
        } else {
            String phone = etPhone.getText().toString().trim();
            if (bindType == 0) {
                if (!RegexUtils.isMobileSimple(phone) && !RegexUtils.isEmail(phone)) {
                    etPhone.setError("请输入正确的11手机号码或手机邮箱号码");
                    return false;
                }
            } else if (bindType == 1) {
                if (!RegexUtils.isMobileSimple(phone)) {
                    etPhone.setError("请输入正确的11手机号码");
                    return false;
                }
            } else if (bindType == 2) {
                if (!RegexUtils.isEmail(phone)) {
                    etPhone.setError("请输入正确的邮箱号码");
                    return false;
                }
            }
        }
        if (etCode.getText().toString().isEmpty()) {
            etCode.setError("验证码不能为空");
            return false;
        }
        // Password rules apply only in mode 0. Both values are compared untrimmed, while confirm
        // sends the trimmed password.
        if (bindType == 0) {
            String password = etPassword.getText().toString();
            String repeatPassword = etRepeatPassword.getText().toString();
            if (TextUtils.isEmpty(password)) {
                etPassword.setError("密码不能为空");
                return false;
            }

            if (!password.equals(repeatPassword)) {
                etPassword.setError("两次输入密码不一致");
                return false;
            }

        }
        return true;
    }

    /**
     * Cancelling the timer stops ticks from changing the button after the activity is gone.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    /**
     * Resume and pause are reported to the analytics agent as a pair so it can time each visit to
     * this screen.
     */
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
