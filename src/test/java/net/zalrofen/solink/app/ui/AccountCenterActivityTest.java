/*
 * Runs the account centre against the account server AccountScreens starts, for a user whose
 * stored record has no phone number. One test goes from the centre's name row through the binding
 * prompt to PhoneBindActivity, binds a new e-mail with a password, then checks the stored user,
 * the profile screen that follows and a fresh login with the new credentials. The other logs out
 * and expects the stored user to be gone.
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
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.google.gson.Gson;

import net.zalrofen.solink.app.R;
import net.zalrofen.solink.app.dialogfragment.AlertFragment;
import net.zalrofen.solink.app.ui.api.bean.LUserInfo;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The account centre, for an account signed in with no phone number or e-mail (as a QQ or WeChat account
 * is; here a stand-in account whose stored copy has its phone number left out).
 */
@RunWith(RobolectricTestRunner.class)
public class AccountCenterActivityTest {

    private LUserInfo user;
    private AccountCenterActivity centre;

    @Before
    public void setUp() throws Exception {
        AccountScreens.setUp();
        // A real account is registered and signed in first so its token is one the server accepts;
        // only the stored copy then drops tel, which leads the centre to treat the account as
        // unbound.
        user = AccountScreens.signedIn(AccountScreens.newPhone(), "secret1");
        JSONObject stored = new JSONObject(new Gson().toJson(user));
        stored.remove("tel");
        // The type label is stored here so the test can later check that binding leaves it
        // unchanged.
        users().setUser(user.getUserId(), stored, "QQ账户");
        centre = Robolectric.buildActivity(AccountCenterActivity.class).setup().get();
    }

    @Test
    public void bindsAnEmailAndPasswordThenGoesOnToTheProfile() throws Exception {
        assertFalse(centre.isFinishing());
        assertEquals(user.getNickname(), text(centre, R.id.tv_username));
        tap(centre, R.id.ll_name);
        // The prompt is found by the class-name tag AlertFragment is shown with, and its positive
        // button is pressed directly before idling the looper so the next screen gets started.
        DialogFragment alert = (DialogFragment) centre.getSupportFragmentManager().findFragmentByTag(AlertFragment.class.getName());
        assertEquals("未绑定手机号码或邮箱号码,是否去绑定?", ((TextView) alert.getView().findViewById(R.id.message)).getText().toString());
        alert.getView().findViewById(R.id.positive).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        PhoneBindActivity bind = next(centre, PhoneBindActivity.class);
        assertEquals("绑定手机或邮箱号码", text(bind, R.id.tv_title));
        assertEquals(View.VISIBLE, bind.findViewById(R.id.et_password).getVisibility());
        // The user id and nanoTime make the address unique, so repeated runs against the same
        // server do not reuse an e-mail that is already bound.
        String email = "u" + user.getUserId() + System.nanoTime() + "@example.com";
        type(bind, R.id.et_phone, email);
        tap(bind, R.id.btn_get_code);
        toast("验证码已经发送邮箱");
        type(bind, R.id.et_code, issuedCode(email));
        type(bind, R.id.et_password, "secret5");
        type(bind, R.id.et_repeat_password, "secret5");
        tap(bind, R.id.iv_confirm);
        toast("绑定手机号或邮箱号码成功");
        waitFor(bind::isFinishing);
        // The stored user gains the e-mail but keeps its token and its type label.
        LUserInfo stored = users().getUser();
        assertEquals(email, stored.getEmail());
        assertEquals(user.getToken(), stored.getToken());
        assertEquals("QQ账户", stored.getType());

        waitFor(centre::isFinishing);
        assertEquals(email, text(next(centre, UserInfoActivity.class), R.id.tv_email));
        // Logging in with the e-mail and the new password shows that the server kept both.
        assertEquals(200, login(email, "secret5").getCode());
    }

    @Test
    public void logsOut() throws Exception {
        tap(centre, R.id.iv_logout);
        toast("退出登录成功");
        waitFor(centre::isFinishing);
        assertNull(users().getUser());
    }
}
