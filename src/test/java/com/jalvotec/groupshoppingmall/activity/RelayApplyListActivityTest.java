package com.jalvotec.groupshoppingmall.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.jalvotec.groupshoppingmall.AppTestBase;
import com.jalvotec.groupshoppingmall.R;
import com.jalvotec.groupshoppingmall.server.Store;

import org.junit.Test;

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
                assertTrue(row.getTop() > previous.getTop());
            }
            previous = row;
            assertEquals(expected[0] + "门前1号", text(row, R.id.tv_address));
            for (int id : labels) {
                View label = row.findViewById(id);
                assertEquals(expected[1].equals(text(row, id)) ? View.VISIBLE : View.GONE, label.getVisibility());
            }
        }
        assertNull(findText(root, "别人的驿站"));
    }
}
