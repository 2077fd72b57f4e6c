/*
 * Checks the logistics screen for an order: the rows under underline_layout are read as "step @
 * time" lines, newest first, built from the order's paid, shipped and done times and its address,
 * or a single placeholder row when an order has no tracking. steps starts the screen with the
 * order id as a string extra and waits for at least one row before reading.
 */
package com.jalvotec.groupshoppingmall.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.ViewGroup;

import com.jalvotec.groupshoppingmall.AppTestBase;
import com.jalvotec.groupshoppingmall.R;
import com.jalvotec.groupshoppingmall.server.Store;

import org.junit.Test;

public class WlActivityTest extends AppTestBase {

    /** The tracking rows, "step @ time" each, newest first, once they show. */
    private String steps(Store.Order order) {
        WlActivity activity = start(WlActivity.class, new Intent(app(), WlActivity.class).putExtra("id", String.valueOf(order.id)));
        ViewGroup rows = activity.findViewById(R.id.underline_layout);
        waitFor("tracking", () -> rows.getChildCount() > 0);
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < rows.getChildCount(); i++) {
            s.append(text(rows.getChildAt(i), R.id.tx_action)).append(" @ ").append(text(rows.getChildAt(i), R.id.tx_time)).append("\n");
        }
        return s.toString();
    }

    @Test
    public void trackingFollowsTheOrderFromPaymentToReceiptAndSaysWhenThereIsNone() {
        Store.User user = loginAs("13800138000");
        addAddress(user, "张三");
        Store.Order order = addOrder(user, "31", 4);
        // Each stage time is set later than the one before, so the expected lines come in the
        // reverse order of these assignments.
        order.paidAt = order.createAt;
        order.shipAt = order.paidAt + 3600;
        order.doneAt = order.shipAt + 86400;
        assertEquals("已签收，签收人：张三 @ " + Store.text(order.doneAt) + "\n"
                + "商家已发货，正在配送至：广东省广州市天河区" + order.address.address + " @ " + Store.text(order.shipAt) + "\n"
                + "订单已支付，等待商家发货 @ " + Store.text(order.paidAt) + "\n", steps(order));

        // The order added with 1 instead of 4 has no tracking: one placeholder row whose time is
        // empty.
        assertEquals("暂时没有查到物流信息 @ \n", steps(addOrder(user, "32", 1)));
    }
}
