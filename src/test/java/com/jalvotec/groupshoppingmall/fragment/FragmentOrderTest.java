/*
 * Tests the order list fragments inside MyOrderActivity. tab opens the activity on a pager
 * position and returns that page's view. groupOrder adds an order joined to a group buy with a
 * given status and winners. shown joins a row's state text with the visible texts of its group
 * line and three buttons, so one assertion covers a row's whole look. The tests check each
 * status's row, the filter of tab 2, logistics and receipt confirmation, a failed payment, and
 * that the adapter stops refreshing once the activity is closed.
 */
package com.jalvotec.groupshoppingmall.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.jalvotec.groupshoppingmall.AppTestBase;
import com.jalvotec.groupshoppingmall.R;
import com.jalvotec.groupshoppingmall.activity.MyOrderActivity;
import com.jalvotec.groupshoppingmall.activity.OrderDetailActivity;
import com.jalvotec.groupshoppingmall.activity.WlActivity;
import com.jalvotec.groupshoppingmall.server.Store;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;


public class FragmentOrderTest extends AppTestBase {

    /** My orders opened on a tab as the user centre opens it; the view of that tab's list. */
    private View tab(int pos) {
        MyOrderActivity activity = start(MyOrderActivity.class, new Intent(app(), MyOrderActivity.class).putExtra("pos", pos));
        ViewPager vp = activity.findViewById(R.id.vp);
        // instantiateItem hands back the page's fragment so its view can be searched.
        return ((FragmentOrder) vp.getAdapter().instantiateItem(vp, pos)).getView();
    }

    /** A group goods order whose group buy has this status (0 open, 1 drawn, 2 failed). */
    private Store.Order groupOrder(Store.User user, String goodsId, int orderStatus, int groupStatus, boolean won) {
        Store.Order o = addOrder(user, goodsId, orderStatus);
        // The group is opened by the same user for the order's goods. Its status and winners are
        // then set directly on the store objects.
        o.group = store.openGroup(user, o.goods);
        o.group.status = groupStatus;
        if (won) {
            o.group.winners.add(user);
        }
        return o;
    }

    /** The row's state text, the group line when shown, and the buttons shown. */
    private String shown(View root, Store.Order order) {
        View row = rowOf(root, order.goods.title);
        StringBuilder s = new StringBuilder(text(row, R.id.tv_state));
        // The order of these ids fixes the order of the added texts: group line, logistics, pay,
        // confirm receipt.
        for (int id : new int[]{R.id.tv_num, R.id.btn_ckwl, R.id.btn_pay, R.id.btn_qrsh}) {
            if (row.findViewById(id).getVisibility() == View.VISIBLE) {
                s.append(" ").append(((TextView) row.findViewById(id)).getText());
            }
        }
        return s.toString();
    }

    /**
     * A 2400dp-tall screen gives the list room to lay out all nine rows.
     */
    @Test
    @Config(qualifiers = "h2400dp")
    public void everyOrderShowsItsStateAndButtonsAndTheTabsFilterByStatus() {
        Store.User user = loginAs("13800138000");
        Store.Order toPay = addOrder(user, "31", 1);
        Store.Order toShip = addOrder(user, "32", 2);
        Store.Order toReceive = addOrder(user, "33", 3);
        Store.Order done = addOrder(user, "34", 4);
        Store.Order cancelled = addOrder(user, "35", 0);
        // The grouping order has goods 1, order status 2 and an open group not won. won is a drawn
        // group the user won, lost is drawn but not won, and failed has group status 2.
        Store.Order grouping = groupOrder(user, "1", 2, 0, false);
        Store.Order won = groupOrder(user, "4", 2, 1, true);
        Store.Order lost = groupOrder(user, "5", 0, 1, false);
        Store.Order failed = groupOrder(user, "8", 0, 2, false);

        View all = tab(0);
        assertEquals("待支付 去支付", shown(all, toPay));
        assertEquals("待发货", shown(all, toShip));
        assertEquals("待收货 查看物流 确认收货", shown(all, toReceive));
        assertEquals("已完成 查看物流", shown(all, done));
        assertEquals("已取消", shown(all, cancelled));
        // An open group shows how many people are still missing, and its timer line must be
        // visible.
        assertEquals("拼团中 还差 2 人成团", shown(all, grouping));
        assertEquals(View.VISIBLE, rowOf(all, grouping.goods.title).findViewById(R.id.tv_time).getVisibility());
        // A won group order looks like a plain paid order waiting to ship. A lost one shows the
        // red-packet message instead of a state.
        assertEquals("待发货", shown(all, won));
        assertEquals("恭喜未中奖，获得团购红包", shown(all, lost));
        assertEquals("拼团失败", shown(all, failed));

        rowOf(all, done.goods.title).performClick();
        assertEquals(String.valueOf(done.id), waitForStart(OrderDetailActivity.class).getStringExtra("id"));

        // Tab 2 lists the status-2 orders, including both group orders with status 2, and leaves
        // out orders with status 1 and 3.
        View toShipTab = tab(2);
        rowOf(toShipTab, toShip.goods.title);
        rowOf(toShipTab, won.goods.title);
        rowOf(toShipTab, grouping.goods.title);
        assertNull(findText(toShipTab, toReceive.goods.title));
        assertNull(findText(toShipTab, toPay.goods.title));
    }

    @Test
    public void aReceivedOrderShowsItsLogisticsAndIsConfirmedAfterAsking() {
        Store.User user = loginAs("13800138000");
        Store.Order order = addOrder(user, "33", 3);
        View list = tab(3);
        rowOf(list, order.goods.title).findViewById(R.id.btn_ckwl).performClick();
        assertEquals(String.valueOf(order.id), waitForStart(WlActivity.class).getStringExtra("id"));

        // Confirming goes through a dialog, and only its commit button sends the request.
        // Afterwards the status becomes 4 and the row drops out of tab 3 when the list reloads.
        rowOf(list, order.goods.title).findViewById(R.id.btn_qrsh).performClick();
        waitForDialog("确认已收到货物了吗？").findViewById(R.id.btn_commit).performClick();
        waitForToast("收货成功");
        assertEquals(4, order.status);
        waitFor("list reloaded without it", () -> findText(list, order.goods.title) == null);
    }

    @Test
    public void payingFromTheListThroughTheAlipayStandInLeavesItUnpaid() {
        Store.User user = loginAs("13800138000");
        Store.Order order = addOrder(user, "31", 1);
        View list = tab(1);
        // Paying here fails, so the order keeps status 1 and its row keeps the pay button.
        rowOf(list, order.goods.title).findViewById(R.id.btn_pay).performClick();
        waitForToast("支付失败");
        assertEquals(1, order.status);
        assertEquals("待支付 去支付", shown(list, order));
    }

    @Test
    public void rowsAreNoLongerRefreshedOnceTheListIsGone() {
        addOrder(loginAs("13800138000"), "31", 1);
        ActivityController<MyOrderActivity> c = Robolectric.buildActivity(MyOrderActivity.class).setup();
        ViewPager vp = c.get().findViewById(R.id.vp);
        FragmentOrder list = (FragmentOrder) vp.getAdapter().instantiateItem(vp, 0);
        // The test waits until the fragment has an adapter, then expects 0 refreshes of it after
        // the activity is closed.
        waitFor("the list", () -> list.adapter != null);
        assertEquals(0, refreshesAfterClosing(list.adapter, c));
    }
}
