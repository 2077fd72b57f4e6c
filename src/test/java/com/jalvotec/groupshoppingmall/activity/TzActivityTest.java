/*
 * Opens the token zone, waits for its tabs to load, and checks that a goods row shows its price
 * and the tokens it returns, then that tapping it opens goods detail with id "42" and goodsType
 * "3".
 */
package com.jalvotec.groupshoppingmall.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.view.View;

import com.jalvotec.groupshoppingmall.AppTestBase;
import com.jalvotec.groupshoppingmall.R;

import org.junit.Test;

public class TzActivityTest extends AppTestBase {
    @Test
    public void tzZoneShowsTheTokensReturnedAndOpensTheGoods() {
        TzActivity a = start(TzActivity.class, null);
        View tabs = a.findViewById(R.id.tab);
        waitFor("tabs", () -> findText(tabs, "家居好物") != null);
        assertNotNull(findText(tabs, "通证精选"));

        View row = rowOf(a.findViewById(R.id.vp), "高山绿茶 250g");
        // The price is written after "¥ " with two decimals, and the return amount between "返" and
        // "通证".
        assertEquals("¥ 128.00", text(row, R.id.tv_price));
        assertEquals("返 80 通证", text(row, R.id.tv_md_num));
        row.performClick();
        Intent detail = waitForStart(GoodsDetailActivity.class);
        assertEquals("42", detail.getStringExtra("id"));
        assertEquals("3", detail.getStringExtra("goodsType"));
    }
}
