/*
 * Opens the group zone with index 2 and checks that the pager lands on that tab once tabs have
 * loaded. It then checks that a goods row shows its price and sales and opens GoodsDetailActivity
 * with the row's id, goodsType "1" and the zone's is_old.
 */
package com.jalvotec.groupshoppingmall.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.jalvotec.groupshoppingmall.AppTestBase;
import com.jalvotec.groupshoppingmall.R;

import org.junit.Test;

public class GroupActivityTest extends AppTestBase {
    @Test
    public void groupZoneOpensAtTheChosenTabAndItsGoodsOpenTheirDetail() {
        GroupActivity a = start(GroupActivity.class, new Intent(app(), GroupActivity.class).putExtra("index", 2));
        View tabs = a.findViewById(R.id.tab);
        // Tabs arrive asynchronously from the server, so the pager position is read only after a
        // known tab title appears.
        waitFor("tabs", () -> findText(tabs, "日用百货") != null);
        assertEquals(2, ((ViewPager) a.findViewById(R.id.vp)).getCurrentItem());

        View row = rowOf(a.findViewById(R.id.vp), "竹纤维抽纸 24包");
        assertEquals("¥ 39.90", text(row, R.id.tv_price));
        assertEquals("已售 410 件", text(row, R.id.tv_sell_num));
        row.performClick();
        Intent detail = waitForStart(GoodsDetailActivity.class);
        assertEquals("16", detail.getStringExtra("id"));
        assertEquals("1", detail.getStringExtra("goodsType"));
        assertEquals("3", detail.getStringExtra("is_old"));
    }
}
