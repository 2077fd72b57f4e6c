package com.jalvotec.groupshoppingmall.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.view.View;

import com.jalvotec.groupshoppingmall.AppTestBase;
import com.jalvotec.groupshoppingmall.R;
import com.jalvotec.groupshoppingmall.activity.GoodsDetailActivity;
import com.jalvotec.groupshoppingmall.activity.MainActivity;

import org.junit.Test;

public class FragmentLiveTest extends AppTestBase {
    @Test
    public void relayTabOfTheHomeScreenListsRelayGoodsByCategory() {
        MainActivity a = start(MainActivity.class, null);
        a.findViewById(R.id.rb_fpzq).performClick();
        View content = a.findViewById(R.id.fl_context);
        waitFor("tabs", () -> findText(content, "农家特产") != null);
        assertNotNull(findText(content, "驿站直供"));

        View row = rowOf(content, "驿站自提 冷鲜鸡 1只");
        assertEquals("¥ 35.00", text(row, R.id.tv_price));
        assertEquals("已售 115 件", text(row, R.id.tv_sell_num));
        row.performClick();
        Intent detail = waitForStart(GoodsDetailActivity.class);
        assertEquals("53", detail.getStringExtra("id"));
        assertEquals("4", detail.getStringExtra("goodsType"));
    }
}
