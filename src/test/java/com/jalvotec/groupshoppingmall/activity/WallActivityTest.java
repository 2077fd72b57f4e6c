/*
 * Tests the older wallet screen: balances shown from the user's store fields, exchanges of red
 * packets and 通证 into the balance, giving 通证 to another user, and the detail screens opened by
 * category. openWallet logs in, sets the five amounts under the store lock, then waits until
 * tv_money shows the balance with two decimals, so later reads see loaded values. confirm presses
 * the commit button of the dialog with the given title.
 */
package com.jalvotec.groupshoppingmall.activity;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.jalvotec.groupshoppingmall.AppTestBase;
import com.jalvotec.groupshoppingmall.R;
import com.jalvotec.groupshoppingmall.server.Store;

import org.junit.Test;

import java.math.BigDecimal;

public class WallActivityTest extends AppTestBase {
    private Store.User me;

    private WallActivity openWallet(String balance, String integral, String fuli, String tuan, String freeze) {
        me = loginAs("13900000001");
        synchronized (store) {
            me.balance = new BigDecimal(balance);
            me.integral = new BigDecimal(integral);
            me.fuliRed = new BigDecimal(fuli);
            me.tuanTotal = new BigDecimal(tuan);
            me.tuanFreeze = new BigDecimal(freeze);
        }
        WallActivity a = start(WallActivity.class, null);
        // setScale(2) turns "5" into "5.00", the form the screen shows.
        waitFor("balances", () -> text(a.getWindow().getDecorView(), R.id.tv_money).equals(me.balance.setScale(2).toPlainString()));
        return a;
    }

    private void confirm(String title) {
        waitForDialog(title).findViewById(R.id.btn_commit).performClick();
    }

    @Test
    public void redPacketsGoToTheBalanceAndTheDetailListsBothMovements() {
        WallActivity a = openWallet("5", "10", "0", "4", "1");
        View root = a.getWindow().getDecorView();
        assertEquals("10", text(root, R.id.tv_tz));
        assertEquals("今日价格：¥0.52", text(root, R.id.tv_today_price));
        assertEquals("冻结中：1.00", text(root, R.id.tv_dj));

        a.findViewById(R.id.btn_postal3).performClick();
        confirm("确定要兑换到余额吗？");
        // A tuan total of 4 with 1 frozen moves 3 to the balance: 5 + 3 = 8.00, and the frozen
        // 1.00 stays on the red packet line.
        waitFor("new balance", () -> text(root, R.id.tv_money).equals("8.00"));
        assertEquals("1.00", text(root, R.id.tv_money3));

        a.findViewById(R.id.btn_postal1).performClick();
        confirm("确定要兑换到余额吗？");
        // With fuliRed at 0 the first button has nothing to exchange and is refused by a toast.
        waitForToast("没有可兑换的红包");

        findText(root, "明细").performClick();
        Intent detail = waitForStart(WallDetailActivity.class);
        // The detail link passes an empty cate, and that list holds both sides of the exchange,
        // +3.00 and -3.00.
        assertEquals("", detail.getStringExtra("cate"));
        WallDetailActivity list = start(WallDetailActivity.class, detail);
        View rows = list.findViewById(R.id.recycle_view);
        assertEquals("+3.00", text(rowOf(rows, "团购红包兑换（余额）"), R.id.tv_money));
        assertEquals("-3.00", text(rowOf(rows, "兑换到余额（团购红包）"), R.id.tv_money));

        a.findViewById(R.id.ll_3).performClick();
        // The third line opens the same detail screen with cate "5".
        assertEquals("5", waitForStart(WallDetailActivity.class).getStringExtra("cate"));
    }

    @Test
    public void integralIsGivenWithItsFeeAndTheRestExchanged() {
        WallActivity a = openWallet("0", "20", "0", "0", "0");
        Store.User friend = store.createUser("13900000002", "123456");
        View root = a.getWindow().getDecorView();

        a.findViewById(R.id.btn_zz).performClick();
        Dialog give = waitForDialog("积分转赠");
        give.findViewById(R.id.btn_commit).performClick();
        // An empty phone and amount are refused by a toast.
        assertEquals("请输入手机号和数量", lastToast());
        ((EditText) give.findViewById(R.id.tip_phone)).setText(friend.phone);
        ((EditText) give.findViewById(R.id.tip_money)).setText("10");
        give.findViewById(R.id.btn_commit).performClick();
        // Giving 10 leaves 9 of 20 while the friend receives 10, so 1 more is taken from the
        // giver.
        waitFor("integral left", () -> text(root, R.id.tv_tz).equals("9"));
        assertEquals("成功", lastToast());
        assertEquals(0, new BigDecimal("10").compareTo(friend.integral));

        a.findViewById(R.id.btn_dh).performClick();
        confirm("确定要兑换到余额吗？");
        // The 9 left are exchanged at the 0.52 price shown on the screen: 9 × 0.52 = 4.68.
        waitFor("integral exchanged", () -> text(root, R.id.tv_money).equals("4.68"));
        assertEquals("0", text(root, R.id.tv_tz));
    }
}
