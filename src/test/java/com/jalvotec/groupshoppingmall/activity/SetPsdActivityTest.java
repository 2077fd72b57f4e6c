/*
 * Checks the password reset screen reached from login: a code is requested for a known phone, the
 * new password is stored on the user and the saved token is cleared, and an unregistered phone is
 * refused. fromLogin opens the reset screen through the login screen's button, so it starts with
 * the intent the login screen sent.
 */
package com.jalvotec.groupshoppingmall.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.jalvotec.groupshoppingmall.AppTestBase;
import com.jalvotec.groupshoppingmall.R;
import com.jalvotec.groupshoppingmall.server.Store;
import com.obvotra.glib.utils.SharedUtils;

import org.junit.Test;

public class SetPsdActivityTest extends AppTestBase {
    private SetPsdActivity fromLogin() {
        tap(start(LoginActivity.class, null), R.id.btn_set_psd);
        SetPsdActivity reset = start(SetPsdActivity.class, nextStarted());
        // Reached from login, the screen shows the phone row.
        assertEquals(View.VISIBLE, reset.findViewById(R.id.ll_phone).getVisibility());
        return reset;
    }

    @Test
    public void resetSetsTheNewPasswordAndReturnsToLogin() {
        Store.User user = loginAs("13500000003");
        SetPsdActivity reset = fromLogin();
        type(reset, R.id.et_phone, user.phone);
        tap(reset, R.id.btn_get_code);
        waitForToast("获取验证码成功");
        // The code is not filled in for the user; the test reads it from the store with the "3"
        // argument it passes to sentCode.
        assertEquals("", text(reset, R.id.et_code));
        synchronized (store) {
            type(reset, R.id.et_code, store.sentCode("3", user.phone));
        }
        type(reset, R.id.et_psd, "new456");
        type(reset, R.id.et_psd_again, "new456");
        tap(reset, R.id.btn_login);
        waitFor("reset", () -> reset.isFinishing());
        synchronized (store) {
            assertEquals("new456", user.pwd);
        }
        assertEquals("", SharedUtils.getData(app(), "token"));
        Intent login = nextStarted();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // The login screen is brought forward rather than stacked again.
        assertTrue((login.getFlags() & Intent.FLAG_ACTIVITY_REORDER_TO_FRONT) != 0);
    }

    @Test
    public void unknownPhoneIsRefusedAndTheAgreementLinkOpensTheAgreement() {
        SetPsdActivity reset = fromLogin();
        type(reset, R.id.et_phone, "13500000004");
        tap(reset, R.id.btn_get_code);
        waitForToast("该手机号未注册");
        tap(reset, R.id.btn_xy);
        // The agreement link opens a screen with id "2".
        assertEquals("2", nextStarted().getStringExtra("id"));
    }
}
