/*
 * Seeds 35 beans from a purchase, then exchanges 30 for a voucher, which leaves 5. The test checks
 * the two tabs, all bean flows and exchanges only, and that the change screen opens and its back
 * button finishes it.
 */
package com.jalvotec.groupshoppingmall.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.jalvotec.groupshoppingmall.AppTestBase;
import com.jalvotec.groupshoppingmall.R;
import com.jalvotec.groupshoppingmall.server.Store;

import org.junit.Test;

import java.math.BigDecimal;

public class CouponNewActivityTest extends AppTestBase {
    @Test
    public void beanTabsListSpendingAndExchanges() {
        Store.User me = loginAs("13900000061");
        synchronized (store) {
            me.voucher = new BigDecimal("35");
            store.addFlow(me, "6", true, new BigDecimal("35"), "购物赠送美豆", "NO61");
            // 35 − 30 leaves the 5 the screen must show.
            store.exchangeVoucher(me, new BigDecimal("30"), 30);
        }
        CouponNewActivity a = start(CouponNewActivity.class, null);
        waitFor("beans", () -> text(a.getWindow().getDecorView(), R.id.tv_coupon_num).equals("5"));
        ViewPager vp = a.findViewById(R.id.vp);

        View spending = MyCouponActivityTest.tab(vp, 0);
        View gift = rowOf(spending, "购物赠送美豆");
        assertEquals("订单号：NO61", text(gift, R.id.tv_order_no));
        assertEquals("+35", text(gift, R.id.tv_money));
        View exchange = rowOf(spending, "兑换代金券");
        // The exchange flow has no order number, so its order line is hidden rather than shown
        // empty.
        assertEquals(View.GONE, exchange.findViewById(R.id.tv_order_no).getVisibility());
        assertEquals("-30", text(exchange, R.id.tv_money));

        View exchanges = MyCouponActivityTest.tab(vp, 1);
        // The exchange tab titles its row with the voucher amount to two decimals.
        assertEquals("-30", text(rowOf(exchanges, "兑换30.00元代金券"), R.id.tv_money));

        a.findViewById(R.id.tv_pmq_change).performClick();
        CouponChangeActivity change = start(CouponChangeActivity.class, waitForStart(CouponChangeActivity.class));
        change.findViewById(R.id.btn_back).performClick();
        assertTrue(change.isFinishing());
    }
}
