/*
 * Tests MapListActivity, which lists relay stations and starts navigation to one through an
 * installed map app. install() registers a package with the shadow package manager so the screen
 * can find that app. Navigation prefers com.baidu.BaiduMap with a baidumap URI holding the point
 * as given. It falls back to com.autonavi.minimap with converted coordinates, and toasts when
 * neither package is installed.
 */
package com.jalvotec.groupshoppingmall.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.google.gson.Gson;
import com.jalvotec.groupshoppingmall.AppTestBase;
import com.jalvotec.groupshoppingmall.R;
import com.jalvotec.groupshoppingmall.model.Relay;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;

public class MapListActivityTest extends AppTestBase {
    /** Opened as PovertyHelpActivity opens it: the tapped station's position and the stations listed. */
    private MapListActivity open() {
        // The JSON uses unquoted keys and single quotes, which Gson's lenient parsing accepts.
        Relay[] relays = new Gson().fromJson("[{title:'东城和平里驿站',latitude:'39.958953',longitude:'116.418511'},"
                + "{title:'西湖文三路驿站',latitude:'30.280594',longitude:'120.135116'}]", Relay[].class);
        Bundle extras = new Bundle();
        // The starting position is the first station's, so navigating before any pick targets that
        // station.
        extras.putDouble("lat", 39.958953);
        extras.putDouble("lon", 116.418511);
        extras.putSerializable("list", new ArrayList<>(Arrays.asList(relays)));
        return start(MapListActivity.class, new Intent(app(), MapListActivity.class).putExtras(extras));
    }

    private void install(String pkg) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        shadowOf(app().getPackageManager()).installPackage(info);
    }

    @Test
    public void picksAStationFromTheListAndNavigatesToIt() {
        install("com.baidu.BaiduMap");
        MapListActivity map = open();
        ListView list = map.findViewById(R.id.li_address);
        // The catalog button shows the list, and idling lets its rows appear.
        map.findViewById(R.id.la_catalog).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, list.getVisibility());
        assertNotNull(findText(list, "西湖文三路驿站"));
        // Picking row 1 selects the second station and hides the list; navigation then uses that
        // station's coordinates.
        list.performItemClick(null, 1, 1);
        assertEquals(View.GONE, list.getVisibility());

        map.findViewById(R.id.la_navigation).performClick();
        assertEquals("baidumap://map/geocoder?location=30.280594,120.135116", nextStarted().getDataString());
        // The apply button opens ApplyHeaderActivity.
        map.findViewById(R.id.la_apply).performClick();
        waitForStart(ApplyHeaderActivity.class);
    }

    @Test
    public void navigatesWithTheInstalledMapAppBaiduFirst() {
        MapListActivity map = open();
        View go = map.findViewById(R.id.la_navigation);
        go.performClick();
        // With no map package installed, navigation only toasts and starts nothing.
        assertEquals("未安装地图", lastToast());
        assertNull(nextStarted());

        install("com.autonavi.minimap");
        go.performClick();
        Intent gaode = nextStarted();
        // The Intent is pinned to that package and uses the androidamap scheme.
        assertEquals("com.autonavi.minimap", gaode.getPackage());
        Uri navi = gaode.getData();
        assertEquals("androidamap", navi.getScheme());
        // Gaode takes GCJ-02: the BD-09 point moves about 0.006 south and 0.0065 west
        assertEquals(39.9530, Double.parseDouble(navi.getQueryParameter("lat")), 0.001);
        assertEquals(116.4120, Double.parseDouble(navi.getQueryParameter("lon")), 0.001);

        // Once com.baidu.BaiduMap is also installed it is chosen first, and the point is passed
        // unchanged.
        install("com.baidu.BaiduMap");
        go.performClick();
        assertEquals("baidumap://map/geocoder?location=39.958953,116.418511", nextStarted().getDataString());
    }
}
