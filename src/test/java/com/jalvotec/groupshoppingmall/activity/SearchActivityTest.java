/*
 * Drives the search screen through its text field and OK button, checking the result list, the
 * history tags shown on a fresh screen, and what is saved under the "history" shared key. The
 * search helper types words, clicks OK and waits until a row with the given title appears, so
 * later assertions see loaded results. History written by one screen is read back by a second
 * SearchActivity, so the tests start the screen again to see its tags.
 */
package com.jalvotec.groupshoppingmall.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.jalvotec.groupshoppingmall.AppTestBase;
import com.jalvotec.groupshoppingmall.R;
import com.obvotra.glib.utils.SharedUtils;

import org.junit.Test;

public class SearchActivityTest extends AppTestBase {
    /**
     * Typing alone does not search; the click runs it, and rowOf blocks until the expected first
     * title is in result_list.
     */
    private void search(SearchActivity a, String words, String firstTitle) {
        ((EditText) a.findViewById(R.id.et_content)).setText(words);
        a.findViewById(R.id.btn_ok).performClick();
        rowOf(a.findViewById(R.id.result_list), firstTitle);
    }

    @Test
    public void searchKeepsHistoryTagsAndOpensTheGoods() {
        SearchActivity first = start(SearchActivity.class, null);
        search(first, "苹果", "烟台红富士苹果 5斤装");
        search(first, "驿站自提", "驿站自提 冷鲜鸡 1只");
        assertEquals(3, ((ViewGroup) first.findViewById(R.id.result_list)).getChildCount());

        SearchActivity again = start(SearchActivity.class, null);
        ViewGroup tags = again.findViewById(R.id.desc1);
        // Two searches give two tags, newest first: "驿站自提" is at index 0 and "苹果" at index 1,
        // while the saved string keeps them oldest first, each followed by a bar.
        assertEquals(2, tags.getChildCount());
        assertEquals("驿站自提", ((TextView) tags.getChildAt(0)).getText().toString());
        // Clicking a tag runs its search again, so the apple row appears without typing.
        tags.getChildAt(1).performClick();
        rowOf(again.findViewById(R.id.result_list), "烟台红富士苹果 5斤装").performClick();
        Intent detail = waitForStart(GoodsDetailActivity.class);
        assertEquals("1", detail.getStringExtra("id"));
        assertEquals("1", detail.getStringExtra("goodsType"));
        assertEquals("苹果|驿站自提|", SharedUtils.getData(app(), "history"));
    }

    @Test
    public void historyShowsTheNewestEightNewestFirst() {
        SearchActivity a = start(SearchActivity.class, null);
        // Ten searches, "词1" to "词10"; only the newest eight, "词10" down to "词3", come back as
        // tags.
        for (int i = 1; i <= 10; i++) {
            ((EditText) a.findViewById(R.id.et_content)).setText("词" + i);
            a.findViewById(R.id.btn_ok).performClick();
        }
        ViewGroup tags = start(SearchActivity.class, null).findViewById(R.id.desc1);
        assertEquals(8, tags.getChildCount());
        assertEquals("词10", ((TextView) tags.getChildAt(0)).getText().toString());
        assertEquals("词3", ((TextView) tags.getChildAt(7)).getText().toString());
    }

    @Test
    public void noMatchShowsTheEmptyViewAndAnEmptyFieldCancels() {
        SearchActivity a = start(SearchActivity.class, null);
        View results = a.findViewById(R.id.result_list);
        ((EditText) a.findViewById(R.id.et_content)).setText("榴莲");
        a.findViewById(R.id.btn_ok).performClick();
        waitFor("empty view", () -> findText(results, "暂无数据") != null);

        // Focusing the field hides the result list and shows the history again, here the single
        // "榴莲" tag.
        a.findViewById(R.id.et_content).requestFocus();
        assertEquals(View.GONE, results.getVisibility());
        assertEquals(1, ((ViewGroup) a.findViewById(R.id.desc1)).getChildCount());
        a.findViewById(R.id.btn_clear).performClick();
        assertEquals(0, ((ViewGroup) a.findViewById(R.id.desc1)).getChildCount());

        ((EditText) a.findViewById(R.id.et_content)).setText("");
        // With the field emptied, the OK button reads "取消" and clicking it finishes the screen
        // instead of searching.
        assertEquals("取消", text(a.findViewById(android.R.id.content), R.id.btn_ok));
        a.findViewById(R.id.btn_ok).performClick();
        assertTrue(a.isFinishing());
    }
}
