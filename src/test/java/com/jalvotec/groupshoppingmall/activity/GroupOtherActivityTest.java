/*
 * Opens GroupOtherActivity without extras and checks that it lists only its own supplier tabs, not
 * the general zone's. It also checks that a row opens the detail with that row's id and is_old
 * "5".
 */
package com.jalvotec.groupshoppingmall.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.view.View;

import com.jalvotec.groupshoppingmall.AppTestBase;
import com.jalvotec.groupshoppingmall.R;

import org.junit.Test;

public class GroupOtherActivityTest extends AppTestBase {
    @Test
    public void beltAndRoadZoneShowsOnlyItsSuppliersTabs() {
        GroupOtherActivity a = start(GroupOtherActivity.class, null);
        View tabs = a.findViewById(R.id.tab);
        waitFor("tabs", () -> findText(tabs, "丝路好物") != null);
        // A general-zone tab title must be absent from this screen's tabs.
        assertNull(findText(tabs, "水果生鲜"));

        rowOf(a.findViewById(R.id.vp), "宁夏枸杞 500g").performClick();
        Intent detail = waitForStart(GoodsDetailActivity.class);
        assertEquals("22", detail.getStringExtra("id"));
        assertEquals("5", detail.getStringExtra("is_old"));
    }
}
