// Stand-in for the Baidu map SDK search (not served by any registry): the map service's place data, a small table of real places
// (address, adcode, latitude, longitude) in districts that the app's citys.json holds, among them those near the seed's relay
// stations. GeoCoder and SuggestionSearch answer from it.
package com.baidu.mapapi.search;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public final class PlaceTable {
    /** How far from a place a point still geocodes to it, in metres; farther is an open field. */
    private static final double NEAR_METRES = 200;

    private static final String[][] PLACES = {
            {"北京市东城区安定门外大街58号", "110101", "39.9560", "116.4080"},
            {"北京市东城区和平里北街12号", "110101", "39.958953", "116.418511"},
            {"北京市朝阳区望京街9号", "110105", "39.996794", "116.481499"},
            {"北京市海淀区中关村大街27号", "110108", "39.983424", "116.316833"},
            {"广州市天河区体育西路101号", "440106", "23.135308", "113.327144"},
            {"深圳市南山区科技园南区8号", "440305", "22.540503", "113.953416"},
            {"杭州市西湖区文三路259号", "330106", "30.280594", "120.135116"},
            {"杭州市西湖区文二路88号", "330106", "30.2830", "120.1330"},
    };

    private PlaceTable() {
    }

    /** The place nearest the point, within NEAR_METRES: {address, adcode, latitude, longitude}; null when none is. */
    public static String[] nearest(LatLng point) {
        String[] found = null;
        double best = NEAR_METRES;
        for (String[] place : PLACES) {
            double d = metres(point, position(place));
            if (d <= best) {
                best = d;
                found = place;
            }
        }
        return found;
    }

    /** The places whose address holds the keyword. */
    public static List<String[]> matching(String keyword) {
        List<String[]> found = new ArrayList<>();
        for (String[] place : PLACES) {
            if (place[0].contains(keyword)) {
                found.add(place);
            }
        }
        return found;
    }

    public static LatLng position(String[] place) {
        return new LatLng(Double.parseDouble(place[2]), Double.parseDouble(place[3]));
    }

    private static double metres(LatLng a, LatLng b) {
        double x = Math.toRadians(b.longitude - a.longitude) * Math.cos(Math.toRadians((a.latitude + b.latitude) / 2));
        double y = Math.toRadians(b.latitude - a.latitude);
        return Math.sqrt(x * x + y * y) * 6371000;
    }
}
