/*
 * Checks AccountCenterViewModel against the account server that AccountStandInSupport starts. One
 * test logs out a signed-in user; the other deletes an account with a verification code. Each test
 * registers a fresh number and signs in first, so the stored user has a session for the view
 * model's calls.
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

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AccountCenterViewModelTest {

    @Before
    public void setUp() throws Exception {
        AccountStandInSupport.setUp();
    }

    @Test
    public void logsOutAndTheSessionEnds() throws Exception {
        String phone = newPhone();
        register(phone, "secret1");
        signIn(phone, "secret1");
        AccountCenterViewModel model = new AccountCenterViewModel();
        assertEquals(200, await(model.logout()).getCode());
        // A second logout with the same stored user must not return 200, which shows the first
        // call ended the session on the server.
        assertNotEquals(200, await(model.logout()).getCode());
    }

    @Test
    public void deletesTheAccountWithACode() throws Exception {
        String phone = newPhone();
        register(phone, "secret1");
        signIn(phone, "secret1");
        // Asks for a code with template 4; sent[0] is the token and sent[1] the code, so they
        // reach logOff as code first, then token.
        String[] sent = code(phone, 4);
        assertEquals(200, await(new AccountCenterViewModel().logOff(phone, sent[1], sent[0])).getCode());
        // Login with the old password failing shows the account no longer exists.
        assertNotEquals(200, login(phone, "secret1").getCode());
    }
}
