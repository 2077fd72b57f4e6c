package com.jalvotec.groupshoppingmall.fragment;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.jalvotec.groupshoppingmall.AppTestBase;
import com.jalvotec.groupshoppingmall.R;
import com.jalvotec.groupshoppingmall.activity.GoodsDetailActivity;

import org.junit.Test;

/** Nothing in the app hosts FragmentConsumer; the test hosts it as the zone screens host their lists. */
public class FragmentConsumerTest extends AppTestBase {
    @Test
    public void listsTheConsumerGoodsOfItsCategory() {
        FragmentActivity host = start(FragmentActivity.class, null);
        FragmentConsumer list = new FragmentConsumer();
        list.setType("12");
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, list).commitNow();

        View row = rowOf(list.getView(), "氨基酸洗面奶 120g");
        assertEquals("¥ 45.00", text(row, R.id.tv_price));
        row.performClick();
        Intent detail = waitForStart(GoodsDetailActivity.class);
        assertEquals("34", detail.getStringExtra("id"));
        assertEquals("2", detail.getStringExtra("goodsType"));
    }
}
