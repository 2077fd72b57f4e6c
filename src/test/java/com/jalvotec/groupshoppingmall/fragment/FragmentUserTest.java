/*
 * Tests the user centre fragment tagged user in MainActivity, for a logged-in user whose voucher
 * is set to 30 before each test. open switches to the user tab and waits until the store's
 * nickname is on screen. tap clicks an entry and checks the next started activity. The tests cover
 * the balance and order badges, the target and extras of every entry, and the agent button, whose
 * result follows the user's agentCateId and agentPaid fields in the store.
 */
package com.jalvotec.groupshoppingmall.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.jalvotec.groupshoppingmall.AppTestBase;
import com.jalvotec.groupshoppingmall.R;
import com.jalvotec.groupshoppingmall.activity.AddressActivity;
import com.jalvotec.groupshoppingmall.activity.AgentPayActivity;
import com.jalvotec.groupshoppingmall.activity.ApplyAgentActivity;
import com.jalvotec.groupshoppingmall.activity.ApplyHeaderActivity;
import com.jalvotec.groupshoppingmall.activity.CouponDetailActivity;
import com.jalvotec.groupshoppingmall.activity.FWBDetailActivity;
import com.jalvotec.groupshoppingmall.activity.MainActivity;
import com.jalvotec.groupshoppingmall.activity.MsgActivity;
import com.jalvotec.groupshoppingmall.activity.MyGroupActivity;
import com.jalvotec.groupshoppingmall.activity.MyInvActivity;
import com.jalvotec.groupshoppingmall.activity.MyOrderActivity;
import com.jalvotec.groupshoppingmall.activity.MyRelayListActivity;
import com.jalvotec.groupshoppingmall.activity.MyTeamNewActivity;
import com.jalvotec.groupshoppingmall.activity.SettingActivity;
import com.jalvotec.groupshoppingmall.activity.WallNewActivity;
import com.jalvotec.groupshoppingmall.server.Store;

import org.junit.Before;
import org.junit.Test;

import java.math.BigDecimal;

public class FragmentUserTest extends AppTestBase {
    private Store.User user;
    private View centre;

    @Before
    public void logIn() {
        user = loginAs("13400000002");
        synchronized (store) {
            // The voucher of 30 is later expected as the string extra of the coupon screen.
            user.voucher = new BigDecimal("30");
        }
    }

    private void open() {
        MainActivity main = start(MainActivity.class, null);
        main.findViewById(R.id.btn_user).performClick();
        // The fragment is polled by its tag after the tab click, and only then is its view read.
        waitFor("user centre", () -> main.getSupportFragmentManager().findFragmentByTag("user") != null);
        centre = main.getSupportFragmentManager().findFragmentByTag("user").getView();
        // Matching the nickname shows that the user info answer has arrived, not just that the
        // layout exists.
        waitFor("user info", () -> user.nickname.equals(text(centre, R.id.tv_nickname)));
    }

    private Intent tap(int id, Class<?> screen) {
        centre.findViewById(id).performClick();
        Intent started = nextStarted();
        assertEquals(screen.getName(), started.getComponent().getClassName());
        return started;
    }

    @Test
    public void showsTheUsersBalanceAndOrderBadges() {
        synchronized (store) {
            user.balance = new BigDecimal("12.5");
            // Four bare orders: two with status 1, one with 3 and one with 4, and none with 2.
            for (int status : new int[]{1, 1, 3, 4}) {
                Store.Order order = new Store.Order();
                order.user = user;
                order.status = status;
                store.orders.add(order);
            }
        }
        open();
        // A balance of 12.5 is shown with two decimals, as 12.50.
        assertEquals("12.50", text(centre, R.id.tv_yue));
        // Badges count orders by status. The two status-1 orders give 2, the status-3 order gives
        // 1, and with no status-2 order the to-ship badge is hidden.
        assertEquals("2", text(centre, R.id.tv_dfk_num));
        assertEquals("1", text(centre, R.id.tv_dsh_num));
        assertEquals(View.GONE, centre.findViewById(R.id.tv_dfh_num).getVisibility());
    }

    @Test
    public void everyEntryOpensItsScreen() {
        open();
        // Parallel arrays again: each id is paired with the screen at the same index.
        int[] ids = {R.id.btn_setting, R.id.btn_see, R.id.btn_inv, R.id.btn_sqyz, R.id.btn_wdyz, R.id.btn_my_team,
                R.id.btn_tg, R.id.btn_msg, R.id.btn_all_order};
        Class<?>[] screens = {SettingActivity.class, WallNewActivity.class, MyInvActivity.class, ApplyHeaderActivity.class,
                MyRelayListActivity.class, MyTeamNewActivity.class, MyGroupActivity.class, MsgActivity.class, MyOrderActivity.class};
        for (int i = 0; i < ids.length; i++) {
            tap(ids[i], screens[i]);
        }
        int[] orderTabs = {R.id.btn_dfk_order, R.id.btn_dfh_order, R.id.btn_dsh_order, R.id.btn_ywc_order};
        for (int i = 0; i < orderTabs.length; i++) {
            // The four order buttons pass positions 1 to 4, in the order pay, ship, receive, done.
            assertEquals(i + 1, tap(orderTabs[i], MyOrderActivity.class).getIntExtra("pos", 0));
        }
        // Address opens with action see, and the coupon screen gets the voucher as 30. The two
        // agreement entries open FWBDetailActivity with ids 2 and 1.
        assertEquals("see", tap(R.id.btn_address, AddressActivity.class).getStringExtra("action"));
        assertEquals("30", tap(R.id.btn_coupon, CouponDetailActivity.class).getStringExtra("string"));
        assertEquals("2", tap(R.id.btn_xy, FWBDetailActivity.class).getStringExtra("id"));
        assertEquals("1", tap(R.id.btn_ys, FWBDetailActivity.class).getStringExtra("id"));
    }

    @Test
    public void applyAgentFollowsTheUsersAgentState() {
        open();
        // With no agent category the button offers to apply, and committing opens
        // ApplyAgentActivity.
        centre.findViewById(R.id.btn_sqdls).performClick();
        waitFor("apply offer", () -> dialogWith("您还不是代理商，是否申请成为代理商？") != null);
        dialogWith("您还不是代理商，是否申请成为代理商？").findViewById(R.id.btn_commit).performClick();
        assertEquals(ApplyAgentActivity.class.getName(), nextStarted().getComponent().getClassName());

        synchronized (store) {
            // With a category but no payment, the button sends the user to pay, passing the
            // category id as cate_id.
            user.agentCateId = "2";
        }
        centre.findViewById(R.id.btn_sqdls).performClick();
        // The start happens after a server reply, so the test polls for it instead of reading it
        // at once.
        waitFor("agent pay", () -> shadowOf(app()).peekNextStartedActivity() != null);
        Intent pay = nextStarted();
        assertEquals(AgentPayActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("2", pay.getStringExtra("cate_id"));

        synchronized (store) {
            // Once paid, the button only shows a toast.
            user.agentPaid = true;
        }
        centre.findViewById(R.id.btn_sqdls).performClick();
        waitForToast("您已经是代理商了");
    }
}
