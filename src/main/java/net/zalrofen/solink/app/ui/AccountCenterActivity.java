/*
 * Account screen for a signed-in user who has bound neither a phone number nor an email. It shows
 * their nickname and avatar and offers logout and binding. If the stored user already has a phone
 * or email, it redirects to UserInfoActivity and finishes. The same check runs again whenever a
 * UserInfo update arrives on the event bus. It also closes when LoginOutEvent is posted, for
 * example by AccountCancelActivity after a cancellation.
 */
package net.zalrofen.solink.app.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.bumptech.glide.Glide;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.umeng.analytics.MobclickAgent;

import net.zalrofen.solink.app.MyApplication;
import net.zalrofen.solink.app.R;
import net.zalrofen.solink.app.db.UserDBDao;
import net.zalrofen.solink.app.dialogfragment.AlertFragment;
import net.zalrofen.solink.app.ui.api.bean.ResultBean;
import net.zalrofen.solink.app.ui.bean.UserInfo;
import net.zalrofen.solink.app.ui.event.LoginOutEvent;
import net.zalrofen.solink.app.ui.viewmodel.AccountCenterViewModel;
import net.zalrofen.solink.app.ui.viewmodel.ResultObserver;
import net.zalrofen.solink.app.util.ToastUtil;

public class AccountCenterActivity extends BaseActivity {
    // 返回按钮
    private LinearLayout llBack;
    // 姓名布局
    private LinearLayout llName;
    // 标题
    private TextView tvTitle;
    // 头像
    private ImageView ivAvatar;
    // 退出登录
    private ImageView ivLogout;
    // 用户名
    private TextView tvUsername;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        tintManager.setStatusBarTintResource(R.color.common_top);// 通知栏所需颜色
        tintManager.setNavigationBarTintResource(R.color.common_bottom);

        setContentView(R.layout.activity_account_center);
        initView();

    }

    private void initView() {
        llBack = findViewById(R.id.ll_back);
        llName = findViewById(R.id.ll_name);
        tvTitle = findViewById(R.id.tv_title);
        ivAvatar = findViewById(R.id.iv_avatar);
        ivLogout = findViewById(R.id.iv_logout);
        tvUsername = findViewById(R.id.tv_username);

        tvTitle.setText("账户中心");
        // The redirect applies when either the phone or the email is non-empty. finish only
        // schedules the close, so the nickname and avatar below are still set.
        UserInfo user = UserDBDao.getInstance(this).getUser();
        if (user != null) {
            if (!TextUtils.isEmpty(user.getTel()) || !TextUtils.isEmpty(user.getEmail())) {
                startActivity(new Intent(AccountCenterActivity.this, UserInfoActivity.class));
                finish();
            }
            tvUsername.setText(user.getNickname());
            // Crops the avatar to a circle and shows icon_nav_user if loading fails.
            Glide.with(this)
                    .load(user.getAvatar())
                    .circleCrop()
                    .error(R.drawable.icon_nav_user)
                    .into(ivAvatar);
        }

        llBack.setOnClickListener(view -> {
            finish();
        });

        ivLogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                AccountCenterViewModel viewModel = new ViewModelProvider(AccountCenterActivity.this).get(AccountCenterViewModel.class);
                // onSuccess is left empty because onChanged is overridden, so all results, success
                // or not, are handled in the handler below rather than by ResultObserver.
                viewModel.logout().observe(AccountCenterActivity.this, new ResultObserver<Object>(AccountCenterActivity.this) {
                    @Override
                    public void onSuccess(Object o) {

                    }

                    @Override
                    public void onChanged(ResultBean<Object> resultBean) {
                        // Code 200 counts as success: it ends a valid Tencent session, clears the
                        // local user and finishes. No LoginOutEvent is posted here. The server
                        // message is shown in every case, including failures.
                        if (resultBean.getCode() == 200) {
                            if (MyApplication.getmTencent().isSessionValid()) {
                                MyApplication.getmTencent().logout(AccountCenterActivity.this);
                            }

                            //退出本地登录
                            UserDBDao.getInstance(AccountCenterActivity.this).clearUser();

                            finish();
                        }
                        ToastUtil.showShort(AccountCenterActivity.this, resultBean.getMsg());
                    }
                });
            }
        });

        llName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Re-reads the user from the database on each click, so a binding made since the
                // screen opened is taken into account.
                UserInfo currentUser = UserDBDao.getInstance(AccountCenterActivity.this).getUser();
                if (currentUser == null) {
                    return;
                }
                // With neither phone nor email bound, a confirmation dialog offers to open
                // PhoneBindActivity. Otherwise the user goes straight to UserInfoActivity.
                if (TextUtils.isEmpty(currentUser.getTel()) && TextUtils.isEmpty(currentUser.getEmail())) {
                    AlertFragment alertFragment = new AlertFragment();
                    AlertFragment.AlertParams params = new AlertFragment.AlertParams();
                    params.setMessage("未绑定手机号码或邮箱号码,是否去绑定?");
                    alertFragment.setAlertParams(params);
                    alertFragment.setOnPositiveClickListener(new AlertFragment.OnPositiveClickListener() {
                        @Override
                        public void onClick() {
                            Intent intent = new Intent(AccountCenterActivity.this, PhoneBindActivity.class);
                            // 跳转到绑定界面传递数据是 0
                            intent.putExtra("bindType", 0);
                            startActivity(intent);
                        }
                    });
                    // The class name serves as the fragment tag for the dialog.
                    alertFragment.show(getSupportFragmentManager(), AlertFragment.class.getName());
                } else {
                    startActivity(new Intent(AccountCenterActivity.this, UserInfoActivity.class));
                }
            }
        });

        // 用户退出通知刷新
        LiveEventBus.get(LoginOutEvent.class).observe(this, new Observer<LoginOutEvent>() {
            @Override
            public void onChanged(LoginOutEvent o) {
                // The observer is tied to this activity's lifecycle, so it only fires while the
                // screen exists.
                finish();
            }
        });

        // 用户信息更新通知刷新
        LiveEventBus.get(UserInfo.class.getName(), UserInfo.class).observe(this, new Observer<UserInfo>() {
            @Override
            public void onChanged(UserInfo user) {
                // Same redirect rule as in initView, applied to updates posted under the UserInfo
                // class name. For example, an update carrying a newly bound phone number sends the
                // user to UserInfoActivity and closes this screen.
                if (!TextUtils.isEmpty(user.getTel()) || !TextUtils.isEmpty(user.getEmail())) {
                    startActivity(new Intent(AccountCenterActivity.this, UserInfoActivity.class));
                    finish();
                }
                tvUsername.setText(user.getNickname());
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with MobclickAgent.onPause below so Umeng can measure time spent on the page.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
