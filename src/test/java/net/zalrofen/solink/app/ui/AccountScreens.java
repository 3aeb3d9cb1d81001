package net.zalrofen.solink.app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.lifecycle.LiveData;

import com.google.gson.Gson;

import net.zalrofen.solink.app.back.AppStatusManager;
import net.zalrofen.solink.app.db.UserDBDao;
import net.zalrofen.solink.app.ui.api.bean.LUserInfo;
import net.zalrofen.solink.app.ui.api.bean.RegisterBean;
import net.zalrofen.solink.app.ui.api.bean.ResultBean;
import net.zalrofen.solink.app.ui.viewmodel.LoginViewModel;
import net.zalrofen.solink.app.ui.viewmodel.RegisterViewModel;
import net.zalrofen.solink.app.ui.viewmodel.UserInfoViewModel;
import net.zalrofen.solink.app.util.RSAUtils;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.BindException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Random;
import java.util.function.BooleanSupplier;

import standin.account.AccountStandIn;

/**
 * For the account screen tests: the account stand-in, accounts made and signed in through the view
 * models, typing and tapping on a screen, and waiting while the server's answers reach the main looper.
 */
final class AccountScreens {
    private static final Random random = new Random();

    private AccountScreens() {
    }

    /** Starts the stand-in, forgets an earlier test's user database, and marks the app as past the splash. */
    static void setUp() throws Exception {
        try {
            AccountStandIn.start();
        } catch (BindException e) {
            // started by a test class in another Robolectric sandbox (or another JVM)
        }
        Field instance = UserDBDao.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        AppStatusManager.get().setNormal();
    }

    static String newPhone() {
        return String.format("137%08d", random.nextInt(100000000));
    }

    static UserDBDao users() {
        return UserDBDao.getInstance(RuntimeEnvironment.getApplication());
    }

    /** The code the stand-in sent to this phone or e-mail, read as the user reads the message. */
    static String issuedCode(String to) throws Exception {
        String code = AccountStandIn.issuedCode(to);
        if (code != null) {
            return code;
        }
        HttpURLConnection c = (HttpURLConnection) new URL("http://" + AccountStandIn.HOST + ":" + AccountStandIn.PORT
                + "/standin/code?" + to).openConnection();
        assertEquals(200, c.getResponseCode());
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("condition not met within 10 s", condition.getAsBoolean());
    }

    static <T> T await(LiveData<T> data) throws InterruptedException {
        waitFor(() -> data.getValue() != null);
        return data.getValue();
    }

    /** Waits for this toast text. */
    static void toast(String text) throws InterruptedException {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    static void type(Activity a, int id, String text) {
        ((TextView) DeviceScreens.onTop(a, id)).setText(text);
    }

    static void tap(Activity a, int id) {
        assertTrue(DeviceScreens.onTop(a, id).performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String text(Activity a, int id) {
        return ((TextView) DeviceScreens.onTop(a, id)).getText().toString();
    }

    /** Opens the screen the given one started last, as Android would; fails if it started none of that class. */
    @SuppressWarnings("unchecked")
    static <A extends Activity> A next(Activity from, Class<A> screen) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen started", intent);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    static void register(String phone, String password) throws Exception {
        ResultBean<String> sent = await(new UserInfoViewModel().getCode(phone, 2));
        RegisterBean bean = new RegisterBean();
        bean.setToken(sent.getData());
        bean.setUsername(RSAUtils.encryptData(phone));
        bean.setTel(RSAUtils.encryptData(phone));
        bean.setPassword(RSAUtils.encryptData(password));
        bean.setCode(RSAUtils.encryptData(issuedCode(phone)));
        assertEquals(200, await(new RegisterViewModel().addUser(bean)).getCode());
    }

    static ResultBean<LUserInfo> login(String account, String password) throws Exception {
        return await(new LoginViewModel().login(account, password));
    }

    /** A new account, logged in and stored as LoginActivity stores it. */
    static LUserInfo signedIn(String phone, String password) throws Exception {
        register(phone, password);
        LUserInfo user = login(phone, password).getData();
        users().setUser(user.getUserId(), new JSONObject(new Gson().toJson(user)), "账号登陆");
        return user;
    }
}
