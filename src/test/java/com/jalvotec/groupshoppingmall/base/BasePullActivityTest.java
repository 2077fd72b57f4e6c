package com.jalvotec.groupshoppingmall.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.jalvotec.groupshoppingmall.AppTestBase;
import com.jalvotec.groupshoppingmall.activity.WallDetailActivity;
import com.jalvotec.groupshoppingmall.server.Store;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.math.BigDecimal;

/** The wallet history (WallDetailActivity), a BasePullActivity list paged ten rows at a time. */
public class BasePullActivityTest extends AppTestBase {

    private static int rows(BasePullActivity activity) {
        return ((RBaseAdapter<?>) activity.recycleView.getAdapter()).getData().size();
    }

    /** Scrolls to the list's last row, the footer, so the footer is laid out and a pull up starts there. */
    private static void scrollToEnd(BasePullActivity activity) {
        activity.recycleView.scrollToPosition(activity.recycleView.getAdapter().getItemCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void pullingUpLoadsTheNextPageAndTheFooterTellsWhenItEnds() {
        Store.User user = loginAs("13900000001");
        for (int i = 1; i <= 12; i++) {
            store.addFlow(user, "1", true, new BigDecimal(i), "充值", null);
        }
        ActivityController<WallDetailActivity> screen = Robolectric.buildActivity(WallDetailActivity.class,
                new Intent().putExtra("cate", "")).setup();
        WallDetailActivity activity = screen.get();
        waitFor("first page", () -> activity.recycleView.getAdapter() != null);
        assertEquals(10, rows(activity));
        scrollToEnd(activity);
        assertNotNull(findText(activity.recycleView, "上拉加载更多数据..."));

        // a pull that fails offline leaves the next pull the same page
        offline(() -> BasePullFragmentTest.pull(activity.ptrlList, 300, 50));
        BasePullFragmentTest.pull(activity.ptrlList, 300, 50);
        waitFor("second page", () -> rows(activity) == 12);
        scrollToEnd(activity);
        assertNotNull(findText(activity.recycleView, "我是有底线的..."));

        // the last page turned loading more off
        BasePullFragmentTest.pull(activity.ptrlList, 300, 50);
        assertNull(findText(activity.ptrlList, "正在加载..."));

        // coming back reloads from the first page, no page twice
        screen.pause().resume();
        waitFor("reload", () -> rows(activity) == 10);
    }
}
