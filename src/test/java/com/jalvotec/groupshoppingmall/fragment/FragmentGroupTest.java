package com.jalvotec.groupshoppingmall.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.jalvotec.groupshoppingmall.AppTestBase;
import com.jalvotec.groupshoppingmall.R;
import com.jalvotec.groupshoppingmall.activity.GroupActivity;

import org.junit.Test;

public class FragmentGroupTest extends AppTestBase {
    /** Scrolls the list to its end and pulls up past the footer, as a finger would. */
    private void pullUp(FragmentGroup f) {
        RecyclerView list = f.getView().findViewById(R.id.recycle_view);
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        waitFor("end of list", () -> !list.canScrollVertically(1));
        View layout = f.ptrlList;
        float x = layout.getWidth() / 2f;
        float y = layout.getHeight() - 10;
        long t = SystemClock.uptimeMillis();
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        float[] ys = {y, y - 40, y - 300, y - 300};
        for (int i = 0; i < actions.length; i++) {
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, actions[i], x, ys[i], 0));
        }
    }

    @Test
    public void loadMoreAddsTheNextPageAndTheLastPageTurnsItOff() {
        GroupActivity a = start(GroupActivity.class, null);
        rowOf(a.findViewById(R.id.vp), "烟台红富士苹果 5斤装");
        FragmentGroup f = null;
        for (Fragment each : a.getSupportFragmentManager().getFragments()) {
            if (each instanceof FragmentGroup && "1".equals(((FragmentGroup) each).getType())) {
                f = (FragmentGroup) each;
            }
        }
        FragmentGroup first = f;
        assertEquals(10, first.adapter.getData().size());
        assertNotNull(findText(first.adapter.getFooterLayout(), "上拉加载更多数据..."));

        pullUp(first);
        waitFor("page 2", () -> first.adapter.getData().size() == 12);
        assertNotNull(findText(first.adapter.getFooterLayout(), "我是有底线的..."));
        pullUp(first);
        waitFor("idle", () -> true);
        assertEquals(2, first.page);
        assertEquals(12, first.adapter.getData().size());
    }
}
