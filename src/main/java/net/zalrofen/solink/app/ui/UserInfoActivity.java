/*
 * Shows the signed-in user's profile from the local user database and lets them edit the nickname,
 * open the phone, email, password and account-cancel screens, bind or unbind WeChat and QQ, and
 * log out. Everything is wired in initView: it reads the stored UserInfo once, captures that
 * object in its click handlers, and subscribes to LiveEventBus channels and ViewModel LiveData
 * that refresh the labels. Whether WeChat or QQ counts as bound is read back from the label text,
 * which is set by the server's list of third-party users or by a successful bind or unbind. QQ
 * login results arrive through onActivityResult, which passes them to the QQLoginUtils built at
 * the end of initView.
 */
package net.zalrofen.solink.app.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.interfaces.OnConfirmListener;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import net.zalrofen.solink.app.MyApplication;
import net.zalrofen.solink.app.R;
import net.zalrofen.solink.app.db.UserDBDao;
import net.zalrofen.solink.app.dialogfragment.AlertFragment;
import net.zalrofen.solink.app.ui.api.bean.LUserInfo;
import net.zalrofen.solink.app.ui.api.bean.ResultBean;
import net.zalrofen.solink.app.ui.bean.ThirdUser;
import net.zalrofen.solink.app.ui.bean.UserInfo;
import net.zalrofen.solink.app.ui.dialog.EditUserInfoPopup;
import net.zalrofen.solink.app.ui.event.LoginOutEvent;
import net.zalrofen.solink.app.ui.viewmodel.AccountCenterViewModel;
import net.zalrofen.solink.app.ui.viewmodel.ResultObserver;
import net.zalrofen.solink.app.ui.viewmodel.UserInfoViewModel;
import net.zalrofen.solink.app.util.CusToastUtil;
import net.zalrofen.solink.app.util.DialogUtil;
import net.zalrofen.solink.app.util.QQLoginUtils;
import net.zalrofen.solink.app.util.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfoActivity extends BaseActivity {
    private LinearLayout llBack;
    private LinearLayout llName;
    private LinearLayout llEmail;
    private LinearLayout llPhone;
    private LinearLayout llPassword;
    private LinearLayout llWx;
    private LinearLayout llQQ;
    private TextView tvTitle;
    private TextView tvNickname;
    private TextView tvUsername;
    private ImageView ivAvatar;
    private TextView tvPhone;
    private TextView tvWx;
    private TextView tvQQ;
    private LinearLayout llAccountCancel;
    private ImageView ivLogOut;
    private TextView tvEmail;

    /**
     * Built at the end of initView. It is used by the QQ row's click handler and receives every
     * activity result, so that a finished QQ login reaches its listener.
     */
    private QQLoginUtils qqLoginUtils;
    /**
     * Scoped to this activity, so the later ViewModelProvider(...).get(UserInfoViewModel.class)
     * calls in this class return this same instance.
     */
    private UserInfoViewModel userInfoViewModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Called after super.onCreate but before setContentView, because a window feature must be
        // requested before any content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        //状态栏与导航栏颜色设置
        tintManager.setStatusBarTintResource(R.color.common_top);
        tintManager.setNavigationBarTintResource(R.color.common_bottom);
        setContentView(R.layout.activity_user_info);
        // Created before initView because the listeners set up there call it.
        userInfoViewModel = new ViewModelProvider(this).get(UserInfoViewModel.class);
        initView();
    }

    private void initView() {
        llBack = findViewById(R.id.ll_back);
        llName = findViewById(R.id.ll_name);
        llEmail = findViewById(R.id.ll_email);
        llPhone = findViewById(R.id.ll_phone);
        tvTitle = findViewById(R.id.tv_title);
        tvNickname = findViewById(R.id.tv_nickname);
        tvUsername = findViewById(R.id.tv_username);
        ivAvatar = findViewById(R.id.iv_avatar);
        tvPhone = findViewById(R.id.tv_phone);
        llPassword = findViewById(R.id.ll_password);
        llWx = findViewById(R.id.ll_wx);
        llQQ = findViewById(R.id.ll_qq);
        tvWx = findViewById(R.id.tv_wx);
        tvQQ = findViewById(R.id.tv_qq);
        tvEmail = findViewById(R.id.tv_email);
        llAccountCancel = findViewById(R.id.ll_accout_cancel);
        ivLogOut = findViewById(R.id.iv_logout);

        tvTitle.setText("个人中心");

        // Read once. The listeners below capture this same object, and the nickname edit changes
        // it in place.
        UserInfo userInfo = UserDBDao.getInstance(UserInfoActivity.this).getUser();
        if (userInfo != null) {
            // Both the username and nickname labels show the nickname; no separate username is
            // read here.
            tvUsername.setText(userInfo.getNickname());
            tvNickname.setText(userInfo.getNickname());
            // TextUtils.isEmpty treats null and "" alike, so a missing phone number also shows
            // "未绑定". The email below follows the same rule.
            if (TextUtils.isEmpty(userInfo.getTel())) {
                tvPhone.setText("未绑定");
            } else {
                tvPhone.setText(userInfo.getTel());
            }
            if (TextUtils.isEmpty(userInfo.getEmail())) {
                tvEmail.setText("未绑定");
            } else {
                tvEmail.setText(userInfo.getEmail());
            }

            // Draws the avatar cropped to a circle and shows the default user icon if the load
            // fails.
            Glide.with(this).load(userInfo.getAvatar()).circleCrop().error(R.drawable.icon_nav_user).into(ivAvatar);
        }

        llBack.setOnClickListener(view -> finish());
        // The phone and email rows open the same bind screen; only the bindType extra differs.
        llPhone.setOnClickListener(view -> {
            Intent intent = new Intent(UserInfoActivity.this, PhoneBindActivity.class);
            //绑定类型，1为手机，2为邮箱
            intent.putExtra("bindType", 1);
            startActivity(intent);
        });
        llEmail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(UserInfoActivity.this, PhoneBindActivity.class);
                //绑定类型，1为手机，2为邮箱
                intent.putExtra("bindType", 2);
                startActivity(intent);
            }
        });
        llName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The popup is destroyed on dismiss, lifts above the soft keyboard, and cannot be
                // closed by tapping outside or by dragging.
                new XPopup.Builder(UserInfoActivity.this)
                        .isDestroyOnDismiss(true) //对于只使用一次的弹窗，推荐设置这个
                        .moveUpToKeyboard(true)   //输入框弹窗是否移动到键盘的上面
                        .dismissOnTouchOutside(false)  //点击外部是否使弹窗消失
                        .enableDrag(false)
                        .asCustom(new EditUserInfoPopup(UserInfoActivity.this, "编辑昵称", new EditUserInfoPopup.OnConfirmListener() {
                            @Override
                            public void onConfirm(String text) {
                                // A blank nickname is rejected locally, so no request is sent.
                                if (TextUtils.isEmpty(text)) {
                                    ToastUtil.showShort(UserInfoActivity.this, "昵称不能为空");
                                    return;
                                }
                                // Returns the same activity-scoped instance as the
                                // userInfoViewModel field.
                                UserInfoViewModel userInfoViewModel = new ViewModelProvider(UserInfoActivity.this).get(UserInfoViewModel.class);
                                try {
                                    // Each confirm adds another observer to the LiveData returned
                                    // for that request.
                                    userInfoViewModel.updateNickName(userInfo.getUserId(), text).observe(UserInfoActivity.this, new ResultObserver<Object>(UserInfoActivity.this) {
                                        @Override
                                        public void onSuccess(Object object) {
                                            // On success the captured UserInfo is changed, saved
                                            // back to the local database as JSON via Gson, shown
                                            // in both labels, and posted on the event bus under
                                            // the UserInfo class name so other observers get the
                                            // new nickname.
                                            userInfo.setNickname(text);
                                            try {
                                                // If the Gson output cannot be parsed as a
                                                // JSONObject, only the stack trace is printed and
                                                // the labels and toast below still update.
                                                UserDBDao.getInstance(UserInfoActivity.this).setUser(userInfo.getUserId(), new JSONObject(new Gson().toJson(userInfo)), userInfo.getType());
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                            tvUsername.setText(userInfo.getNickname());
                                            tvNickname.setText(userInfo.getNickname());
                                            LiveEventBus.get(UserInfo.class.getName(), UserInfo.class).post(userInfo);
                                            ToastUtil.showShort(UserInfoActivity.this, "昵称修改成功");
                                        }
                                    });
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }))
                        .show();
            }
        });
        llPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(UserInfoActivity.this, UpdatePasswordActivity.class);
                startActivity(intent);
            }
        });
        llWx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A label of "解除绑定" means bound, so a tap offers to unbind. Any other text, such
                // as "未绑定" or the layout's initial text, starts a WeChat authorization.
                if (!tvWx.getText().equals("解除绑定")) {
                    // With no WeChat API object the tap does nothing.
                    IWXAPI api = MyApplication.getWxApi();
                    if (api == null) {
                        return;
                    }
                    if (api.isWXAppInstalled()) {
                        // The authorization request asks for the snsapi_userinfo scope. Its result
                        // comes back as a code posted on LiveEventBus under the BaseResp class
                        // name, which is handled by the observer further down.
                        SendAuth.Req req = new SendAuth.Req();
                        req.scope = "snsapi_userinfo";
                        req.state = "solink";
                        api.sendReq(req);
                        // The progress dialog stays up until that BaseResp observer receives a
                        // code.
                        showProgressDialog();
                    } else {
                        new XPopup.Builder(UserInfoActivity.this)
                                .asConfirm("提示", "您未安装微信，请前往下载~", new OnConfirmListener() {
                                    @Override
                                    public void onConfirm() {
                                        // If WeChat is missing, the user can confirm to open the
                                        // download URL from resources in any app that handles
                                        // ACTION_VIEW.
                                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.wechat_url)));
                                        startActivity(intent);
                                    }
                                }).show();
                    }
                } else {
                    // Unbinding asks for confirmation first. On success the label becomes "未绑定",
                    // so the next tap starts a bind again.
                    AlertFragment alertFragment = new AlertFragment();

                    AlertFragment.AlertParams alertParams = new AlertFragment.AlertParams();
                    alertParams.setMessage("是否要解除微信绑定?");

                    alertFragment.setAlertParams(alertParams);
                    alertFragment.setOnPositiveClickListener(new AlertFragment.OnPositiveClickListener() {
                        @Override
                        public void onClick() {
                            // The platform is sent as the name "微信", the same name the server's
                            // ThirdUser list is matched against below.
                            userInfoViewModel.unBind(userInfo.getUserId(), "微信").observe(UserInfoActivity.this, new ResultObserver<Object>(UserInfoActivity.this) {
                                @Override
                                public void onSuccess(Object baseResult) {
                                    ToastUtil.showShort(UserInfoActivity.this, "解除微信绑定成功");
                                    tvWx.setText("未绑定");
                                }
                            });
                        }
                    });
                    alertFragment.show(getSupportFragmentManager(), AlertFragment.class.getName());
                }
            }
        });
        llQQ.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The QQ row follows the same rule as the WeChat row: "解除绑定" means bound and the
                // tap offers to unbind.
                if (!tvQQ.getText().equals("解除绑定")) {
                    // qqLoginUtils is assigned later in initView, but initView finishes during
                    // onCreate, before any tap can be handled.
                    if (qqLoginUtils.isQQAppInstalled()) {
                        // The login result returns through onActivityResult, which hands it to
                        // qqLoginUtils and from there to the listener built below.
                        qqLoginUtils.login();
                        DialogUtil.showProgressDialog(UserInfoActivity.this);
                    } else {
                        new XPopup.Builder(UserInfoActivity.this)
                                .asConfirm("提示", "您未安装QQ，请前往下载~", new OnConfirmListener() {
                                    @Override
                                    public void onConfirm() {
                                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.qq_url)));
                                        startActivity(intent);
                                    }
                                }).show();
                    }
                } else {
                    AlertFragment alertFragment = new AlertFragment();

                    AlertFragment.AlertParams alertParams = new AlertFragment.AlertParams();
                    alertParams.setMessage("是否要解除QQ绑定?");

                    alertFragment.setAlertParams(alertParams);
                    alertFragment.setOnPositiveClickListener(new AlertFragment.OnPositiveClickListener() {
                        @Override
                        public void onClick() {
                            // Sends the platform name "QQ", the same name checked in the ThirdUser
                            // list.
                            userInfoViewModel.unBind(userInfo.getUserId(), "QQ").observe(UserInfoActivity.this, new ResultObserver<Object>(UserInfoActivity.this) {
                                @Override
                                public void onSuccess(Object baseResult) {
                                    ToastUtil.showShort(UserInfoActivity.this, "解除QQ绑定成功");
                                    tvQQ.setText("未绑定");
                                }
                            });
                        }
                    });
                    alertFragment.show(getSupportFragmentManager(), AlertFragment.class.getName());
                }
            }
        });
        llAccountCancel.setOnClickListener(view -> startActivity(new Intent(UserInfoActivity.this, AccountCancelActivity.class)));
        ivLogOut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logout goes through AccountCenterViewModel rather than UserInfoViewModel.
                AccountCenterViewModel accountCenterViewModel = new ViewModelProvider(UserInfoActivity.this).get(AccountCenterViewModel.class);
                accountCenterViewModel.logout().observe(UserInfoActivity.this, new ResultObserver<Object>(UserInfoActivity.this) {
                    // Left empty because onChanged is overridden without calling super, so this
                    // observer handles every result itself and ResultObserver's own handling is
                    // not reached.
                    @Override
                    public void onSuccess(Object object) {

                    }

                    @Override
                    public void onChanged(ResultBean<Object> objectResultBean) {
                        // Only code 200 ends the session: a valid QQ SDK session is logged out,
                        // the stored user is cleared and the screen closes. The server's message
                        // is shown as a toast whatever the code.
                        if (objectResultBean.getCode() == 200) {
                            if (MyApplication.getmTencent().isSessionValid()) {
                                //QQ登出
                                MyApplication.getmTencent().logout(UserInfoActivity.this);
                            }
                            UserDBDao.getInstance(UserInfoActivity.this).clearUser();
                            //结束当前activity
                            finish();
                        }
                        ToastUtil.showShort(UserInfoActivity.this, objectResultBean.getMsg());
                    }
                });
            }
        });

        // The phone and email labels follow LUserInfo posts from the bind screen.
        LiveEventBus.get(LUserInfo.class.getName(), LUserInfo.class).observe(UserInfoActivity.this, new Observer<LUserInfo>() {
            @Override
            public void onChanged(LUserInfo lUserInfo) {
                // Null or empty values from the bind screen show "未绑定", as in the first fill from
                // the database.
                tvPhone.setText(TextUtils.isEmpty(lUserInfo.getTel()) ? "未绑定" : lUserInfo.getTel());
                tvEmail.setText(TextUtils.isEmpty(lUserInfo.getEmail()) ? "未绑定" : lUserInfo.getEmail());
            }
        });

        // Third-party bindings are fetched only when a local user exists, since the request needs
        // its id.
        if (userInfo != null) {
            new ViewModelProvider(this).get(UserInfoViewModel.class).getUser(userInfo.getUserId()).observe(this, new ResultObserver<List<ThirdUser>>(this) {
                @Override
                public void onSuccess(List<ThirdUser> arrayList) {
                    // Each ThirdUser whose platform is "QQ" or "微信" switches that label to "解除绑定",
                    // and other platforms are skipped. For example, a list of one QQ entry marks
                    // only QQ as bound and leaves the WeChat label unchanged. A null or empty list
                    // leaves both labels as they are.
                    if (arrayList != null && arrayList.size() > 0) {
                        for (int i = 0; i < arrayList.size(); i++) {
                            ThirdUser thirdUser = arrayList.get(i);
                            if (thirdUser.getPlatform().equals("QQ")) {
                                tvQQ.setText("解除绑定");
                            } else if (thirdUser.getPlatform().equals("微信")) {
                                tvWx.setText("解除绑定");
                            }
                        }
                    }
                }
            });
        }

        // On every QQ login outcome the progress dialog is closed first. Only a successful login
        // sends the openid, access token and expiry to the server to bind QQ, and on success the
        // label becomes "解除绑定".
        qqLoginUtils = new QQLoginUtils(UserInfoActivity.this, new QQLoginUtils.QQLoginListner() {
            @Override
            public void onSuccess(String openid, String accessToken,
                                  JSONObject jsonObject, String expiresIn) {
                DialogUtil.exitProgressDialog();
                userInfoViewModel.bindQQUser(userInfo.getUserId(), accessToken, openid, expiresIn).observe(UserInfoActivity.this, new ResultObserver<Object>(UserInfoActivity.this) {
                    @Override
                    public void onSuccess(Object object) {
                        ToastUtil.showShort(UserInfoActivity.this, "QQ绑定成功");
                        tvQQ.setText("解除绑定");
                    }
                });
            }

            @Override
            public void onCancel() {
                DialogUtil.exitProgressDialog();
            }

            @Override
            public void onError(String msg) {
                DialogUtil.exitProgressDialog();
                // The SDK's error message is added to the toast text.
                CusToastUtil.showText(UserInfoActivity.this, "QQ登录失败：" + msg, 1000);
            }
        });

        // Receives the WeChat authorization code posted under the BaseResp class name. The dialog
        // is closed whether or not a code came back.
        LiveEventBus.get(BaseResp.class.getName(), String.class).observe(UserInfoActivity.this, new Observer<String>() {
            @Override
            public void onChanged(String code) {
                DialogUtil.exitProgressDialog();
                // An empty code ends the flow here, so no bind request is sent.
                if (TextUtils.isEmpty(code)) {
                    return;
                }
                // The code goes to the server together with the stored user's id. A successful
                // bind marks WeChat as bound, which makes the next tap offer to unbind.
                userInfoViewModel.bindWxUser(userInfo.getUserId(), code).observe(UserInfoActivity.this, new ResultObserver<Object>(UserInfoActivity.this) {
                    @Override
                    public void onSuccess(Object object) {
                        ToastUtil.showShort(UserInfoActivity.this, "微信绑定成功");
                        tvWx.setText("解除绑定");
                    }
                });
            }
        });

        // A LoginOutEvent posted anywhere closes this screen too, not only the logout button here.
        LiveEventBus.get(LoginOutEvent.class).observe(this, new Observer<LoginOutEvent>() {
            @Override
            public void onChanged(LoginOutEvent loginOutEvent) {
                finish();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Umeng page tracking needs onResume and onPause calls in pairs, so both lifecycle methods
        // report to MobclickAgent.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is forwarded, whatever its request code, so that QQLoginUtils can tell
        // whether it belongs to the QQ login.
        if (qqLoginUtils != null) {
            qqLoginUtils.onResult(requestCode, resultCode, data);
        }
    }
}
