/*
 * Runs the profile screen, and the screens it opens, against the AccountScreens helpers. setUp
 * registers a new phone number, signs in with a known password and opens UserInfoActivity. Each
 * test taps through the UI and waits for the expected toast. It then checks the result both in the
 * local user from users() and by a fresh login, whose code 200 means success. newPhone gives each
 * test its own number, and issuedCode supplies the verification code sent to a number.
 */
package net.zalrofen.solink.app.ui;

import static net.zalrofen.solink.app.ui.AccountScreens.issuedCode;
import static net.zalrofen.solink.app.ui.AccountScreens.login;
import static net.zalrofen.solink.app.ui.AccountScreens.next;
import static net.zalrofen.solink.app.ui.AccountScreens.tap;
import static net.zalrofen.solink.app.ui.AccountScreens.text;
import static net.zalrofen.solink.app.ui.AccountScreens.toast;
import static net.zalrofen.solink.app.ui.AccountScreens.type;
import static net.zalrofen.solink.app.ui.AccountScreens.users;
import static net.zalrofen.solink.app.ui.AccountScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import net.zalrofen.solink.app.R;
import net.zalrofen.solink.app.ui.api.bean.LUserInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The profile screen and the screens it opens, for an account logged in with its phone number. */
@RunWith(RobolectricTestRunner.class)
public class UserInfoActivityTest {

    /**
     * The number, signed-in user and profile screen are set up fresh before each test.
     */
    private String phone;
    private LUserInfo user;
    private UserInfoActivity profile;

    @Before
    public void setUp() throws Exception {
        AccountScreens.setUp();
        phone = AccountScreens.newPhone();
        user = AccountScreens.signedIn(phone, "secret1");
        // The profile is built only after signing in, so it opens with this user.
        profile = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
    }

    @Test
    public void editsTheNicknameInThePopup() throws Exception {
        tap(profile, R.id.ll_name);
        assertEquals("编辑昵称", text(profile, R.id.alertTitle));
        type(profile, R.id.et_nickname, "小明");
        tap(profile, R.id.positive);
        toast("昵称修改成功");
        assertEquals("小明", text(profile, R.id.tv_nickname));
        assertEquals("小明", users().getUser().getNickname());
        // Renaming must keep the same token, so the session continues unchanged.
        assertEquals(user.getToken(), users().getUser().getToken());
        // A new login returns the new nickname, which shows it was stored for the account and not
        // only in the local copy.
        assertEquals("小明", login(phone, "secret1").getData().getNickname());
    }

    @Test
    public void bindsAnotherPhoneWithTheCodeSentToIt() throws Exception {
        tap(profile, R.id.ll_phone);
        PhoneBindActivity bind = next(profile, PhoneBindActivity.class);
        assertEquals("更换手机", text(bind, R.id.tv_title));
        String other = AccountScreens.newPhone();
        type(bind, R.id.et_phone, other);
        tap(bind, R.id.btn_get_code);
        toast("验证码已经发送手机");
        // The code must be the one issued to the new number, not to the account's current one.
        type(bind, R.id.et_code, issuedCode(other));
        tap(bind, R.id.iv_confirm);
        toast("修改绑定手机号成功");
        waitFor(bind::isFinishing);
        assertEquals(other, users().getUser().getTel());
        assertEquals(other, text(profile, R.id.tv_phone));
        // The password carries over, so the account now logs in with the new number.
        assertEquals(200, login(other, "secret1").getCode());
    }

    @Test
    public void changesThePassword() throws Exception {
        tap(profile, R.id.ll_password);
        UpdatePasswordActivity change = next(profile, UpdatePasswordActivity.class);
        type(change, R.id.et_old_password, "secret1");
        type(change, R.id.et_new_password, "secret2");
        type(change, R.id.et_repeat_password, "secret2");
        tap(change, R.id.iv_confirm);
        toast("修改密码成功");
        waitFor(change::isFinishing);
        // The old password must stop working; any code other than 200 counts as a failed login.
        assertNotEquals(200, login(phone, "secret1").getCode());
        assertEquals(200, login(phone, "secret2").getCode());
    }

    @Test
    public void logsOut() throws Exception {
        tap(profile, R.id.iv_logout);
        toast("退出登录成功");
        waitFor(profile::isFinishing);
        assertNull(users().getUser());
    }

    @Test
    public void deletesTheAccountWithTheCodeSentToItsPhone() throws Exception {
        tap(profile, R.id.ll_accout_cancel);
        AccountCancelActivity cancel = next(profile, AccountCancelActivity.class);
        assertEquals(phone, text(cancel, R.id.tv_phoneOrEmail));
        // Tapping logoff before requesting a code only shows a toast, and the screen stays open.
        tap(cancel, R.id.iv_logoff);
        toast("请先获取验证码");
        assertFalse(cancel.isFinishing());

        tap(cancel, R.id.btn_code);
        toast("验证码已经发送手机");
        type(cancel, R.id.et_code, issuedCode(phone));
        tap(cancel, R.id.iv_logoff);
        toast("账号已注销");
        waitFor(cancel::isFinishing);
        // the profile closes on the logout event
        waitFor(profile::isFinishing);
        assertNull(users().getUser());
        // After deletion the original credentials no longer log in.
        assertNotEquals(200, login(phone, "secret1").getCode());
    }
}
