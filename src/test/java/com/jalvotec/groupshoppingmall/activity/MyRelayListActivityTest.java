/*
 * Adds stations through `addRelay` with different owners and review states, then checks which ones
 * MyRelayListActivity lists. The first test checks that only the logged-in user's approved
 * stations show, with the address `addRelay` gives them. The second test pages past the first ten
 * stations and checks that pausing and resuming the screen reloads from page one.
 */
package com.jalvotec.groupshoppingmall.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.jalvotec.groupshoppingmall.AppTestBase;
import com.jalvotec.groupshoppingmall.R;
import com.jalvotec.groupshoppingmall.base.BasePullFragmentTest;
import com.jalvotec.groupshoppingmall.base.RBaseAdapter;
import com.jalvotec.groupshoppingmall.server.Store;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class MyRelayListActivityTest extends AppTestBase {
    @Test
    public void showsOnlyTheUsersApprovedStations() {
        Store.User user = loginAs("13900000051");
        addRelay(user, "我的一号驿站", "39.95", "116.40", 1);
        addRelay(user, "我的二号驿站", "39.95", "116.41", 1);
        // State 0 has not been approved, so this row must stay hidden.
        addRelay(user, "审核中驿站", "39.95", "116.42", 0);
        addRelay(store.createUser("13900000052", "123456"), "别人的驿站", "39.95", "116.43", 1);

        MyRelayListActivity list = start(MyRelayListActivity.class, null);
        View root = list.getWindow().getDecorView();
        assertEquals("我的一号驿站门前1号", text(rowOf(root, "我的一号驿站"), R.id.title_address));
        assertEquals("我的二号驿站门前1号", text(rowOf(root, "我的二号驿站"), R.id.title_address));
        assertNull(findText(root, "审核中驿站"));
        assertNull(findText(root, "别人的驿站"));
        // This station is in the seeded data but not owned by the user.
        assertNull(findText(root, "东城和平里驿站"));
    }

    @Test
    public void comingBackReloadsFromTheFirstPage() {
        Store.User user = loginAs("13900000053");
        for (int i = 1; i <= 12; i++) {
            addRelay(user, "驿站" + i, "39.95", "116.40", 1);
        }
        // An ActivityController is kept so the test can later pause and resume the same instance.
        ActivityController<MyRelayListActivity> screen = Robolectric.buildActivity(MyRelayListActivity.class).setup();
        RecyclerView list = screen.get().findViewById(R.id.recycle_view);
        waitFor("first page", () -> list.getAdapter() != null);
        RBaseAdapter<?> adapter = (RBaseAdapter<?>) list.getAdapter();
        list.scrollToPosition(10);
        waitFor("end of the list", () -> !list.canScrollVertically(1));
        BasePullFragmentTest.pull(screen.get().findViewById(R.id.ptrl_list), 300, 50);
        // Twelve stations split into a page of ten and a page of two.
        waitFor("second page", () -> adapter.getData().size() == 12);

        screen.pause().resume();
        // Resuming installs a new adapter, so the wait is on the adapter being replaced and not on
        // the size of the old one.
        waitFor("reload", () -> list.getAdapter() != adapter);
        assertEquals(10, ((RBaseAdapter<?>) list.getAdapter()).getData().size());
    }
}
