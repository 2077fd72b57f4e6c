/*
 * Tests AgentPayActivity paying for an applied agent level. Each test logs in a user whose applied
 * level and balance are set directly in the store and opens the screen with that cate_id. One pays
 * from a large enough balance and checks the debit and the credited points; the other is refused
 * for a short balance, then fails with the other payment type and leaves the store unchanged.
 */
package com.jalvotec.groupshoppingmall.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.jalvotec.groupshoppingmall.AppTestBase;
import com.jalvotec.groupshoppingmall.R;
import com.jalvotec.groupshoppingmall.server.Store;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.math.BigDecimal;

public class AgentPayActivityTest extends AppTestBase {
    /**
     * Kept so that each test can read the user's balance, points and paid flag in the store after
     * paying.
     */
    private Store.User user;

    /** A user who applied for the level, opening the payment as FragmentUser does with is_agent's cate_id. */
    private AgentPayActivity open(String cateId, String balance) {
        user = loginAs("13900000011");
        user.agentCateId = cateId;
        user.balance = new BigDecimal(balance);
        return start(AgentPayActivity.class, new Intent(app(), AgentPayActivity.class).putExtra("cate_id", cateId));
    }

    @Test
    public void paysTheAppliedLevelFromTheBalance() {
        // With a balance of 5000 and a level priced 4999.00, paying leaves 1 in the balance and
        // credits the 500 points shown on the screen.
        AgentPayActivity pay = open("2", "5000");
        waitFor("level", () -> "市级代理".equals(text(pay, R.id.btn_p)));
        assertEquals("¥4999.00", text(pay, R.id.tv_money));
        assertEquals("500", text(pay, R.id.btn_tz_num));
        assertEquals("¥4999.00", text(pay, R.id.tv_all_money));

        pay.findViewById(R.id.btn_commit).performClick();
        waitForToast("支付成功");
        assertTrue(pay.isFinishing());
        // The store is read under its own lock, the same one the base class takes when it writes
        // to the store.
        synchronized (store) {
            assertTrue(user.agentPaid);
            assertEquals(0, new BigDecimal("1").compareTo(user.balance));
            assertEquals(0, new BigDecimal("500").compareTo(user.integral));
        }
    }

    @Test
    public void aShortBalanceIsRefusedAndAlipayLeavesItUnpaid() {
        // A balance of 100 is below the level's price, so paying from the balance is refused with
        // a toast.
        AgentPayActivity pay = open("1", "100");
        waitFor("level", () -> "省级代理".equals(text(pay, R.id.btn_p)));
        pay.findViewById(R.id.btn_commit).performClick();
        waitForToast("余额不足");

        pay.findViewById(R.id.btn_pay_type).performClick();
        // Picks the other payment type from the latest dialog; the pay-type button then shows its
        // name.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ali).performClick();
        assertEquals("支付宝", text(pay, R.id.btn_pay_type));
        pay.findViewById(R.id.btn_commit).performClick();
        waitForToast("支付失败");
        // After the failed payment the screen stays open and the balance is still the starting
        // 100.
        assertFalse(pay.isFinishing());
        synchronized (store) {
            assertFalse(user.agentPaid);
            assertEquals(0, new BigDecimal("100").compareTo(user.balance));
        }
    }
}
