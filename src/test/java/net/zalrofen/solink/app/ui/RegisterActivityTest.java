/*
 * Registers a new phone number through RegisterActivity with the AccountScreens helpers. The test
 * requests a code, enters it with a password typed twice, and confirms first without and then with
 * the agreement checked. Success is proved by a direct login call, and the user store stays empty
 * afterwards.
 */
package net.zalrofen.solink.app.ui;

import static net.zalrofen.solink.app.ui.AccountScreens.issuedCode;
import static net.zalrofen.solink.app.ui.AccountScreens.login;
import static net.zalrofen.solink.app.ui.AccountScreens.tap;
import static net.zalrofen.solink.app.ui.AccountScreens.toast;
import static net.zalrofen.solink.app.ui.AccountScreens.type;
import static net.zalrofen.solink.app.ui.AccountScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.widget.CheckBox;

import net.zalrofen.solink.app.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {

    @Before
    public void setUp() throws Exception {
        AccountScreens.setUp();
    }

    @Test
    public void registersWithTheIssuedCodeOnceTheAgreementIsAccepted() throws Exception {
        RegisterActivity screen = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        String phone = AccountScreens.newPhone();
        type(screen, R.id.et_phone, phone);
        tap(screen, R.id.btn_get_code);
        toast("验证码已发送手机");
        // Once a code is sent, the get-code button stays disabled.
        assertFalse(screen.findViewById(R.id.btn_get_code).isEnabled());

        type(screen, R.id.et_code, issuedCode(phone));
        type(screen, R.id.et_password, "secret1");
        type(screen, R.id.et_repeat_password, "secret1");
        tap(screen, R.id.iv_confirm);
        // Without the agreement, confirm only toasts and the screen remains open.
        toast("请同意用户协议和隐私协议");
        assertFalse(screen.isFinishing());

        ((CheckBox) screen.findViewById(R.id.cb_agreement)).setChecked(true);
        tap(screen, R.id.iv_confirm);
        toast("注册成功");
        // The screen finishes only after the registration answer arrives, so this polls.
        waitFor(screen::isFinishing);
        assertEquals(200, login(phone, "secret1").getCode());
        // registering does not log in
        assertNull(AccountScreens.users().getUser());
    }
}
