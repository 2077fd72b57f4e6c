/*
 * Walks through RegisterActivity's form with the code that `store` recorded as sent. The first
 * test checks that a successful registration creates the user, stores a token and starts
 * MainActivity. The second test checks that mismatched passwords and an already registered phone
 * are refused.
 */
package com.jalvotec.groupshoppingmall.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.jalvotec.groupshoppingmall.AppTestBase;
import com.jalvotec.groupshoppingmall.R;
import com.jalvotec.groupshoppingmall.server.Store;
import com.obvotra.glib.utils.SharedUtils;

import org.junit.Test;

public class RegisterActivityTest extends AppTestBase {
    private RegisterActivity register(String phone, String pwd, String again) {
        RegisterActivity register = start(RegisterActivity.class, null);
        type(register, R.id.et_phone, phone);
        tap(register, R.id.btn_get_code);
        waitForToast("获取验证码成功");
        // The sent code isn't filled in by the screen, so it is read from `store` under its lock.
        assertEquals("", text(register, R.id.et_code));
        synchronized (store) {
            // Codes are kept by type and phone, and type "2" is the one this screen asks for.
            type(register, R.id.et_code, store.sentCode("2", phone));
        }
        type(register, R.id.et_psd, pwd);
        type(register, R.id.et_psd_again, again);
        tap(register, R.id.btn_login);
        return register;
    }

    @Test
    public void registeringWithTheSentCodeCreatesTheUserAndLogsIn() {
        RegisterActivity register = register("13500000001", "abc123", "abc123");
        waitFor("token", () -> !SharedUtils.getData(app(), "token").isEmpty());
        synchronized (store) {
            // The saved token maps to the new user in `store.tokens`, which shows that the login
            // happened.
            Store.User user = store.tokens.get(SharedUtils.getData(app(), "token"));
            assertEquals("13500000001", user.phone);
            assertEquals("abc123", user.pwd);
        }
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(register.isFinishing());
    }

    @Test
    public void differentPasswordsAndARegisteredPhoneAreRefused() {
        register("13500000002", "abc123", "abc124");
        assertEquals("两次密码不一致", lastToast());
        RegisterActivity again = start(RegisterActivity.class, null);
        type(again, R.id.et_phone, "13500000002");
        // After `loginAs` the phone belongs to a user, so the code request is refused and the
        // button is still clickable.
        loginAs("13500000002");
        tap(again, R.id.btn_get_code);
        waitForToast("该手机号已注册");
        assertTrue(again.findViewById(R.id.btn_get_code).isClickable());
    }
}
