/*
 * Drives LoginActivity under Robolectric through the AccountScreens helpers, which type into
 * fields, tap views, and check the toast each step shows. It also checks the user record that
 * AccountScreens.users() holds afterwards. setUp resets the helpers before building a fresh
 * activity, so each test starts with no stored user. The tests cover three paths: a refused and
 * then accepted password login that goes on through the account centre to the profile; the WeChat
 * and QQ buttons ending at a download prompt; and a password reset with the code that issuedCode
 * reports.
 */
package net.zalrofen.solink.app.ui;

import static net.zalrofen.solink.app.ui.AccountScreens.issuedCode;
import static net.zalrofen.solink.app.ui.AccountScreens.login;
import static net.zalrofen.solink.app.ui.AccountScreens.next;
import static net.zalrofen.solink.app.ui.AccountScreens.register;
import static net.zalrofen.solink.app.ui.AccountScreens.tap;
import static net.zalrofen.solink.app.ui.AccountScreens.text;
import static net.zalrofen.solink.app.ui.AccountScreens.toast;
import static net.zalrofen.solink.app.ui.AccountScreens.type;
import static net.zalrofen.solink.app.ui.AccountScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.CheckBox;

import net.zalrofen.solink.app.R;
import net.zalrofen.solink.app.ui.api.bean.LUserInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    /**
     * Rebuilt in setUp for every test, after the helpers are reset, so no screen state carries
     * over between tests.
     */
    private LoginActivity screen;

    @Before
    public void setUp() throws Exception {
        AccountScreens.setUp();
        screen = Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    @Test
    public void logsInAndReachesTheProfileAfterAWrongPasswordIsRefused() throws Exception {
        // A new number for each test, so the register call below does not meet an account made by
        // an earlier test.
        String phone = AccountScreens.newPhone();
        register(phone, "secret1");
        type(screen, R.id.et_phone, phone);
        type(screen, R.id.et_password, "secret2");
        // The password "secret2" differs from the registered "secret1", so this tap must be
        // refused. The screen stays open and no user is stored.
        tap(screen, R.id.iv_login);
        toast("账号或密码错误");
        assertFalse(screen.isFinishing());
        assertNull(AccountScreens.users().getUser());

        // Only the password field is retyped; the phone number typed above is kept and now matches
        // the registration.
        type(screen, R.id.et_password, "secret1");
        tap(screen, R.id.iv_login);
        toast("登录成功");
        // The login screen finishes only after the login answer arrives, so this polls rather than
        // asserting at once.
        waitFor(screen::isFinishing);
        LUserInfo stored = AccountScreens.users().getUser();
        assertEquals(phone, stored.getTel());
        // The stored type records that the user came in through the account login ("账号登陆"), not a
        // QQ or WeChat sign-in.
        assertEquals("账号登陆", stored.getType());

        // an account with a phone number goes on from the account centre to the profile
        AccountCenterActivity centre = next(screen, AccountCenterActivity.class);
        // The account centre finishes itself at once and hands on to UserInfoActivity, which is
        // started from it next.
        assertTrue(centre.isFinishing());
        UserInfoActivity profile = next(centre, UserInfoActivity.class);
        assertEquals(phone, text(profile, R.id.tv_phone));
        assertEquals(stored.getNickname(), text(profile, R.id.tv_nickname));
        // The registration never set an email, so the profile shows "未绑定" in that field.
        assertEquals("未绑定", text(profile, R.id.tv_email));
    }

    @Test
    public void qqAndWeChatSignInEndAtTheInstallPromptWhenTheAppIsMissing() throws Exception {
        // The agreement box is still unchecked, so the tap only toasts a request to accept it. No
        // prompt dialog is built, which is why tv_content cannot be found.
        tap(screen, R.id.iv_wechat);
        toast("请同意用户协议和隐私协议");
        assertNull(screen.findViewById(R.id.tv_content));

        ((CheckBox) screen.findViewById(R.id.cb_agreement)).setChecked(true);
        tap(screen, R.id.iv_wechat);
        // With the agreement accepted and WeChat absent from the Robolectric package manager, the
        // prompt dialog appears with its install message.
        assertEquals("您未安装微信，请前往下载~", text(screen, R.id.tv_content));
        // Confirming the prompt starts an ACTION_VIEW intent whose data is the URL in
        // R.string.wechat_url.
        tap(screen, R.id.tv_confirm);
        Intent download = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals(screen.getString(R.string.wechat_url), download.getDataString());

        // The agreement stays checked from the WeChat step, so the QQ tap goes straight to its own
        // prompt.
        tap(screen, R.id.iv_qq);
        assertEquals("您未安装QQ，请前往下载~", text(screen, R.id.tv_content));
        tap(screen, R.id.tv_confirm);
        download = shadowOf(screen).getNextStartedActivity();
        assertEquals(screen.getString(R.string.qq_url), download.getDataString());
        // Neither sign-in button stores a user when its app is missing.
        assertNull(AccountScreens.users().getUser());
    }

    @Test
    public void resetsAForgottenPasswordWithTheIssuedCode() throws Exception {
        String phone = AccountScreens.newPhone();
        register(phone, "secret1");
        tap(screen, R.id.tv_forgot_password);
        PasswordResetActivity reset = next(screen, PasswordResetActivity.class);
        type(reset, R.id.et_phone, phone);
        // The toast confirms a code was sent; issuedCode(phone) then returns that code for the
        // code field.
        tap(reset, R.id.btn_get_code);
        toast("验证码已发送手机");
        type(reset, R.id.et_code, issuedCode(phone));
        type(reset, R.id.et_password, "secret3");
        type(reset, R.id.et_repeat_password, "secret3");
        tap(reset, R.id.iv_confirm);
        toast("密码重置成功");
        waitFor(reset::isFinishing);
        // Direct login calls that bypass the UI show the reset took effect: the old password no
        // longer gives code 200 and the new one does.
        assertNotEquals(200, login(phone, "secret1").getCode());
        assertEquals(200, login(phone, "secret3").getCode());
    }
}
