/*
 * Tests paging in the list fragments hosted by view pagers: a pull up at the footer loads the next
 * rows, the last page changes the footer text and turns load-more off, and a pull down reloads the
 * first page. pull sends a synthetic touch gesture to a PullToRefreshLayout and is also used by
 * the activity test; rows counts the adapter's data and scrollTo idles the looper so the scroll
 * takes effect. The second test seeds twelve orders, groups and vouchers so three screens each
 * fail one page offline and then load it.
 */
package com.jalvotec.groupshoppingmall.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.jalvotec.groupshoppingmall.AppTestBase;
import com.jalvotec.groupshoppingmall.R;
import com.jalvotec.groupshoppingmall.activity.CouponNewActivity;
import com.jalvotec.groupshoppingmall.activity.GroupActivity;
import com.jalvotec.groupshoppingmall.activity.MyGroupActivity;
import com.jalvotec.groupshoppingmall.activity.MyOrderActivity;
import com.jalvotec.groupshoppingmall.server.Store;
import com.obvotra.glib.adapter.MyPageAdapter;
import com.obvotra.glib.widget.pulltorefresh.PullToRefreshLayout;

import org.junit.Test;

import java.math.BigDecimal;

public class BasePullFragmentTest extends AppTestBase {

    /** A finger pulled from one height to another and let go. */
    public static void pull(PullToRefreshLayout layout, float from, float to) {
        long t = SystemClock.uptimeMillis();
        // The first move goes 30 pixels toward the target so the layout sees the direction before
        // the jump to the end point.
        float step = to > from ? 30 : -30;
        // Down at from, a small step, the full move to to, and up at to; for 300 to 50 that is
        // 300, 270, 50, 50.
        float[] ys = {from, from + step, to, to};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < ys.length; i++) {
            // Events share one down time and are 20 ms apart, all at x 100 with meta state 0.
            MotionEvent e = MotionEvent.obtain(t, t + i * 20, actions[i], 100, ys[i], 0);
            layout.dispatchTouchEvent(e);
            e.recycle();
        }
    }

    static int rows(BasePullFragment fragment) {
        return ((RBaseAdapter<?>) fragment.recycleView.getAdapter()).getData().size();
    }

    static void scrollTo(BasePullFragment fragment, int position) {
        fragment.recycleView.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void pullingUpPagesTheListAndPullingDownStartsAgain() {
        GroupActivity activity = start(GroupActivity.class, null);
        ViewPager vp = activity.findViewById(R.id.vp);
        waitFor("zone tabs", () -> vp.getAdapter() != null);
        BasePullFragment list = (BasePullFragment) ((MyPageAdapter) vp.getAdapter()).getItem(0);
        waitFor("first page", () -> list.recycleView.getAdapter() != null);
        assertEquals(10, rows(list));
        TextView foot = list.foot.findViewById(R.id.tv_tips);
        assertEquals("上拉加载更多数据...", foot.getText().toString());

        // Scrolls to the footer row so the pull up starts at the end of the list.
        scrollTo(list, list.recycleView.getAdapter().getItemCount() - 1);
        pull(list.ptrlList, 300, 50);
        // The loading text shows while the second page is being fetched.
        assertNotNull(findText(list.ptrlList, "正在加载..."));
        waitFor("second page", () -> rows(list) == 12);
        assertEquals("我是有底线的...", foot.getText().toString());

        // the last page turned loading more off: another pull up loads nothing
        pull(list.ptrlList, 300, 50);
        assertNull(findText(list.ptrlList, "正在加载..."));
        // Back at the top, a pull down restarts from the first page and resets the footer text.
        scrollTo(list, 0);
        pull(list.ptrlList, 50, 300);
        waitFor("first page again", () -> rows(list) == 10);
        assertEquals("上拉加载更多数据...", ((TextView) list.foot.findViewById(R.id.tv_tips)).getText().toString());
    }

    /** The tab's list of twelve: a pull up while the phone is offline fails; back online, the next pull shows the rest. */
    private void failedPageLoadsOnTheNextPull(ViewPager vp, int tab) {
        vp.setCurrentItem(tab);
        // Asks the pager's adapter for the fragment at this tab, the list the test then pulls on.
        BasePullFragment list = (BasePullFragment) vp.getAdapter().instantiateItem(vp, tab);
        waitFor("first page", () -> list.recycleView.getAdapter() != null && rows(list) == 10);
        // Position 10 is the footer, right after the ten rows of the first page.
        scrollTo(list, 10);
        offline(() -> pull(list.ptrlList, 300, 50));
        pull(list.ptrlList, 300, 50);
        waitFor("second page", () -> rows(list) == 12);
    }

    @Test
    public void aPageThatFailedToLoadShowsOnTheNextPull() {
        Store.User me = loginAs("13900000091");
        synchronized (store) {
            // Twelve voucher units pay for twelve exchanges of one each, so each of the three
            // lists gets twelve entries.
            me.voucher = new BigDecimal("12");
            for (int i = 1; i <= 12; i++) {
                addOrder(me, "31", 2);
                store.openGroup(me, store.goods(String.valueOf(i)));
                store.exchangeVoucher(me, BigDecimal.ONE, 30);
            }
        }
        failedPageLoadsOnTheNextPull(start(MyOrderActivity.class, null).findViewById(R.id.vp), 0);
        failedPageLoadsOnTheNextPull(start(MyGroupActivity.class, null).findViewById(R.id.vp), 0);
        // On the coupon screen the list of twelve is on the second tab, index 1.
        failedPageLoadsOnTheNextPull(start(CouponNewActivity.class, null).findViewById(R.id.vp), 1);
    }
}
