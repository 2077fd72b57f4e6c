/*
 * Tests LoginActivity's password login and code login against the store. loggedInAs() taps login,
 * waits for a token to be saved, looks that token up in the store to check it belongs to the
 * expected phone, and expects MainActivity to start and the login screen to finish. Other tests
 * cover the resend countdown's lifecycle, returning to an already open MainActivity, and refusals
 * made locally and by the server.
 */
package com.jalvotec.groupshoppingmall.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.jalvotec.groupshoppingmall.AppTestBase;
import com.jalvotec.groupshoppingmall.R;
import com.obvotra.glib.utils.SharedUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

public class LoginActivityTest extends AppTestBase {
    /**
     * Read by loggedInAs, so each test assigns it before calling that helper.
     */
    private LoginActivity login;

    /** Logs in and checks that the saved token names the user with this phone and the home screen opens. */
    private void loggedInAs(String phone) {
        tap(login, R.id.btn_login);
        waitFor("token", () -> !SharedUtils.getData(app(), "token").isEmpty());
        synchronized (store) {
            assertEquals(phone, store.tokens.get(SharedUtils.getData(app(), "token")).phone);
        }
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(login.isFinishing());
    }

    @Test
    public void codeLoginUsesTheSentCode() {
        login = start(LoginActivity.class, null);
        // The type button switches to code mode; its label then names the password mode and the
        // code row appears.
        tap(login, R.id.btn_login_type);
        assertEquals("密码登录", text(login, R.id.btn_login_type));
        assertEquals(View.VISIBLE, login.findViewById(R.id.ll_code).getVisibility());
        type(login, R.id.et_phone, "13900000001");
        tap(login, R.id.btn_get_code);
        waitForToast("获取验证码成功");
        // Sending a code leaves the field empty. The test reads the code the store recorded for
        // this phone, under the lock because requests write it concurrently.
        assertEquals("", text(login, R.id.et_code));
        synchronized (store) {
            type(login, R.id.et_code, store.sentCode("1", "13900000001"));
        }
        loggedInAs("13900000001");
    }

    @Test
    public void theResendCountdownStopsWithTheScreen() {
        ActivityController<LoginActivity> screen = Robolectric.buildActivity(LoginActivity.class).setup();
        login = screen.get();
        type(login, R.id.et_phone, "13900000001");
        tap(login, R.id.btn_get_code);
        waitForToast("获取验证码成功");
        // After destroy, three idle seconds must leave the button label unchanged, so the
        // countdown does not keep updating a dead screen.
        screen.pause().stop().destroy();
        String shown = text(login, R.id.btn_get_code);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(shown, text(login, R.id.btn_get_code));
    }

    @Test
    public void passwordLogin() {
        synchronized (store) {
            store.createUser("13900000002", "654321");
        }
        login = start(LoginActivity.class, null);
        type(login, R.id.et_phone, "13900000002");
        type(login, R.id.et_psd, "654321");
        loggedInAs("13900000002");
    }

    @Test
    public void loginFromTheUserTabReturnsToTheOpenApp() {
        synchronized (store) {
            store.createUser("13900000004", "654321");
        }
        MainActivity main = start(MainActivity.class, null);
        main.findViewById(R.id.btn_user).performClick();
        // The login screen is started with the Intent MainActivity sent, so it gets the same
        // extras.
        login = start(LoginActivity.class, nextStarted());
        type(login, R.id.et_phone, "13900000004");
        type(login, R.id.et_psd, "654321");
        tap(login, R.id.btn_login);
        waitFor("login", () -> login.isFinishing());
        assertNull(nextStarted());
    }

    @Test
    public void shortPhoneWrongPasswordAndWrongCodeAreRefused() {
        synchronized (store) {
            store.createUser("13900000003", "654321");
        }
        login = start(LoginActivity.class, null);
        // A 10-digit phone is refused locally for both login and get-code. ShadowToast.reset
        // clears the first toast so the second assertion sees a fresh one.
        type(login, R.id.et_phone, "1390000000");
        type(login, R.id.et_psd, "654321");
        tap(login, R.id.btn_login);
        assertEquals("请输入11位手机号", lastToast());
        ShadowToast.reset();
        tap(login, R.id.btn_get_code);
        assertEquals("请输入11位手机号", lastToast());

        type(login, R.id.et_phone, "13900000003");
        type(login, R.id.et_psd, "123456");
        tap(login, R.id.btn_login);
        waitForToast("账号或密码错误");

        tap(login, R.id.btn_login_type);
        tap(login, R.id.btn_get_code);
        waitForToast("获取验证码成功");
        synchronized (store) {
            // Types whichever of two codes differs from the one sent, so the code is wrong
            // whatever the store generated.
            type(login, R.id.et_code, store.sentCode("1", "13900000003").equals("000000") ? "111111" : "000000");
        }
        tap(login, R.id.btn_login);
        waitForToast("验证码错误");
        // After the wrong password and the wrong code, still no token is saved.
        assertEquals("", SharedUtils.getData(app(), "token"));
    }
}
