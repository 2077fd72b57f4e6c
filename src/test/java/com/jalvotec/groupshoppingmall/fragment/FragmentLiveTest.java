/*
 * Exercises the relay tab of the home screen with the data served during tests. The first test
 * opens the tab and waits for the category tabs. It then checks a goods row's price and sold
 * count, and that tapping the row starts GoodsDetailActivity with the goods id and type. The
 * second test recreates the activity and checks that the fragment tagged rb_fpzq rebuilds its
 * pager and that its first page loads the same goods again.
 */
package com.jalvotec.groupshoppingmall.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.jalvotec.groupshoppingmall.AppTestBase;
import com.jalvotec.groupshoppingmall.R;
import com.jalvotec.groupshoppingmall.activity.GoodsDetailActivity;
import com.jalvotec.groupshoppingmall.activity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class FragmentLiveTest extends AppTestBase {
    @Test
    public void relayTabOfTheHomeScreenListsRelayGoodsByCategory() {
        MainActivity a = start(MainActivity.class, null);
        a.findViewById(R.id.rb_fpzq).performClick();
        View content = a.findViewById(R.id.fl_context);
        // The tab titles come from a network answer, so the test waits for one of them before
        // reading anything else.
        waitFor("tabs", () -> findText(content, "农家特产") != null);
        assertNotNull(findText(content, "驿站直供"));

        View row = rowOf(content, "驿站自提 冷鲜鸡 1只");
        assertEquals("¥ 35.00", text(row, R.id.tv_price));
        assertEquals("已售 115 件", text(row, R.id.tv_sell_num));
        // Tapping the row must pass id 53 and goodsType 4 to the detail screen.
        row.performClick();
        Intent detail = waitForStart(GoodsDetailActivity.class);
        assertEquals("53", detail.getStringExtra("id"));
        assertEquals("4", detail.getStringExtra("goodsType"));
    }

    @Test
    public void relayTabsKeepTheirCategoriesWhenTheScreenIsRecreated() {
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        c.get().findViewById(R.id.rb_fpzq).performClick();
        // Finding the row before recreate means the relay list had content when the screen was
        // torn down.
        rowOf(c.get().findViewById(R.id.fl_context), "驿站自提 冷鲜鸡 1只");
        c.recreate();
        ViewPager vp = c.get().getSupportFragmentManager().findFragmentByTag("rb_fpzq").getView().findViewById(R.id.vp);
        waitFor("tabs", () -> vp.getAdapter() != null);
        // The first page's fragment is taken through the adapter so its dataList can be checked
        // after the reload; 3 is the number of goods expected on that page.
        FragmentFPConsumer first = (FragmentFPConsumer) vp.getAdapter().instantiateItem(vp, 0);
        rowOf(first.getView(), "驿站自提 冷鲜鸡 1只");
        assertEquals(3, first.dataList.size());
    }
}
