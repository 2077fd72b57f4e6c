/*
 * Opens a group buy with two members, then logs in as each member in turn and checks
 * RedListActivity. Each member should see exactly one red packet row, with the goods title and
 * amount, and the row should show one of two labels depending on whether `group.winners` holds
 * that member.
 */
package com.jalvotec.groupshoppingmall.activity;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;

import com.jalvotec.groupshoppingmall.AppTestBase;
import com.jalvotec.groupshoppingmall.R;
import com.jalvotec.groupshoppingmall.server.Store;

import org.junit.Test;

public class RedListActivityTest extends AppTestBase {
    @Test
    public void eachMemberSeesTheGroupRedPacketAsWonOrNot() {
        Store.User first = loginAs("13900000041");
        // Logging in the second user replaces the first one's session, so the loop logs each
        // member in again.
        Store.User second = loginAs("13900000042");
        Store.GroupBuy group;
        synchronized (store) {
            group = store.openGroup(first, store.goods("2"));
            store.joinGroup(second, group);
        }
        for (Store.User member : new Store.User[]{first, second}) {
            loginAs(member.phone);
            RedListActivity a = start(RedListActivity.class, null);
            ViewGroup rows = a.findViewById(R.id.layout_tab);
            // The rows are added to `layout_tab` after the data arrives, so the test waits for the
            // single row.
            waitFor("red packet", () -> rows.getChildCount() == 1);
            View row = rows.getChildAt(0);
            assertEquals("海南金钻凤梨 2个装", text(row, R.id.tv_title));
            assertEquals("3.00", text(row, R.id.tv_time));
            boolean won = group.winners.contains(member);
            // `tv_item_price2` and `tv_item_price3` are never both visible: the first shows for a
            // winner and the second for anyone else.
            assertEquals(won ? View.VISIBLE : View.GONE, row.findViewById(R.id.tv_item_price2).getVisibility());
            assertEquals(won ? View.GONE : View.VISIBLE, row.findViewById(R.id.tv_item_price3).getVisibility());
        }
    }
}
