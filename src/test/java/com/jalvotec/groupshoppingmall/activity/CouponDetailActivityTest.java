/*
 * Checks the bean history screen: it shows the count passed in the "string" extra, lists only
 * category "6" flows with newest first and signed amounts, loads ten rows a page when pulled up at
 * the end, and reloads from the first page on resume. The screen is built through a controller so
 * the test can pause and resume it.
 */
package com.jalvotec.groupshoppingmall.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.jalvotec.groupshoppingmall.AppTestBase;
import com.jalvotec.groupshoppingmall.R;
import com.jalvotec.groupshoppingmall.base.RBaseAdapter;
import com.jalvotec.groupshoppingmall.server.Store;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.math.BigDecimal;

public class CouponDetailActivityTest extends AppTestBase {
    @Test
    public void beanHistoryComesTenAPage() {
        Store.User me = loginAs("13900000071");
        synchronized (store) {
            // Twelve bean flows, where even amounts are credits and odd ones debits, plus one
            // category "1" flow that must not appear.
            for (int i = 1; i <= 12; i++) store.addFlow(me, "6", i % 2 == 0, new BigDecimal(i), "美豆" + i, null);
            store.addFlow(me, "1", true, new BigDecimal("9"), "余额", null);
        }
        ActivityController<CouponDetailActivity> screen = Robolectric.buildActivity(CouponDetailActivity.class,
                new Intent(app(), CouponDetailActivity.class).putExtra("string", "66")).setup();
        CouponDetailActivity a = screen.get();
        assertEquals("66", text(a.getWindow().getDecorView(), R.id.tv_coupon_num));
        RecyclerView list = a.findViewById(R.id.recycle_view);
        // Newest first: 12 is a credit (+12) and 11 a debit (−11).
        assertEquals("+12", text(rowOf(list, "美豆12"), R.id.tv_money));
        assertEquals("-11", text(rowOf(list, "美豆11"), R.id.tv_money));
        RBaseAdapter<?> adapter = (RBaseAdapter<?>) list.getAdapter();
        // The first page holds ten of the twelve bean rows.
        assertEquals(10, adapter.getData().size());

        list.scrollToPosition(10);
        waitFor("end of the list", () -> !list.canScrollVertically(1));
        Runnable pullUp = () -> {
            long t = SystemClock.uptimeMillis();
            // Touch down at 400, move to 370, then to 100, and lift: a 300-pixel upward pull past
            // the list's end, with events 20 ms apart.
            float[] ys = {400, 370, 100, 100};
            int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
            for (int i = 0; i < ys.length; i++) {
                a.findViewById(R.id.ptrl_list).dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, actions[i], 100, ys[i], 0));
            }
        };
        // a pull that fails offline leaves the next pull the same page
        offline(pullUp);
        pullUp.run();
        waitFor("second page", () -> adapter.getData().size() == 12);
        // After the second page the oldest row, 美豆1, is last at index 11.
        assertEquals("美豆1", ((com.jalvotec.groupshoppingmall.bean.WallDetailBean.DataBean.ListBean) adapter.getData().get(11)).getRemark());

        // coming back reloads from the first page: the new row on top, no page twice
        synchronized (store) {
            store.addFlow(me, "6", true, new BigDecimal(13), "美豆13", null);
        }
        // Resuming reloads the list, which replaces the adapter.
        screen.pause().resume();
        waitFor("reload", () -> list.getAdapter() != adapter);
        assertEquals("+13", text(rowOf(list, "美豆13"), R.id.tv_money));
        // Only page one again: ten rows, not ten more added to the twelve.
        assertEquals(10, ((RBaseAdapter<?>) list.getAdapter()).getData().size());
    }
}
