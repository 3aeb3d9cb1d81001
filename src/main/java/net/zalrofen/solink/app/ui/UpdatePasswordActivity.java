/*
 * Provides a change-password screen: three fields are checked locally, then the old and new
 * passwords are sent through `UserInfoViewModel`. The LiveData returned by `updatePassword` is
 * observed with a `ResultObserver`, and only its success callback is overridden here, to show a
 * toast and close the screen. Each eye icon switches its own field between masked and plain text
 * and swaps the icon to match.
 */
package net.zalrofen.solink.app.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;

import net.zalrofen.solink.app.R;
import net.zalrofen.solink.app.ui.viewmodel.ResultObserver;
import net.zalrofen.solink.app.ui.viewmodel.UserInfoViewModel;
import net.zalrofen.solink.app.util.ToastUtil;

public class UpdatePasswordActivity extends BaseActivity {

    private EditText etOldPassword;
    private EditText etNewPassword;
    private EditText etRepeatPassword;
    private TextView tvTitle;
    private LinearLayout llBack;
    private ImageView ivConfirm;
    private ImageView ivOldPassword;
    private ImageView ivNewPassword;
    private ImageView ivRePassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_password);

        initView();
    }

    private void initView() {
        etOldPassword = findViewById(R.id.et_old_password);
        etNewPassword = findViewById(R.id.et_new_password);
        etRepeatPassword = findViewById(R.id.et_repeat_password);
        tvTitle = findViewById(R.id.tv_title);
        llBack = findViewById(R.id.ll_back);
        ivConfirm = findViewById(R.id.iv_confirm);
        ivOldPassword = findViewById(R.id.iv_old_password);
        ivNewPassword = findViewById(R.id.iv_new_password);
        ivRePassword = findViewById(R.id.iv_re_password);

        tvTitle.setText("修改密码");
        ivConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing is sent unless every check passes; the repeat field is used only for the
                // match check and is never sent.
                if (isValid()) {
                    final String oldPassword = etOldPassword.getText().toString();
                    final String newPassword = etNewPassword.getText().toString();

                    // The provider is scoped to this activity, so repeated taps reuse one
                    // ViewModel, but each tap calls `updatePassword` again and observes the new
                    // LiveData it returns.
                    UserInfoViewModel model = new ViewModelProvider(UpdatePasswordActivity.this).get(UserInfoViewModel.class);
                    try {
                        model.updatePassword(oldPassword, newPassword).observe(UpdatePasswordActivity.this, new ResultObserver<Object>(UpdatePasswordActivity.this) {
                            @Override
                            public void onSuccess(Object data) {
                                ToastUtil.showShort(UpdatePasswordActivity.this, "修改密码成功");
                                UpdatePasswordActivity.this.finish();
                            }
                        });
                    } catch (Exception e) {
                        // An exception thrown while starting the call is only logged; the screen
                        // stays open with no message.
                        e.printStackTrace();
                    }
                }
            }
        });

        llBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ivOldPassword.setOnClickListener(v -> {
            // A masked field is switched to plain text and given the `icon_user_unvisible` image;
            // any other field is masked again with `icon_user_visible`.
            if (etOldPassword.getTransformationMethod() instanceof PasswordTransformationMethod) {
                etOldPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                ivOldPassword.setImageResource(R.drawable.icon_user_unvisible);
            } else {
                etOldPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                ivOldPassword.setImageResource(R.drawable.icon_user_visible);
            }

            // Puts the cursor back at the end of the text after the transformation method is
            // swapped.
            etOldPassword.setSelection(etOldPassword.getText().length());
        });

        ivNewPassword.setOnClickListener(v -> {
            if (etNewPassword.getTransformationMethod() instanceof PasswordTransformationMethod) {
                etNewPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                ivNewPassword.setImageResource(R.drawable.icon_user_unvisible);
            } else {
                etNewPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                ivNewPassword.setImageResource(R.drawable.icon_user_visible);
            }

            etNewPassword.setSelection(etNewPassword.getText().length());
        });

        ivRePassword.setOnClickListener(v -> {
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
     * Checks run in order and the first failure wins, so only that field gets an error; for
     * example, an empty old password and a 3-character new one flag only the old field.
     */
    private boolean isValid() {
        final String oldPassword = etOldPassword.getText().toString();
        final String newPassword = etNewPassword.getText().toString();
        final String repeatPassword = etRepeatPassword.getText().toString();

        if (TextUtils.isEmpty(oldPassword)) {
            etOldPassword.setError("旧密码不能为空");
            return false;
        }

        if (TextUtils.isEmpty(newPassword)) {
            etNewPassword.setError("新密码不能为空");
            return false;
        }

        // The 6–16 rule is applied to the new password, e.g. 5 characters fail and 16 pass; the
        // old one only has to be non-empty.
        if (newPassword.length() < 6 || newPassword.length() > 16) {
            etNewPassword.setError("密码长度需为6-16位");
            return false;
        }

        // The comparison is exact and case-sensitive, for example "abc123" against "abc124" fails,
        // and both new-password fields are flagged.
        if (!newPassword.equals(repeatPassword)) {
            etNewPassword.setError("两次输入密码不一致");
            etRepeatPassword.setError("两次输入密码不一致");
            return false;
        }
        return true;
    }
}
