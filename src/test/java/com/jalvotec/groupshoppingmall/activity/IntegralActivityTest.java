/*
 * Tests IntegralActivity, which gives integral to another user by phone with a 10% fee added on
 * top of the amount. The first test follows the checks in order: phone length and amount are
 * checked locally, then the server checks after confirmation that the target exists, and only then
 * does a real transfer run. The second checks that the buttons do nothing until the user info has
 * loaded.
 */
package com.jalvotec.groupshoppingmall.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import com.jalvotec.groupshoppingmall.AppTestBase;
import com.jalvotec.groupshoppingmall.R;
import com.jalvotec.groupshoppingmall.server.Store;

import org.junit.Test;

import java.math.BigDecimal;

public class IntegralActivityTest extends AppTestBase {
    @Test
    public void givesAllItCanWithTheFeeOnTopAndRefusesAnUnknownPhone() {
        Store.User me = loginAs("13900000031");
        Store.User friend = store.createUser("13900000032", "123456");
        synchronized (store) {
            // With 100 held and the fee added on top, the most that can be given is 100 / 1.1 =
            // 90.909 at three decimals, while the balance still shows 100.
            me.integral = new BigDecimal("100");
        }
        IntegralActivity a = start(IntegralActivity.class, null);
        View root = a.getWindow().getDecorView();
        waitFor("integral", () -> text(root, R.id.tv_yzye).equals("100"));
        assertEquals("90.909", text(root, R.id.tv_yzye_ky));
        assertEquals("转赠平台扣除10%的手续费", text(root, R.id.tv_msg));

        ((EditText) a.findViewById(R.id.tip_phone)).setText("1390000003");
        // The all button fills in that maximum. The 10-digit phone is refused locally before any
        // amount check.
        a.findViewById(R.id.tv_qb).performClick();
        assertEquals("90.909", text(root, R.id.tip_money));
        a.findViewById(R.id.btn_commit).performClick();
        assertEquals("请输入正确的手机号", lastToast());
        ((EditText) a.findViewById(R.id.tip_phone)).setText("13900000039");
        ((EditText) a.findViewById(R.id.tip_money)).setText(".");
        a.findViewById(R.id.btn_commit).performClick();
        assertEquals("请输入有效数量", lastToast());
        ((EditText) a.findViewById(R.id.tip_money)).setText("90.909");

        ((EditText) a.findViewById(R.id.tip_phone)).setText("13900000039");
        a.findViewById(R.id.btn_commit).performClick();
        // A well-formed but unknown phone passes the local checks and is refused by the server
        // after confirming. The dialog stays open so the input can be corrected.
        Dialog confirm = waitForDialog("合计扣除：");
        assertEquals("转赠手续费（10%）：", text(confirm.getWindow().getDecorView(), R.id.tv3_1));
        confirm.findViewById(R.id.btn_commit).performClick();
        waitForToast("该用户不存在");
        assertTrue(confirm.isShowing());
        confirm.findViewById(R.id.btn_cancel).performClick();

        ((EditText) a.findViewById(R.id.tip_phone)).setText(friend.phone);
        a.findViewById(R.id.btn_commit).performClick();
        confirm = waitForDialog("合计扣除：");
        confirm.findViewById(R.id.btn_commit).performClick();
        waitForToast("成功");
        assertTrue(a.isFinishing());
        assertFalse(confirm.isShowing());
        // Giving 90.909 plus 10% costs 99.9999, leaving 0.0001 of 100. compareTo is used so
        // differing BigDecimal scales do not fail the check.
        assertEquals(0, new BigDecimal("0.0001").compareTo(me.integral));
        assertEquals(0, new BigDecimal("90.909").compareTo(friend.integral));
    }

    @Test
    public void allAndCommitBeforeTheUserInfoLoadedDoNothing() {
        IntegralActivity a = start(IntegralActivity.class, null);
        waitFor("user info refused", () -> lastToast() != null);
        ((EditText) a.findViewById(R.id.tip_phone)).setText("13900000032");
        ((EditText) a.findViewById(R.id.tip_money)).setText("5");
        a.findViewById(R.id.tv_qb).performClick();
        a.findViewById(R.id.btn_commit).performClick();
        assertEquals("5", text(a, R.id.tip_money));
    }
}
