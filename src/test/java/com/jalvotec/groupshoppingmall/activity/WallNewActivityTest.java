/*
 * Covers the newer wallet hub and the balance, integral and red packet screens it opens. user()
 * logs in and seeds balance 12.50 and 100 通证, with one flow of type "1" and one of type "2", so
 * each screen's list has a known row; through() waits for those totals on the hub, taps an entry
 * and starts the screen it launched, keeping the hub's controller so a test can resume it. Amounts
 * are compared with compareTo so their scale does not matter. The exchanges are checked against
 * the 0.52 price per 通证, and the integral history against its paging.
 */
package com.jalvotec.groupshoppingmall.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.jalvotec.groupshoppingmall.AppTestBase;
import com.jalvotec.groupshoppingmall.R;
import com.jalvotec.groupshoppingmall.base.RBaseAdapter;
import com.jalvotec.groupshoppingmall.server.Store;
import com.obvotra.glib.widget.pulltorefresh.OnPullRefreshListener;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.math.BigDecimal;

public class WallNewActivityTest extends AppTestBase {
    private Store.User me;
    /**
     * Held so a test can pause and resume the hub and see it reload its totals.
     */
    private ActivityController<WallNewActivity> hubScreen;

    /** The wallet hub, opened by a user with this balance and 通证; the entry tapped opens the next screen. */
    private <T extends android.app.Activity> T through(int entry, Class<T> next) {
        hubScreen = Robolectric.buildActivity(WallNewActivity.class).setup();
        WallNewActivity hub = hubScreen.get();
        View root = hub.getWindow().getDecorView();
        waitFor("hub totals", () -> text(root, R.id.tv_balance).equals("12.50") && text(root, R.id.tv_integral).equals("100"));
        hub.findViewById(entry).performClick();
        // Starts the next activity from the intent the hub sent, so its extras are those the hub
        // set.
        return start(next, waitForStart(next));
    }

    private void user() {
        me = loginAs("13900000011");
        synchronized (store) {
            me.balance = new BigDecimal("12.50");
            me.integral = new BigDecimal("100");
            // A balance flow of type "1" with an order number, and an integral flow of type "2"
            // without one.
            store.addFlow(me, "1", true, new BigDecimal("12.50"), "订单退款", "NO1");
            store.addFlow(me, "2", true, new BigDecimal("100"), "代理赠送", null);
        }
    }

    @Test
    public void balanceScreenListsOnlyBalanceMovements() {
        user();
        WallBalanceActivity balance = through(R.id.la_balance, WallBalanceActivity.class);
        waitFor("balance", () -> text(balance.getWindow().getDecorView(), R.id.tv_balance).equals("12.50"));
        balance.findViewById(R.id.btn_postal).performClick();
        waitForStart(PostalActivity.class);

        findText(balance.getWindow().getDecorView(), "余额明细").performClick();
        WallNewDetailActivity detail = start(WallNewDetailActivity.class, waitForStart(WallNewDetailActivity.class));
        View rows = detail.findViewById(R.id.recycle_view);
        assertEquals("+12.50", text(rowOf(rows, "订单退款"), R.id.tv_money));
        // The balance detail lists only the type "1" flow, so the integral row is absent.
        assertNull(findText(rows, "代理赠送"));
    }

    @Test
    public void integralScreenExchangesAnAmountAndRefusesTooSmallOrTooMuch() {
        user();
        WallIntegralActivity screen = through(R.id.la_integral, WallIntegralActivity.class);
        View root = screen.getWindow().getDecorView();
        // btn_see shows the 100 通证 valued at 0.52: 100 × 0.52 = 52.0.
        waitFor("integral", () -> text(root, R.id.btn_see).equals("52.0"));
        assertEquals("0.52", text(root, R.id.btn_jrdhl));
        assertEquals("+100", text(rowOf(screen.findViewById(R.id.recycle_view), "代理赠送"), R.id.tv_money));

        // Each wrong amount is refused by its own toast: 0.01 is too small and 101 is more than
        // the 100 held.
        for (String[] wrong : new String[][]{{"0.01", "兑换数量太少"}, {"101", "通证不足"}}) {
            screen.findViewById(R.id.tv_integral_convert).performClick();
            Dialog d = waitForDialog("积分兑换");
            ((EditText) d.findViewById(R.id.tip_money)).setText(wrong[0]);
            d.findViewById(R.id.btn_commit).performClick();
            waitForToast(wrong[1]);
        }
        screen.findViewById(R.id.tv_integral_convert).performClick();
        Dialog d = waitForDialog("积分兑换");
        ((EditText) d.findViewById(R.id.tip_money)).setText("40");
        d.findViewById(R.id.btn_commit).performClick();
        waitFor("integral left", () -> text(root, R.id.tv_yue).equals("60"));
        assertEquals("-40", text(rowOf(screen.findViewById(R.id.recycle_view), "兑换到余额"), R.id.tv_money));
        // Exchanging 40 leaves 60 通证 and adds 40 × 0.52 = 20.80 to 12.50, giving 33.30.
        assertEquals(0, new BigDecimal("33.30").compareTo(me.balance));

        screen.findViewById(R.id.tv_integral_give).performClick();
        waitForStart(IntegralActivity.class);

        // back on the hub, the totals are the ones the exchange left
        hubScreen.pause().resume();
        View hub = hubScreen.get().getWindow().getDecorView();
        waitFor("hub totals", () -> text(hub, R.id.tv_balance).equals("33.30") && text(hub, R.id.tv_integral).equals("60"));
    }

