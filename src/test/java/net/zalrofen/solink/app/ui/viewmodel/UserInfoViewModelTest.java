/*
 * Covers UserInfoViewModel's account changes against the account server: nickname, password
 * change, email binding, forgotten-password reset and a rejected session. Each of the first four
 * tests registers a fresh number, and three of them also sign in. Results are checked by logging
 * in again, so each change is shown to hold on the server and not only in the reply.
 */
package net.zalrofen.solink.app.ui.viewmodel;

import static net.zalrofen.solink.app.ui.viewmodel.AccountStandInSupport.await;
import static net.zalrofen.solink.app.ui.viewmodel.AccountStandInSupport.code;
import static net.zalrofen.solink.app.ui.viewmodel.AccountStandInSupport.login;
import static net.zalrofen.solink.app.ui.viewmodel.AccountStandInSupport.newPhone;
import static net.zalrofen.solink.app.ui.viewmodel.AccountStandInSupport.register;
import static net.zalrofen.solink.app.ui.viewmodel.AccountStandInSupport.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import net.zalrofen.solink.app.db.UserDBDao;
import net.zalrofen.solink.app.ui.api.bean.LUserInfo;
import net.zalrofen.solink.app.ui.api.bean.ResultBean;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UserInfoViewModelTest {

    @Before
    public void setUp() throws Exception {
        AccountStandInSupport.setUp();
    }

    @Test
    public void changesTheNickname() throws Exception {
        String phone = newPhone();
        register(phone, "secret1");
        LUserInfo user = signIn(phone, "secret1");
        assertEquals(200, await(new UserInfoViewModel().updateNickName(user.getUserId(), "小明")).getCode());
        // The new nickname is read from the user data of a fresh login.
        assertEquals("小明", login(phone, "secret1").getData().getNickname());
    }

    @Test
    public void changesThePasswordOnlyWithTheRightOldOne() throws Exception {
        String phone = newPhone();
        register(phone, "secret1");
        signIn(phone, "secret1");
        UserInfoViewModel model = new UserInfoViewModel();
        // The wrong old password is refused first and must leave the password unchanged, since the
        // next call with secret1 still succeeds.
        assertNotEquals(200, await(model.updatePassword("wrong1", "secret2")).getCode());
        assertEquals(200, await(model.updatePassword("secret1", "secret2")).getCode());
        assertNotEquals(200, login(phone, "secret1").getCode());
        assertEquals(200, login(phone, "secret2").getCode());
    }

    @Test
    public void bindsAnEmailWithACodeAndItThenLogsIn() throws Exception {
        String phone = newPhone();
        // The email is built from the phone number, so each test gets its own address.
        String email = "u" + phone + "@example.com";
        register(phone, "secret1");
        LUserInfo user = signIn(phone, "secret1");
        // Template 3 requests a code for the email; bindPhone takes the email, then the code, then
        // the token, with an empty last argument.
        String[] sent = code(email, 3);
        assertEquals(200, await(new UserInfoViewModel().bindPhone(user.getUserId(), email, sent[1], sent[0], "")).getCode());
        // Logging in by email and getting the phone number back shows that both identify the same
        // account.
        assertEquals(phone, login(email, "secret1").getData().getTel());
    }

    @Test
    public void resetsAForgottenPasswordWithACode() throws Exception {
        String phone = newPhone();
        register(phone, "secret1");
        // There is no sign-in here: the reset relies only on the template 5 code sent to the
        // phone.
        String[] sent = code(phone, 5);
        assertEquals(200, await(new UserInfoViewModel().retrievePassword("secret3", phone, sent[1], sent[0])).getCode());
        assertEquals(200, login(phone, "secret3").getCode());
    }

    @Test
    public void aRejectedSessionGivesAnErrorAndForgetsTheUser() throws Exception {
        UserDBDao dao = UserDBDao.getInstance(RuntimeEnvironment.getApplication());
        // Stores a user whose token the server does not accept, so the next call needing a session
        // is rejected.
        dao.setUser("1", new JSONObject().put("token", "expired"), "账号登陆");
        ResultBean<Object> result = await(new UserInfoViewModel().updateNickName("1", "小明"));
        assertEquals(401, result.getCode());
        // After the 401 the stored user has been removed, so getUser returns null.
        assertNull(dao.getUser());
    }
}
