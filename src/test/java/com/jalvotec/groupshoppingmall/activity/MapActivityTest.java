/*
 * Tests MapActivity's address picking, using a location set on the app and the geocoding answers
 * served in the test. The screen turns the current position into an address and lists suggestions
 * for typed text in li_address. It geocodes a picked suggestion, and on confirm returns RESULT_OK
 * with a RelayApplyVo holding the address, region code and coordinates.
 */
package com.jalvotec.groupshoppingmall.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.baidu.mapapi.map.MyLocationData;
import com.jalvotec.groupshoppingmall.AppTestBase;
import com.jalvotec.groupshoppingmall.R;
import com.jalvotec.groupshoppingmall.model.RelayApplyVo;

import org.junit.Test;

public class MapActivityTest extends AppTestBase {
    private static final String HERE = "北京市东城区安定门外大街58号";
    private static final String THERE = "杭州市西湖区文二路88号";

    @Test
    public void geocodesWhereTheMapStopsAndConfirmsASuggestedAddress() {
        // locData acts as the current position; the address shown for it must match HERE.
        app().locData = new MyLocationData.Builder().latitude(39.9560).longitude(116.4080).build();
        MapActivity map = start(MapActivity.class, null);
        waitFor("address of the location", () -> HERE.equals(text(map, R.id.tv_address)));

        ((EditText) map.findViewById(R.id.et_address_choose)).setText("文二路");
        ListView list = map.findViewById(R.id.li_address);
        waitFor("suggestions", () -> list.getVisibility() == View.VISIBLE && list.getCount() == 1);
        // Picking hides the list at once; the address then updates asynchronously.
        list.performItemClick(null, 0, 0);
        assertEquals(View.GONE, list.getVisibility());
        waitFor("address of the suggestion", () -> THERE.equals(text(map, R.id.tv_address)));

        map.findViewById(R.id.btn_confirm).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(map).getResultCode());
        RelayApplyVo info = (RelayApplyVo) shadowOf(map).getResultIntent().getSerializableExtra("info");
        assertEquals(THERE, info.address);
        // Region code and coordinates come from the picked suggestion, not from the starting
        // location.
        assertEquals("330106", info.region_code);
        assertEquals(30.2830, info.latitude, 1e-9);
        assertEquals(120.1330, info.longitude, 1e-9);
    }

    @Test
    public void blankTextHidesTheSuggestionsEvenWhenAnAnswerComesLate() {
        app().locData = new MyLocationData.Builder().latitude(39.9560).longitude(116.4080).build();
        MapActivity map = start(MapActivity.class, null);
        EditText input = map.findViewById(R.id.et_address_choose);
        input.setText("文二路");
        // The blank text replaces the first text before the looper runs, so the answer for "文二路"
        // arrives after the blank and must not reopen the list.
        input.setText("  ");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, map.findViewById(R.id.li_address).getVisibility());
    }

    @Test
    public void withNoLocationYetTheAddressIsFoundByTyping() {
        // With no locData set, picking a typed suggestion still fills the address.
        MapActivity map = start(MapActivity.class, null);
        ((EditText) map.findViewById(R.id.et_address_choose)).setText("安定门");
        ListView list = map.findViewById(R.id.li_address);
        waitFor("suggestions", () -> list.getCount() == 1);
        list.performItemClick(null, 0, 0);
        waitFor("address of the suggestion", () -> HERE.equals(text(map, R.id.tv_address)));
    }
}
