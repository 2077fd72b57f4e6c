package com.jalvotec.groupshoppingmall.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.jalvotec.groupshoppingmall.AppTestBase;
import com.jalvotec.groupshoppingmall.R;
import com.jalvotec.groupshoppingmall.server.Store;
import com.obvotra.glib.utils.SharedUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class SettingActivityTest extends AppTestBase {
    private Store.User user;
    private SettingActivity settings;

    private void open() {
        user = loginAs("13400000001");
        settings = start(SettingActivity.class, null);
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
        picker.updateDate(1990, 4, 6);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        waitFor("birthday", () -> "1990-5-6".equals(user.birthday));
        synchronized (store) {
            assertEquals("小王", user.nickname);
            assertEquals("2", user.sex);
        }

        tap(settings, R.id.btn_psd);
        assertEquals(user.phone, nextStarted().getStringExtra("phone"));
    }

    @Test
    public void logOutEndsTheSessionAndOpensLogin() {
        MainActivity main = start(MainActivity.class, null);
        open();
        tap(settings, R.id.btn_exit);
        dialogWith("确定要退出登录？").findViewById(R.id.btn_commit).performClick();
        assertEquals("", SharedUtils.getData(app(), "token"));
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(settings.isFinishing());
        assertTrue(main.isFinishing());
    }
}
