/*
 * Drives the list and detail screens through AppTestBase helpers, working on the shared `store`
 * that the screens load from. The first test opens one entry and checks that its `tv_new` badge is
 * hidden straight away and is still hidden when the list is started again, while another entry
 * keeps its badge. The second test makes one load-more call fail under `offline` and checks that
 * the next call still adds the second page.
 */
package com.jalvotec.groupshoppingmall.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.view.View;

import com.jalvotec.groupshoppingmall.AppTestBase;
import com.jalvotec.groupshoppingmall.R;
import com.jalvotec.groupshoppingmall.server.Store;
import com.obvotra.glib.widget.pulltorefresh.OnPullRefreshListener;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

public class MsgActivityTest extends AppTestBase {
    @Test
    public void aMessageReadStaysRead() {
        loginAs("13900000091");
        MsgActivity list = start(MsgActivity.class, null);
        View rows = list.findViewById(R.id.msg_list);
        View row = rowOf(rows, "美豆使用说明");
        assertEquals("消息通知（3）", text(list.getWindow().getDecorView(), R.id.tv_msg_num));
        assertEquals("美豆可在消费专区抵扣，也可用于支付拼团订单。", text(row, R.id.tv_content));
        assertEquals(View.VISIBLE, row.findViewById(R.id.tv_new).getVisibility());

        row.performClick();
        Intent open = waitForStart(MsgDetailActivity.class);
        // The tapped row passes its id to MsgDetailActivity as a string extra, and this entry's id
        // is 3.
        assertEquals("3", open.getStringExtra("id"));
        // The badge is already gone right after the click, before the detail screen has been
        // started.
        assertEquals(View.GONE, rowOf(rows, "美豆使用说明").findViewById(R.id.tv_new).getVisibility());
        MsgDetailActivity detail = start(MsgDetailActivity.class, open);
        View page = detail.getWindow().getDecorView();
        // The detail fills in asynchronously, so the test waits for the time field before it reads
        // the title and the content.
        waitFor("message", () -> text(page, R.id.tv_time).equals("2024-03-15 16:00:00"));
        assertNotNull(findText(page, "美豆使用说明"));
        assertEquals("美豆可在消费专区抵扣，也可用于支付拼团订单。", text(page, R.id.tv_content).trim());

        // A fresh instance reloads from the store, so this shows that the read state was kept
        // there and not only in the old adapter.
        View again = start(MsgActivity.class, null).findViewById(R.id.msg_list);
        assertEquals(View.GONE, rowOf(again, "美豆使用说明").findViewById(R.id.tv_new).getVisibility());
        assertEquals(View.VISIBLE, rowOf(again, "驿站自提上线").findViewById(R.id.tv_new).getVisibility());
    }

    @Test
    public void aFailedLoadMoreAsksForThatPageAgain() {
        loginAs("13900000092");
        // The store is shared with the server side, so the eight messages are added while holding
        // its lock.
        synchronized (store) {
            for (int i = 0; i < 8; i++) {
                Store.Message m = new Store.Message();
                m.id = store.newId();
                m.title = "通知" + i;
                m.content = "内容";
                m.createAt = "2024-03-16 10:00:00";
                store.messages.add(m);
            }
        }
        MsgActivity list = start(MsgActivity.class, null);
        // With the eight added messages the list holds eleven in all, so page one stops at ten and
        // page two holds the last one.
        waitFor("page 1", () -> list.dataList.size() == 10);
        // The listener sits in a private field of the pull layout, so it is read by reflection and
        // load-more is triggered without a gesture.
        OnPullRefreshListener pull = ReflectionHelpers.getField(list.findViewById(R.id.ptrlList), "mListener");
        offline(pull::onLoadMore);
        // If the failed call had moved the page counter on, this call would skip page two and the
        // count would never reach 11.
        pull.onLoadMore();
        waitFor("page 2", () -> list.dataList.size() == 11);
    }
}
