/*
 * Builds group buys in `store` that end in progress, in success and in failure, then checks that
 * MyGroupActivity shows each under the right tab with its state label and price. It also checks
 * that a tapped failed row opens the goods detail for that goods. Tab views are fetched with
 * MyCouponActivityTest.tab.
 */
package com.jalvotec.groupshoppingmall.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.jalvotec.groupshoppingmall.AppTestBase;
import com.jalvotec.groupshoppingmall.R;
import com.jalvotec.groupshoppingmall.server.Store;

import org.junit.Test;

public class MyGroupActivityTest extends AppTestBase {
    @Test
    public void groupBuysShowUnderTheTabOfTheirOutcome() {
        Store.User me = loginAs("13900000081");
        Store.User other = store.createUser("13900000082", "123456");
        synchronized (store) {
            store.openGroup(me, store.goods("1"));
            // The user joins groups opened by `other`, so these rows come from joining and not
            // from opening a group.
            store.joinGroup(me, store.openGroup(other, store.goods("2")));
            store.joinGroup(me, store.openGroup(other, store.goods("5")));
            store.clockOffset = 25 * 3600;
            store.tick();
            store.clockOffset = 0;
            store.openGroup(me, store.goods("3"));
            store.openGroup(store.createUser("13900000083", "123456"), store.goods("4"));
        }
        MyGroupActivity a = start(MyGroupActivity.class, null);
        ViewPager vp = a.findViewById(R.id.vp);
        View all = MyCouponActivityTest.tab(vp, 0);
        assertEquals("拼团中", text(rowOf(all, "赣南脐橙 10斤装"), R.id.tv_state));
        assertEquals("拼团失败", text(rowOf(all, "阳光玫瑰青提 2斤"), R.id.tv_state));
        View done = rowOf(all, "海南金钻凤梨 2个装");
        assertEquals("拼团成功", text(done, R.id.tv_state));
        assertEquals("¥ 39.90", text(done, R.id.tv_price));
        assertNull(findText(all, "云南蓝莓 4盒装"));

        // Tab 1 holds only successful groups and tab 2 only failed ones.
        View success = MyCouponActivityTest.tab(vp, 1);
        rowOf(success, "海南金钻凤梨 2个装");
        assertNull(findText(success, "赣南脐橙 10斤装"));
        View failed = MyCouponActivityTest.tab(vp, 2);
        rowOf(failed, "阳光玫瑰青提 2斤").performClick();
        Intent detail = waitForStart(GoodsDetailActivity.class);
        assertEquals("5", detail.getStringExtra("id"));
        // The failed row opens goods id 5 with goods type "1".
        assertEquals("1", detail.getStringExtra("goodsType"));
    }
}
