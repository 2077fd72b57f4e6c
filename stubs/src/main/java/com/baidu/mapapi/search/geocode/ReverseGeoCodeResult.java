// Stand-in for the Baidu map SDK search (not served by any registry): plain reverse geocode result: the location asked for with the address and adcode of
// the PlaceTable place nearest it, or an empty address and adcode 0 when no place is near (an open field).
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.PlaceTable;

public class ReverseGeoCodeResult {
    private final LatLng location;
    private final String[] place;

    ReverseGeoCodeResult(LatLng location) {
        this.location = location;
        this.place = location == null ? null : PlaceTable.nearest(location);
    }

    public String getAddress() {
        return place == null ? "" : place[0];
    }

    public int getAdcode() {
        return place == null ? 0 : Integer.parseInt(place[1]);
    }

    public LatLng getLocation() {
        return location;
    }
}
