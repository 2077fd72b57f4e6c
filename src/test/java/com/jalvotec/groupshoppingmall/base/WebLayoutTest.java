/*
 * Builds a WebLayout inside a plain Activity and confirms its WebView sits directly in the
 * PullToRefreshLayout returned by getLayout. A listener that counts both callbacks is attached,
 * then a down drag and an up drag are made. The count must stay at 0, so the layout neither
 * refreshes nor loads more even when a listener is set.
 */
package com.jalvotec.groupshoppingmall.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;

import com.obvotra.glib.widget.pulltorefresh.OnPullRefreshListener;
import com.obvotra.glib.widget.pulltorefresh.PullToRefreshLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WebLayoutTest {

    @Test
    public void webPageSitsInALayoutThatNeverPulls() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WebLayout web = new WebLayout(activity);
        PullToRefreshLayout layout = (PullToRefreshLayout) web.getLayout();
        assertSame(layout, web.getWebView().getParent());
        // A one-element array lets the anonymous listener change the count, since captured locals
        // must be effectively final.
        int[] heard = {0};
        layout.setOnPullRefreshListener(new OnPullRefreshListener() {
            @Override
            public void onRefresh() {
                heard[0]++;
            }

            @Override
            public void onLoadMore() {
                heard[0]++;
            }
        });
        BasePullFragmentTest.pull(layout, 50, 300);
        BasePullFragmentTest.pull(layout, 300, 50);
        assertEquals(0, heard[0]);
    }
}
