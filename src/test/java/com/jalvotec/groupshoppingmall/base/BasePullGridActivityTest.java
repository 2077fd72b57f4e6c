/*
 * Drives a small BasePullGridActivity subclass under Robolectric. It fills the grid through
 * setAdapter with three items and three columns. It then drags the pull layout down and up and
 * checks that each drag reaches its callback once, until setNoPull turns pulling off. The subclass
 * counts the calls and ends each refresh or load at once, so the layout is ready for the next
 * drag.
 */
package com.jalvotec.groupshoppingmall.base;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ArrayAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class BasePullGridActivityTest {

    /** No screen of the app extends BasePullGridActivity; this one counts the pulls it is told of. */
    public static class Grid extends BasePullGridActivity {
        /**
         * These counters are read by the test and are only incremented from the pull callbacks.
         */
        int refreshes;
        int loads;

        @Override
        public void onRefresh() {
            refreshes++;
            // Ends the refresh right away so the layout is not left refreshing when the next drag
            // starts.
            ptrlList.finishRefresh();
        }

        @Override
        public void onLoadMore() {
            loads++;
            ptrlList.finishLoadMore();
        }
    }

    @Test
    public void gridShowsItsItemsAndHearsPullsUntilPullingIsOff() {
        Grid grid = Robolectric.buildActivity(Grid.class).setup().get();
        grid.setAdapter(new ArrayAdapter<>(grid, android.R.layout.simple_list_item_1, Arrays.asList("苹果", "凤梨", "脐橙")), 3);
        // Runs the queued main-looper work so the grid lays out its children before they are
        // counted.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, grid.recycleView.getChildCount());
        assertEquals(3, grid.recycleView.getNumColumns());

        // A drag from 50 down to 300 should trigger one refresh, and the reverse drag one
        // load-more. After setNoPull, the same pair must leave both counters at 1.
        BasePullFragmentTest.pull(grid.ptrlList, 50, 300);
        BasePullFragmentTest.pull(grid.ptrlList, 300, 50);
        assertEquals(1, grid.refreshes);
        assertEquals(1, grid.loads);

        grid.setNoPull();
        BasePullFragmentTest.pull(grid.ptrlList, 50, 300);
        BasePullFragmentTest.pull(grid.ptrlList, 300, 50);
        assertEquals(1, grid.refreshes);
        assertEquals(1, grid.loads);
    }
}
