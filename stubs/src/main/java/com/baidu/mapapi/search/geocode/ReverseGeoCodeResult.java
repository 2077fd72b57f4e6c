// Stand-in for the Baidu map SDK search (not served by any registry): plain reverse geocode result: the location asked for, an empty address and adcode 0.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;

public class ReverseGeoCodeResult {
    private final LatLng location;

    ReverseGeoCodeResult(LatLng location) {
        this.location = location;
    }

    public String getAddress() {
        return "";
    }

    public int getAdcode() {
        return 0;
    }

    public LatLng getLocation() {
        return location;
    }
}