    @Test
    public void integralHistoryReloadsFromTheFirstPageAfterAnExchange() {
        user();
        synchronized (store) {
            // With the one seeded by user(), that makes twelve integral flows: ten on the first
            // page and two on the second.
            for (int i = 1; i <= 11; i++) store.addFlow(me, "2", true, BigDecimal.ONE, "赠送" + i, null);
        }
        WallIntegralActivity screen = start(WallIntegralActivity.class, null);
        RecyclerView list = screen.findViewById(R.id.recycle_view);
        rowOf(list, "赠送11");
        // The pull layout's listener is read by reflection so load-more can be called directly.
        OnPullRefreshListener pull = ReflectionHelpers.getField(screen.findViewById(R.id.ptrl_list), "mListener");
        offline(pull::onLoadMore);
        // A load-more made offline is still answered; the page reads 1 again, so the next call
        // asks for page two once more.
        waitFor("history answered too", () -> screen.page == 1);
        pull.onLoadMore();
        waitFor("second page", () -> ((RBaseAdapter<?>) list.getAdapter()).getData().size() == 12);

        screen.findViewById(R.id.tv_integral_convert).performClick();
        Dialog d = waitForDialog("积分兑换");
        ((EditText) d.findViewById(R.id.tip_money)).setText("10");
        d.findViewById(R.id.btn_commit).performClick();
        rowOf(list, "兑换到余额");
        // After the exchange the list reloads from the first page: ten rows, not the twelve
        // already loaded plus the new one.
        assertEquals(10, ((RBaseAdapter<?>) list.getAdapter()).getData().size());
    }

    @Test
    public void redPacketsGoToIntegralAndOpenTheirLists() {
        user();
        synchronized (store) {
            me.fuliRed = new BigDecimal("5.20");
            me.gongRed = new BigDecimal("1.30");
            me.tuanTotal = new BigDecimal("2");
        }
        WallRedPacketActivity red = through(R.id.la_red, WallRedPacketActivity.class);
        View root = red.getWindow().getDecorView();
        waitFor("red packets", () -> text(root, R.id.tv_money1).equals("5.20"));
        assertEquals("1.30", text(root, R.id.tv_money2));
        assertEquals("冻结总额：0.00", text(root, R.id.tv_dj));

        red.findViewById(R.id.btn_dh1).performClick();
        waitForDialog("确定要兑换到通证吗？").findViewById(R.id.btn_commit).performClick();
        waitFor("exchanged", () -> text(root, R.id.tv_money1).equals("0.00"));
        // The 5.20 fuli red divided by the 0.52 price gives 10, so 通证 goes from 100 to 110.
        assertEquals(0, new BigDecimal("110").compareTo(me.integral));

        red.findViewById(R.id.btn_dh3).performClick();
        waitForStart(RedListActivity.class);
        red.findViewById(R.id.ll_1).performClick();
        Intent detail = waitForStart(WallDetailActivity.class);
        // The fuli line opens the detail with cate "3", where the exchange is listed as -5.20.
        assertEquals("3", detail.getStringExtra("cate"));
        View rows = start(WallDetailActivity.class, detail).findViewById(R.id.recycle_view);
        assertEquals("-5.20", text(rowOf(rows, "兑换到通证（福利红包）"), R.id.tv_money));
    }
}
