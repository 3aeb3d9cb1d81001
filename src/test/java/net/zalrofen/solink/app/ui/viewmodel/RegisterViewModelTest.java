/*
 * Checks registration through RegisterViewModel. The code sent for a number registers it, and that
 * password then logs in. A wrong code is refused and leaves no account behind.
 */
package net.zalrofen.solink.app.ui.viewmodel;

import static net.zalrofen.solink.app.ui.viewmodel.AccountStandInSupport.code;
import static net.zalrofen.solink.app.ui.viewmodel.AccountStandInSupport.login;
import static net.zalrofen.solink.app.ui.viewmodel.AccountStandInSupport.newPhone;
import static net.zalrofen.solink.app.ui.viewmodel.AccountStandInSupport.register;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RegisterViewModelTest {

    @Before
    public void setUp() throws Exception {
        AccountStandInSupport.setUp();
    }

    @Test
    public void registersWithTheCodeSentAndCanThenLogIn() throws Exception {
        String phone = newPhone();
        String[] sent = code(phone, 2);
        assertEquals(200, register(phone, "secret1", sent[1], sent[0]).getCode());
        assertEquals(200, login(phone, "secret1").getCode());
    }

    @Test
    public void aWrongCodeIsRefusedAndNoAccountMade() throws Exception {
        String phone = newPhone();
        String[] sent = code(phone, 2);
        // Picks a code that must differ from the issued one: 111111 if the server sent 000000,
        // otherwise 000000.
        String wrong = sent[1].equals("000000") ? "111111" : "000000";
        assertNotEquals(200, register(phone, "secret1", wrong, sent[0]).getCode());
        // The failed login confirms that the refused registration created no account.
        assertNotEquals(200, login(phone, "secret1").getCode());
    }
}
