/*
 * Opens OrderDetailActivity with an order id, the way the order list opens it, and checks what the
 * screen shows for shipped, group and unpaid orders. `open` keeps the controller in `screen` so a
 * test can end the screen's life cycle, and it waits for the state text because the detail loads
 * asynchronously. `shows` is a visibility check used with assertTrue and assertFalse.
 */
package com.jalvotec.groupshoppingmall.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;
import android.view.View;

import com.jalvotec.groupshoppingmall.AppTestBase;
import com.jalvotec.groupshoppingmall.R;
import com.jalvotec.groupshoppingmall.server.Store;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

public class OrderDetailActivityTest extends AppTestBase {
    private ActivityController<OrderDetailActivity> screen;

    /** The detail as the order list opens it, once the order's state shows. */
    private View open(Store.Order order, String state) {
        screen = Robolectric.buildActivity(OrderDetailActivity.class,
                new Intent(app(), OrderDetailActivity.class).putExtra("id", String.valueOf(order.id))).setup();
        View root = screen.get().getWindow().getDecorView();
        waitFor("state " + state, () -> state.equals(text(root, R.id.tv_state)));
        return root;
    }

    private static boolean shows(View root, int id) {
        return root.findViewById(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void aShippedOrderShowsItsDetailsOpensLogisticsAndIsConfirmed() {
        Store.User user = loginAs("13800138000");
        addAddress(user, "张三");
        // Status 3 is the shipped state and shows as 待收货.
        Store.Order order = addOrder(user, "31", 3);
        View root = open(order, "待收货");
        // Name and phone are joined by five spaces.
        assertEquals("张三     13912345678", text(root, R.id.tv_name_phone));
        assertEquals("广东省广州市天河区" + order.address.address, text(root, R.id.tv_address));
        assertEquals("¥ 55.00", text(root, R.id.tv_price));
        assertEquals(order.orderNo, text(root, R.id.tv_order_no));
        assertEquals("余额支付", text(root, R.id.tv_pay_type));
        assertEquals("美豆", text(root, R.id.tv_coupon_title));
        assertTrue(shows(root, R.id.btn_ckwl) && shows(root, R.id.btn_qres));
        // Neither the pay button nor the group count shows for a shipped order.
        assertFalse(shows(root, R.id.btn_pay) || shows(root, R.id.tv_nums));

        root.findViewById(R.id.btn_ckwl).performClick();
        // The logistics button passes the order id as a string extra.
        assertEquals(String.valueOf(order.id), waitForStart(WlActivity.class).getStringExtra("id"));

        root.findViewById(R.id.btn_qres).performClick();
        waitForToast("收货成功");
        // Confirming receipt reloads the detail, which now shows the completed state, and the
        // order moves to status 4.
        waitFor("reloaded", () -> "已完成".equals(text(root, R.id.tv_state)));
        assertFalse(shows(root, R.id.ll_btn));
        assertEquals(4, order.status);
    }

    @Test
    public void groupOrdersShowTheCountdownWhileOpenAndTheOutcomeAfter() {
        Store.User user = loginAs("13800138000");
        Store.Order order = addOrder(user, "1", 2);
        // The group is opened only by this user, so it is still open, and the screen shows that
        // two more people are needed.
        order.group = store.openGroup(user, order.goods);
        View root = open(order, "拼团中");
        assertEquals("还差  2 人成团", text(root, R.id.tv_nums));
        assertTrue(text(root, R.id.tv_pay_times).startsWith("剩余时间 "));
        // An open group order shows neither the coupon row nor the button bar.
        assertFalse(shows(root, R.id.ll_coupon) || shows(root, R.id.ll_btn));
        // leaving the screen stops its countdown
        screen.pause().stop().destroy();
        ((TextView) root.findViewById(R.id.tv_pay_times)).setText("");
        // The timer text was blanked after the screen was destroyed. If the countdown had kept
        // ticking, two seconds on the main looper would have written it again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("", text(root, R.id.tv_pay_times));

        // Setting the group to status 1 and the order to status 0 gives the outcome text that
        // `open` waits for on the next line.
        order.group.status = 1;
        order.status = 0;
        root = open(order, "恭喜未中奖，获得福利红包");
        // Once there is an outcome, both the missing-member count and the countdown are hidden.
        assertFalse(shows(root, R.id.tv_nums) || shows(root, R.id.tv_pay_times));
    }

    @Test
    public void payingAnUnpaidOrderThroughTheAlipayStandInLeavesItUnpaid() {
        Store.User user = loginAs("13800138000");
        Store.Order order = addOrder(user, "31", 1);
        View root = open(order, "待支付");
        assertTrue(shows(root, R.id.btn_pay));
        // Payment fails here, so the order keeps status 1 and the screen keeps 待支付.
        root.findViewById(R.id.btn_pay).performClick();
        waitForToast("支付失败");
        assertEquals(1, order.status);
        assertEquals("待支付", text(root, R.id.tv_state));
    }
}
