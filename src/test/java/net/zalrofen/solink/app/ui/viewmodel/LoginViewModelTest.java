/*
 * Checks LoginViewModel against the account server. A registered user signs in, and the row stored
 * in UserDBDao must match the returned user field by field. A wrong password is refused with an
 * error message and no user data.
 */
package net.zalrofen.solink.app.ui.viewmodel;

import static net.zalrofen.solink.app.ui.viewmodel.AccountStandInSupport.login;
import static net.zalrofen.solink.app.ui.viewmodel.AccountStandInSupport.newPhone;
import static net.zalrofen.solink.app.ui.viewmodel.AccountStandInSupport.register;
import static net.zalrofen.solink.app.ui.viewmodel.AccountStandInSupport.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import net.zalrofen.solink.app.db.UserDBDao;
import net.zalrofen.solink.app.ui.api.bean.LUserInfo;
import net.zalrofen.solink.app.ui.api.bean.ResultBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LoginViewModelTest {

    @Before
    public void setUp() throws Exception {
        AccountStandInSupport.setUp();
    }

    @Test
    public void logsInAndTheStoredUserKeepsTheSessionToken() throws Exception {
        String phone = newPhone();
        register(phone, "secret1");
        LUserInfo user = signIn(phone, "secret1");
        // A non-empty token shows the server opened a session.
        assertFalse(user.getToken().isEmpty());
        // Reading the user back from the database checks the JSON round trip that signIn performs.
        // The id, token, phone and type string must all come through it unchanged.
        LUserInfo stored = UserDBDao.getInstance(RuntimeEnvironment.getApplication()).getUser();
        assertEquals(user.getUserId(), stored.getUserId());
        assertEquals(user.getToken(), stored.getToken());
        assertEquals(phone, stored.getTel());
        assertEquals("账号登陆", stored.getType());
    }

    @Test
    public void aWrongPasswordIsRefused() throws Exception {
        String phone = newPhone();
        register(phone, "secret1");
        ResultBean<LUserInfo> result = login(phone, "secret2");
        assertNotEquals(200, result.getCode());
        // The refusal must carry the server's fixed message for a bad account or password,
        // compared as exact text.
        assertEquals("账号或密码错误", result.getMsg());
        // No user object comes with a refused login.
        assertNull(result.getData());
    }
}
