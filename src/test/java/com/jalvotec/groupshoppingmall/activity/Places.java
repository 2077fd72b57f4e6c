package com.jalvotec.groupshoppingmall.activity;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.sug.SuggestionResult;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/**
 * The map service's place data, which the offline map stand-in has none of (it geocodes to no address and suggests
 * no points): tests answer reverse geocodes and suggestions from these few places, as the online service would.
 */
public class Places {
    /** address, adcode, latitude, longitude */
    static final String[][] ALL = {
            {"北京市东城区安定门外大街58号", "110101", "39.9560", "116.4080"},
            {"杭州市西湖区文二路88号", "330106", "30.2830", "120.1330"},
    };

    static String[] near(LatLng p) {
        for (String[] place : ALL) {
            if (p != null && Math.abs(p.latitude - Double.parseDouble(place[2])) < 0.0005
                    && Math.abs(p.longitude - Double.parseDouble(place[3])) < 0.0005) {
                return place;
            }
        }
        return null;
    }

    @Implements(value = ReverseGeoCodeResult.class, isInAndroidSdk = false)
    public static class Geocode {
        @RealObject
        ReverseGeoCodeResult real;

        @Implementation
        public String getAddress() {
            String[] place = near(real.getLocation());
            return place == null ? "" : place[0];
        }

        @Implementation
        public int getAdcode() {
            String[] place = near(real.getLocation());
            return place == null ? 0 : Integer.parseInt(place[1]);
        }
    }

    /** The places whose address holds the typed text (the stand-in passes it on as its one suggestion). */
    @Implements(value = SuggestionResult.class, isInAndroidSdk = false)
    public static class Suggestions {
        @RealObject
        SuggestionResult real;

        @Implementation
        public List<SuggestionResult.SuggestionInfo> getAllSuggestions() {
            List<SuggestionResult.SuggestionInfo> asked = ReflectionHelpers.getField(real, "suggestions");
            List<SuggestionResult.SuggestionInfo> found = new ArrayList<>();
            for (String[] place : ALL) {
                if (place[0].contains(asked.get(0).address)) {
                    SuggestionResult.SuggestionInfo info = new SuggestionResult.SuggestionInfo();
                    info.address = place[0];
                    info.pt = new LatLng(Double.parseDouble(place[2]), Double.parseDouble(place[3]));
                    found.add(info);
                }
            }
            return found;
        }
    }
}
