/*
 * Places the device through the `groupshoppingmall.location` system property, then checks
 * PovertyHelpActivity's station list. The first test checks order by distance, the distance and
 * address labels, and that a tapped row opens MapListActivity. The second test checks paging by
 * ten, stopping load-more at the end, reloading on resume, and the search field. `controller` is
 * kept so a test can pause and resume the screen.
 */
package com.jalvotec.groupshoppingmall.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.jalvotec.groupshoppingmall.AppTestBase;
import com.jalvotec.groupshoppingmall.R;
import com.jalvotec.groupshoppingmall.model.Relay;
import com.obvotra.glib.widget.pulltorefresh.OnPullRefreshListener;
import com.obvotra.glib.widget.pulltorefresh.PullToRefreshLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PovertyHelpActivityTest extends AppTestBase {
    private ActivityController<PovertyHelpActivity> controller;

    private PovertyHelpActivity open() {
        // The property is set before the activity is built, so it is in place for the first load.
        System.setProperty("groupshoppingmall.location", "39.9600,116.4200");
        controller = Robolectric.buildActivity(PovertyHelpActivity.class).setup();
        return controller.get();
    }

    @SuppressWarnings("unchecked")
    private static List<String> titles(PovertyHelpActivity screen) {
        RecyclerView list = screen.findViewById(R.id.recycle_view);
        List<String> titles = new ArrayList<>();
        // Until the adapter is a BaseQuickAdapter there is no data, and an empty list comes back.
        if (list.getAdapter() instanceof BaseQuickAdapter) {
            for (Relay r : ((BaseQuickAdapter<Relay, ?>) list.getAdapter()).getData()) titles.add(r.getTitle());
        }
        return titles;
    }

    @Test
    public void listsStationsNearestFirstAndOpensTheMapList() {
        PovertyHelpActivity screen = open();
        View first = rowOf(screen.getWindow().getDecorView(), "东城和平里驿站");
        // Seen from 39.96, 116.42, the nearest seeded station shows as 0.17km away.
        assertEquals("距我0.17km", text(first, R.id.tv_money));
        assertEquals("北京市东城区和平里北街12号", text(first, R.id.tv_time));
        assertEquals(Arrays.asList("东城和平里驿站", "朝阳望京驿站", "海淀中关村驿站", "西湖文三路驿站", "天河体育西驿站", "南山科技园驿站"),
                titles(screen));

        rowOf(screen.getWindow().getDecorView(), "朝阳望京驿站").performClick();
        Intent map = waitForStart(MapListActivity.class);
        // The map screen gets the tapped station's coordinates, along with all six loaded
        // stations.
        assertEquals(39.996794, map.getDoubleExtra("lat", 0), 1e-9);
        assertEquals(116.481499, map.getDoubleExtra("lon", 0), 1e-9);
        assertEquals(6, ((List<?>) map.getSerializableExtra("list")).size());
    }

    @Test
    public void pagesTenAtATimeAndSearchesTheTypedText() {
        for (int i = 1; i <= 8; i++) {
            // String concatenation gives latitudes 39.961 to 39.968, all close to the device, so
            // the eight sort ahead of the six seeded stations.
            addRelay(null, "附近驿站" + i, "39.96" + i, "116.42", 1);
        }
        PovertyHelpActivity screen = open();
        // Eight added stations plus six seeded ones make fourteen, so page one holds ten.
        waitFor("first page", () -> titles(screen).size() == 10);
        PullToRefreshLayout pull = screen.findViewById(R.id.ptrl_list);
        assertTrue(ReflectionHelpers.<Boolean>getField(pull, "mCanLoadMore"));
        ReflectionHelpers.<OnPullRefreshListener>getField(pull, "mListener").onLoadMore();
        waitFor("second page", () -> titles(screen).size() == 14);
        assertEquals("南山科技园驿站", titles(screen).get(13));
        // The second page holds four, fewer than ten, and load-more is turned off.
        assertFalse(ReflectionHelpers.<Boolean>getField(pull, "mCanLoadMore"));
        controller.pause().resume();
        // Resuming drops back to the first page of ten.
        waitFor("page 1 again", () -> titles(screen).size() == 10);

        ((EditText) screen.findViewById(R.id.et_yz_search)).setText("西湖");
        screen.findViewById(R.id.tv_yz_search).performClick();
        waitFor("search", () -> titles(screen).equals(Arrays.asList("西湖文三路驿站")));
        ((EditText) screen.findViewById(R.id.et_yz_search)).setText("无此驿站");
        screen.findViewById(R.id.tv_yz_search).performClick();
        // With no match the list is empty and shows the 暂无数据 empty view.
        waitFor("no match", () -> titles(screen).isEmpty() && findText(screen.findViewById(R.id.recycle_view), "暂无数据") != null);
    }
}
