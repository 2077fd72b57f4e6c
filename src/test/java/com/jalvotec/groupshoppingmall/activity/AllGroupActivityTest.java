/*
 * Tests AllGroupActivity for goods "1". Two other users open groups on those goods in the store,
 * and the logged-in user sees both listed with the missing-member count and a countdown, then
 * joins the second after confirming. The test checks that ConfirmOrderActivity starts with the
 * goods id, group id and goods type, and that closing the screen ends its list refreshes.
 */
package com.jalvotec.groupshoppingmall.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.jalvotec.groupshoppingmall.AppTestBase;
import com.jalvotec.groupshoppingmall.R;
import com.jalvotec.groupshoppingmall.server.Store;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;


public class AllGroupActivityTest extends AppTestBase {
    @Test
    public void listsTheOpenGroupsOfTheGoodsAndJoinsTheChosenOne() {
        Store.GroupBuy first;
        Store.GroupBuy second;
        // Groups are opened under the store's lock, the same one the base class takes when it
        // writes to the store.
        synchronized (store) {
            first = store.openGroup(store.createUser("13900000002", "123456"), store.goods("1"));
            second = store.openGroup(store.createUser("13900000003", "123456"), store.goods("1"));
        }
        loginAs("13900000001");
        ActivityController<AllGroupActivity> screen = Robolectric.buildActivity(AllGroupActivity.class,
                new Intent(app(), AllGroupActivity.class).putExtra("id", "1").putExtra("goodsType", "1")).setup();
        RecyclerView list = screen.get().findViewById(R.id.recycle_view);
        // Waiting for the first row as well shows that both groups are listed before the second
        // row is read.
        rowOf(list, first.creator.nickname);
        View row = rowOf(list, second.creator.nickname);
        assertEquals("还差  2 人成团", text(row, R.id.tv_num));
        // The group was opened moments earlier, so its countdown reads 24:00:00 or a few seconds
        // under it; the pattern accepts both.
        assertTrue(text(row, R.id.tv_time).matches("还剩：(23:59:\\d\\d|24:00:00)"));

        row.findViewById(R.id.btn_group).performClick();
        waitForDialog("确定参与" + second.creator.nickname + "的团购吗？").findViewById(R.id.btn_commit).performClick();
        // waitForStart fails the test unless the started activity's class matches, before any
        // extras are read.
        Intent confirm = waitForStart(ConfirmOrderActivity.class);
        assertEquals("1", confirm.getStringExtra("id"));
        assertEquals(String.valueOf(second.id), confirm.getStringExtra("group_id"));
        assertEquals("1", confirm.getStringExtra("goodsType"));

        // closing the screen stops its once-a-second refresh of the list
        assertEquals(0, refreshesAfterClosing(list.getAdapter(), screen));
    }
}
