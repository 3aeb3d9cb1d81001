/*
 * Shared helpers for the view-model tests. setUp starts AccountStandIn and clears UserDBDao's
 * static instance, and newPhone gives a different number on each call. code returns the server's
 * token together with the code it issued. register, login and signIn chain these through
 * RegisterViewModel, LoginViewModel and UserInfoViewModel. Every view-model result is read through
 * await, which pumps the main looper until the LiveData holds a value. Tests call signIn before
 * any call that needs a logged-in user.
 */
package net.zalrofen.solink.app.ui.viewmodel;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.lifecycle.LiveData;

import com.google.gson.Gson;

import net.zalrofen.solink.app.db.UserDBDao;
import net.zalrofen.solink.app.ui.api.bean.LUserInfo;
import net.zalrofen.solink.app.ui.api.bean.RegisterBean;
import net.zalrofen.solink.app.ui.api.bean.ResultBean;
import net.zalrofen.solink.app.util.RSAUtils;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

import standin.account.AccountStandIn;

/** Account flows the tests share, run through the app's view models against the account stand-in. */
final class AccountStandInSupport {
    /**
     * Seeded from the clock so each JVM run starts at a different number. The modulo keeps the
     * magnitude under 1000000, so a non-negative seed fits the eight digits newPhone pads to.
     */
    private static int next = (int) (System.nanoTime() % 1000000);

    /** Starts the stand-in and forgets the user database of an earlier test's application. */
    static void setUp() throws Exception {
        AccountStandIn.start();
        // Sets the static field named instance to null by reflection, so a value left by an
        // earlier test is not reused.
        Field instance = UserDBDao.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    static String newPhone() {
        // Example: next = 4521 gives 13900004521, and the counter moves on to 4522.
        return "139" + String.format("%08d", next++);
    }

    /**
     * Polls every 10 ms for up to 10 seconds, idling the main looper each time so posted values
     * are delivered. On timeout it returns null, and the caller's getCode then throws.
     */
    static <T> T await(LiveData<T> data) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (data.getValue() == null && System.currentTimeMillis() < end) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return data.getValue();
    }

    /** Asks for a code, reads the code the stand-in sent, and returns {token, code}. */
    static String[] code(String account, int template) throws Exception {
        ResultBean<String> sent = await(new UserInfoViewModel().getCode(account, template));
        assertEquals(200, sent.getCode());
        // The view model's data is the token; the code itself is read back from AccountStandIn for
        // the given account.
        return new String[]{sent.getData(), AccountStandIn.issuedCode(account)};
    }

    static ResultBean<Object> register(String account, String password, String code, String token) throws Exception {
        RegisterBean bean = new RegisterBean();
        bean.setToken(token);
        // Account, phone, password and code are each encrypted with RSAUtils before going into the
        // bean; the token goes in as it is.
        bean.setUsername(RSAUtils.encryptData(account));
        bean.setTel(RSAUtils.encryptData(account));
        bean.setPassword(RSAUtils.encryptData(password));
        bean.setCode(RSAUtils.encryptData(code));
        return await(new RegisterViewModel().addUser(bean));
    }

    static void register(String account, String password) throws Exception {
        // Template 2 is the code kind these tests use for registration; the assert fails the test
        // at once if registering is refused.
        String[] sent = code(account, 2);
        assertEquals(200, register(account, password, sent[1], sent[0]).getCode());
    }

    static ResultBean<LUserInfo> login(String account, String password) throws Exception {
        return await(new LoginViewModel().login(account, password));
    }

    /** Logs in and stores the user as LoginActivity does, so later calls carry its token. */
    static LUserInfo signIn(String account, String password) throws Exception {
        ResultBean<LUserInfo> result = login(account, password);
        assertEquals(200, result.getCode());
        LUserInfo user = result.getData();
        // The user is turned into JSON with Gson and stored under the type text that
        // LoginViewModelTest expects to read back.
        UserDBDao.getInstance(RuntimeEnvironment.getApplication()).setUser(user.getUserId(), new JSONObject(new Gson().toJson(user)), "账号登陆");
        return user;
    }

    private AccountStandInSupport() {
    }
}
