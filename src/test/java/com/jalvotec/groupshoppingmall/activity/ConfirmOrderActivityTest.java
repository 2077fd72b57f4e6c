/*
 * Covers the order confirmation screen: paying by balance or beans, choosing another address from
 * the book, a payment reported as failed, refused submits, and joining an open group. open starts
 * the screen with the goods id, its type and a group id as extras, then waits until the goods
 * title shows. choosePay picks a way in the payment dialog and checks the button label. Each test
 * then reads the order, the user's balance or vouchers, and the money flows from the store.
 */
package com.jalvotec.groupshoppingmall.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.jalvotec.groupshoppingmall.AppTestBase;
import com.jalvotec.groupshoppingmall.R;
import com.jalvotec.groupshoppingmall.server.Store;

import org.junit.Test;

import java.math.BigDecimal;

public class ConfirmOrderActivityTest extends AppTestBase {

    /** The screen as GoodsDetailActivity opens it for goods 1 (group goods), starting a group buy or joining one. */
    private ConfirmOrderActivity open(String goodsId, String groupId) {
        // The goods type comes from the store, so the extra matches the goods.
        Store.Goods goods = store.goods(goodsId);
        ConfirmOrderActivity activity = start(ConfirmOrderActivity.class, new Intent(app(), ConfirmOrderActivity.class)
                .putExtra("id", goodsId).putExtra("goodsType", goods.type).putExtra("group_id", groupId));
        TextView name = activity.findViewById(R.id.tv_name);
        // The title loads asynchronously, and later steps need the screen filled in.
        waitFor("goods", () -> goods.title.contentEquals(name.getText()));
        return activity;
    }

    private void choosePay(ConfirmOrderActivity activity, String way) {
        activity.findViewById(R.id.btn_pay_type).performClick();
        View dialog = waitForDialog("选择支付方式").getWindow().getDecorView();
        // Only two ways are mapped: "余额" selects the balance button, and any other value selects
        // the bean button.
        dialog.findViewById(way.equals("余额") ? R.id.btn_yue : R.id.btn_meidou).performClick();
        assertEquals(way, text(activity.getWindow().getDecorView(), R.id.btn_pay_type));
    }

    @Test
    public void balancePaysTheOrderToTheDefaultAddressAndStartsAGroupBuy() {
        Store.User user = loginAs("13800138000");
        user.balance = new BigDecimal("100");
        Store.Address home = addAddress(user, "张三");
        ConfirmOrderActivity activity = open("1", "");
        View root = activity.getWindow().getDecorView();
        waitFor("default address", () -> text(root, R.id.tv_name_phone).startsWith("张三"));
        assertEquals("¥ 29.90", text(root, R.id.tv_all_price));

        choosePay(activity, "余额");
        activity.findViewById(R.id.btn_commit).performClick();
        waitForToast("支付成功");
        waitForStart(MyOrderActivity.class);
        assertTrue(activity.isFinishing());

        Store.Order order = store.ordersOf(user).get(0);
        assertEquals(2, order.status);
        assertSame(home, order.address);
        // 100 − 29.90 = 70.10. BigDecimal.equals also compares scale, so the result must carry two
        // decimals.
        assertEquals(new BigDecimal("70.10"), user.balance);
        // Paying with an empty group id opens a group whose creator is the payer.
        assertSame(user, order.group.creator);
        // Exactly one outgoing category "1" flow must carry this order number.
        assertEquals(1, store.flows.stream().filter(f -> f.user == user && "1".equals(f.cate) && !f.plus
                && order.orderNo.equals(f.orderNo)).count());
    }

