/*
 * Exercises the settings screen: showing the profile, saving nickname, sex and birthday through
 * their dialogs, and logging out from a session that began on the home screen. showSettings keeps
 * the ActivityController so a test can destroy the screen later, and waits until the phone
 * appears, which marks the profile as loaded. Reads of user fields happen inside synchronized
 * (store) blocks.
 */
package com.jalvotec.groupshoppingmall.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.jalvotec.groupshoppingmall.AppTestBase;
import com.jalvotec.groupshoppingmall.R;
import com.jalvotec.groupshoppingmall.server.Store;
import com.obvotra.glib.utils.SharedUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class SettingActivityTest extends AppTestBase {
    private Store.User user;
    private SettingActivity settings;
    /**
     * Kept so the log-out test can pause, stop and destroy the settings screen before logging in
     * again.
     */
    private ActivityController<SettingActivity> settingsScreen;

    private void open() {
        user = loginAs("13400000001");
        showSettings();
    }

    private void showSettings() {
        settingsScreen = Robolectric.buildActivity(SettingActivity.class).setup();
        settings = settingsScreen.get();
        waitFor("profile", () -> user.phone.equals(text(settings, R.id.tv_phone)));
    }

    private void waitForText(int id, String text) {
        TextView view = settings.findViewById(id);
        waitFor(text, () -> text.contentEquals(view.getText()));
    }

    @Test
    public void profileIsShownAndEachFieldIsSaved() {
        open();
        assertEquals(user.nickname, text(settings, R.id.tv_nickname));
        assertEquals("未设置", text(settings, R.id.tv_sex));

        tap(settings, R.id.tv_nickname);
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_nickname)).setText(" 小王 ");
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        waitForText(R.id.tv_nickname, "小王");

        tap(settings, R.id.tv_sex);
        findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "女").performClick();
        waitForText(R.id.tv_sex, "女");

        tap(settings, R.id.tv_bir);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from zero, so month 4 here is saved as "1990-5-6".
        picker.updateDate(1990, 4, 6);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idles the main looper so the work posted by the positive button runs before the wait.
        shadowOf(Looper.getMainLooper()).idle();
        waitFor("birthday", () -> "1990-5-6".equals(user.birthday));
        synchronized (store) {
            assertEquals("小王", user.nickname);
            // Choosing "女" in the sex dialog stores sex "2".
            assertEquals("2", user.sex);
        }

        tap(settings, R.id.btn_psd);
        assertEquals(user.phone, nextStarted().getStringExtra("phone"));
    }

    /** Logs in on the login screen that this intent opens; the finished screen is then destroyed, as the system does. */
    private void logIn(Intent intent) {
        ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class, intent).setup();
        type(login.get(), R.id.et_phone, user.phone);
        type(login.get(), R.id.et_psd, "123456");
        tap(login.get(), R.id.btn_login);
        waitFor("login", () -> login.get().isFinishing());
        login.pause().stop().destroy();
    }

    @Test
    public void logOutEndsTheSessionAndLoggingInAgainOpensHome() {
        synchronized (store) {
            user = store.createUser("13400000001", "123456");
        }
        // The user exists but is not logged in, so the user button on home opens the login screen.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        tap(main.get(), R.id.btn_user);
        logIn(nextStarted());
        // The earlier home screen is still open, so logging in starts nothing new.
        assertNull(nextStarted()); // back to the open home screen

        showSettings();
        tap(settings, R.id.btn_exit);
        dialogWith("确定要退出登录？").findViewById(R.id.btn_commit).performClick();
        assertEquals("", SharedUtils.getData(app(), "token"));
        Intent toLogin = nextStarted();
        assertEquals(LoginActivity.class.getName(), toLogin.getComponent().getClassName());
        assertTrue(settings.isFinishing());
        // Logging out finishes both the settings screen and the home screen beneath it.
        assertTrue(main.get().isFinishing());

        // Both are destroyed before logging in again, so login, with no home left, starts a new
        // MainActivity.
        main.pause().stop().destroy();
        settingsScreen.pause().stop().destroy();
        logIn(toLogin);
        waitForStart(MainActivity.class);
    }
}
