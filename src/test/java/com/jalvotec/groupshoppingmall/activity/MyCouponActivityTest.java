/*
 * Seeds vouchers for a user in `store` and checks how MyCouponActivity sorts them into its three
 * pager tabs: all, unused and used. It also checks each row's state label, the `v_top` marker and
 * the validity period. The `tab` helper is shared with MyGroupActivityTest.
 */
package com.jalvotec.groupshoppingmall.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.jalvotec.groupshoppingmall.AppTestBase;
import com.jalvotec.groupshoppingmall.R;
import com.jalvotec.groupshoppingmall.server.Store;

import org.junit.Test;

import java.math.BigDecimal;

public class MyCouponActivityTest extends AppTestBase {
    /** The list of the pager's tab i, once shown. */
    static View tab(ViewPager vp, int i) {
        // Selecting the page first makes the pager create the fragment, so `instantiateItem` hands
        // back that fragment and its view is not null.
        vp.setCurrentItem(i);
        return ((Fragment) vp.getAdapter().instantiateItem(vp, i)).getView();
    }

    @Test
    public void vouchersShowUnderTheTabOfTheirStatus() {
        Store.User me = loginAs("13900000051");
        synchronized (store) {
            me.voucher = new BigDecimal("100");
            store.exchangeVoucher(me, new BigDecimal("30"), 30);
            // One voucher is flagged used straight away, which gives one row for each state.
            store.exchangeVoucher(me, new BigDecimal("20"), 30).used = true;
        }
        MyCouponActivity a = start(MyCouponActivity.class, null);
        ViewPager vp = a.findViewById(R.id.vp);
        View all = tab(vp, 0);
        View used = rowOf(all, "20");
        assertEquals("已使用", text(used, R.id.tv_use_state));
        assertEquals(View.VISIBLE, used.findViewById(R.id.v_top).getVisibility());
        View unused = rowOf(all, "30");
        assertEquals("未使用", text(unused, R.id.tv_use_state));
        // `v_top` shows only on used rows.
        assertEquals(View.GONE, unused.findViewById(R.id.v_top).getVisibility());
        // The period is shown as two dates, formed from the first ten characters of each timestamp
        // and joined by "至", running from now to now plus 30 days.
        assertEquals(Store.text(store.now()).substring(0, 10) + "至" + Store.text(store.now() + 30 * 86400L).substring(0, 10),
                text(unused, R.id.tv_time));

        // Tab 1 lists only unused vouchers and tab 2 only used ones, and each one is checked by
        // the presence of its own row and the absence of the other row.
        View unusedTab = tab(vp, 1);
        rowOf(unusedTab, "30");
        assertNull(findText(unusedTab, "20"));
        View usedTab = tab(vp, 2);
        rowOf(usedTab, "20");
        assertNull(findText(usedTab, "30"));
    }
}
