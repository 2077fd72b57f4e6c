/*
 * Adds station applications in each review state, plus one from another user, and checks
 * RelayApplyListActivity's order, address text and state labels. The second test pages past ten
 * applications and checks that pausing and resuming reloads page one.
 */
package com.jalvotec.groupshoppingmall.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.jalvotec.groupshoppingmall.AppTestBase;
import com.jalvotec.groupshoppingmall.R;
import com.jalvotec.groupshoppingmall.server.Store;
import com.obvotra.glib.widget.pulltorefresh.OnPullRefreshListener;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

public class RelayApplyListActivityTest extends AppTestBase {
    @Test
    public void showsTheUsersApplicationsNewestFirstWithTheirReviewState() {
        Store.User user = loginAs("13900000041");
        addRelay(user, "审核中驿站", "39.95", "116.40", 0);
        addRelay(user, "已通过驿站", "39.95", "116.41", 1);
        addRelay(user, "未通过驿站", "39.95", "116.42", 2);
        addRelay(store.createUser("13900000042", "123456"), "别人的驿站", "39.95", "116.43", 0);

        RelayApplyListActivity list = start(RelayApplyListActivity.class, null);
        View root = list.getWindow().getDecorView();
        String[][] shown = {{"未通过驿站", "未通过"}, {"已通过驿站", "已通过"}, {"审核中驿站", "审核中"}};
        int[] labels = {R.id.tv_item_price1, R.id.tv_item_price2, R.id.tv_item_price3};
        View previous = null;
        for (String[] expected : shown) {
            View row = rowOf(root, expected[0]);
            if (previous != null) {
                // Each expected row must sit lower on screen than the one before it.
                assertTrue(row.getTop() > previous.getTop());
            }
            previous = row;
            assertEquals(expected[0] + "门前1号", text(row, R.id.tv_address));
            for (int id : labels) {
                View label = row.findViewById(id);
                // Of the three labels, only the one whose text matches the row's state is visible
                // and the other two are gone.
                assertEquals(expected[1].equals(text(row, id)) ? View.VISIBLE : View.GONE, label.getVisibility());
            }
        }
        assertNull(findText(root, "别人的驿站"));
    }

    @Test
    public void comingBackAfterPageTwoReloadsFromPageOne() {
        Store.User user = loginAs("13900000043");
        for (int i = 0; i < 11; i++) {
            addRelay(user, "驿站" + i, "39.95", "116.40", 0);
        }
        ActivityController<RelayApplyListActivity> controller = Robolectric.buildActivity(RelayApplyListActivity.class).setup();
        RelayApplyListActivity list = controller.get();
        // Eleven applications split into a page of ten and a page of one.
        waitFor("page 1", () -> list.dataList.size() == 10);
        // Load-more is triggered through the listener in the pull layout's private field.
        ReflectionHelpers.<OnPullRefreshListener>getField(list.findViewById(R.id.ptrl_list), "mListener").onLoadMore();
        waitFor("page 2", () -> list.dataList.size() == 11);
        controller.pause().resume();
        waitFor("page 1 again", () -> list.dataList.size() == 10);
    }
}
