/*
 * Links users to the logged-in user through `parent` and gives orders to one of them, then checks
 * MyTeamNewActivity's member rows, paid amounts and member count. It then checks that
 * MyTeamActivity shows the same member and count.
 */
package com.jalvotec.groupshoppingmall.activity;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.jalvotec.groupshoppingmall.AppTestBase;
import com.jalvotec.groupshoppingmall.R;
import com.jalvotec.groupshoppingmall.server.Store;

import org.junit.Test;

import java.math.BigDecimal;

public class MyTeamNewActivityTest extends AppTestBase {
    @Test
    public void teamListsTheUsersBoundToMyCodeWithWhatTheyPaid() {
        Store.User me = loginAs("13900000111");
        synchronized (store) {
            store.createUser("13900000112", "1").parent = me;
            Store.User buyer = store.createUser("13900000113", "1");
            buyer.parent = me;
            // This user's parent is a team member and not the logged-in user, so it is left out of
            // the count.
            store.createUser("13900000114", "1").parent = buyer;
            // Both orders are 29.90, but the shown total is 29.90 and not 59.80, so only one of
            // the two statuses counts toward the sum.
            for (int status : new int[]{1, 4}) {
                Store.Order o = new Store.Order();
                o.user = buyer;
                o.payPrice = new BigDecimal("29.90");
                o.status = status;
                store.orders.add(o);
            }
        }
        MyTeamNewActivity a = start(MyTeamNewActivity.class, null);
        View list = a.findViewById(R.id.recycle_view);
        // Rows are named from the last four digits of the phone, so 13900000113 becomes 用户0113.
        assertEquals("29.90", text(rowOf(list, "姓名：用户0113"), R.id.tv_money));
        assertEquals("0.00", text(rowOf(list, "姓名：用户0112"), R.id.tv_money));
        // The count is 2 because only users whose parent is the logged-in user are counted.
        assertEquals("2", text(a.findViewById(R.id.id_activity_my_team), R.id.tv_num));

        MyTeamActivity old = start(MyTeamActivity.class, null);
        View users = old.findViewById(R.id.tv_user_list);
        rowOf(users, "13900000113");
        assertEquals("2", text((View) users.getParent(), R.id.tv_num));
    }
}
