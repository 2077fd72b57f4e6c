/*
 * Opens the consumer zone, waits for its category tabs, then checks one goods row: its price, its
 * struck-through old price and its bean bonus. Tapping the row must start the goods detail with
 * that goods' id and type "2".
 */
package com.jalvotec.groupshoppingmall.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Paint;
import android.view.View;
import android.widget.TextView;

import com.jalvotec.groupshoppingmall.AppTestBase;
import com.jalvotec.groupshoppingmall.R;

import org.junit.Test;

public class ConsumerActivityTest extends AppTestBase {
    @Test
    public void consumerZoneShowsPricesWithBeansAndOpensTheGoods() {
        ConsumerActivity a = start(ConsumerActivity.class, null);
        View tabs = a.findViewById(R.id.tab);
        waitFor("tabs", () -> findText(tabs, "个护美妆") != null);
        assertNotNull(findText(tabs, "食品饮料"));

        View row = rowOf(a.findViewById(R.id.vp), "纯牛奶 250ml×24盒");
        assertEquals("¥ 55.00", text(row, R.id.tv_price));
        TextView oldPrice = row.findViewById(R.id.tv_old_price);
        assertEquals("¥ 69.00", oldPrice.getText().toString());
        // The old price is crossed out through the paint's strike-through flag, not through the
        // text.
        assertTrue((oldPrice.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
        assertEquals(" + 5 美豆", text(row, R.id.tv_md_num));
        row.performClick();
        Intent detail = waitForStart(GoodsDetailActivity.class);
        assertEquals("31", detail.getStringExtra("id"));
        assertEquals("2", detail.getStringExtra("goodsType"));
    }
}
