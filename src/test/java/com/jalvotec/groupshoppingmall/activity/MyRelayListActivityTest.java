package com.jalvotec.groupshoppingmall.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.View;

import com.jalvotec.groupshoppingmall.AppTestBase;
import com.jalvotec.groupshoppingmall.R;
import com.jalvotec.groupshoppingmall.server.Store;

import org.junit.Test;

public class MyRelayListActivityTest extends AppTestBase {
    @Test
    public void showsOnlyTheUsersApprovedStations() {
        Store.User user = loginAs("13900000051");
        addRelay(user, "我的一号驿站", "39.95", "116.40", 1);
        addRelay(user, "我的二号驿站", "39.95", "116.41", 1);
        addRelay(user, "审核中驿站", "39.95", "116.42", 0);
        addRelay(store.createUser("13900000052", "123456"), "别人的驿站", "39.95", "116.43", 1);

        MyRelayListActivity list = start(MyRelayListActivity.class, null);
        View root = list.getWindow().getDecorView();
        assertEquals("我的一号驿站门前1号", text(rowOf(root, "我的一号驿站"), R.id.title_address));
        assertEquals("我的二号驿站门前1号", text(rowOf(root, "我的二号驿站"), R.id.title_address));
        assertNull(findText(root, "审核中驿站"));
        assertNull(findText(root, "别人的驿站"));
        assertNull(findText(root, "东城和平里驿站"));
    }
}