    @Test
    public void anotherAddressChosenFromTheBookGoesWithTheOrderPaidInBeans() {
        Store.User user = loginAs("13800138000");
        user.voucher = new BigDecimal("50");
        addAddress(user, "张三");
        Store.Address office = addAddress(user, "李四");
        ConfirmOrderActivity activity = open("1", "");
        View root = activity.getWindow().getDecorView();
        waitFor("default address", () -> text(root, R.id.tv_name_phone).startsWith("张三"));

        activity.findViewById(R.id.ll_address).performClick();
        Intent toBook = waitForStart(AddressActivity.class);
        // The book opens in "check" mode, where tapping a row returns that row as the result.
        assertEquals("check", toBook.getStringExtra("action"));
        AddressActivity book = start(AddressActivity.class, toBook);
        rowOf(book.getWindow().getDecorView(), "李四").performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(book).getResultCode());
        // The book's result is passed to the order screen by hand, keyed by the intent that
        // started the book.
        shadowOf(activity).receiveResult(toBook, Activity.RESULT_OK, shadowOf(book).getResultIntent());
        assertTrue(text(root, R.id.tv_name_phone).startsWith("李四"));

        choosePay(activity, "美豆");
        activity.findViewById(R.id.btn_commit).performClick();
        waitForToast("支付成功");
        Store.Order order = store.ordersOf(user).get(0);
        assertSame(office, order.address);
        // 50 − 29.90 = 20.10 beans.
        assertEquals(new BigDecimal("20.10"), user.voucher);
    }

    @Test
    public void alipayStandInAnswersUnpaidAndTheOrderWaitsForPayment() {
        Store.User user = loginAs("13800138000");
        user.balance = new BigDecimal("100");
        addAddress(user, "张三");
        ConfirmOrderActivity activity = open("1", "");
        waitFor("default address", () -> text(activity.getWindow().getDecorView(), R.id.tv_name_phone).startsWith("张三"));

        // No payment way is chosen here. The send reports failure, and the order stays at status 1
        // with no group and an untouched balance.
        activity.findViewById(R.id.btn_commit).performClick();
        waitForToast("支付失败");
        assertFalse(activity.isFinishing());
        assertNull(nextStarted());
        Store.Order order = store.ordersOf(user).get(0);
        assertEquals(1, order.status);
        assertNull(order.group);
        assertEquals(new BigDecimal("100"), user.balance);
    }

    @Test
    public void aSecondTapWhileSubmittingNoAddressYetAndAShortBalanceAreRefused() {
        Store.User user = loginAs("13800138000");
        user.balance = new BigDecimal("10");
        ConfirmOrderActivity activity = open("1", "");
        // With no address, the add-address prompt is shown.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_add_address).getVisibility());
        choosePay(activity, "余额");
        activity.findViewById(R.id.btn_commit).performClick();
        // A second tap while the first submit is still running is refused at once. The first
        // submit then fails for lack of an address.
        activity.findViewById(R.id.btn_commit).performClick();
        assertEquals("请不要重复提交", lastToast());
        waitForToast("请选择收货地址");

        addAddress(user, "张三");
        ConfirmOrderActivity again = open("1", "");
        waitFor("default address", () -> text(again.getWindow().getDecorView(), R.id.tv_name_phone).startsWith("张三"));
        choosePay(again, "余额");
        // 10 is less than the 29.90 price, so the payment is refused and no order is created.
        again.findViewById(R.id.btn_commit).performClick();
        waitForToast("余额不足");
        assertTrue(store.orders.isEmpty());
        assertEquals(new BigDecimal("10"), user.balance);
    }

    @Test
    public void joiningAGroupBuyPaysIntoThatGroup() {
        Store.User opener = store.createUser("13700137000", "123456");
        Store.User user = loginAs("13800138000");
        user.balance = new BigDecimal("100");
        Store.Order first = addOrder(opener, "2", 2);
        // The opener's earlier order for goods 2 opens the group the user then joins.
        first.group = store.openGroup(opener, first.goods);
        addAddress(user, "张三");

        ConfirmOrderActivity activity = open("2", String.valueOf(first.group.id));
        waitFor("default address", () -> text(activity.getWindow().getDecorView(), R.id.tv_name_phone).startsWith("张三"));
        choosePay(activity, "余额");
        activity.findViewById(R.id.btn_commit).performClick();
        waitForToast("支付成功");

        Store.Order mine = store.ordersOf(user).get(0);
        // The joining order holds the very same group object.
        assertSame(first.group, mine.group);
    }
}
