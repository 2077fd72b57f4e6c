package com.jalvotec.groupshoppingmall.model;

import java.io.Serializable;

/**
 * A relay point with title, address, distance, logo and coordinates, all as strings. It is
 * Serializable, so it can be passed whole inside an Intent or Bundle. Coordinates here are text,
 * unlike the doubles in RelayApplyVo.
 */
public class Relay implements Serializable {

    private String title;
    private String address;
    /**
     * km is text; parse it before sorting by distance.
     */
    private String km;
    private String logo;
    private String latitude;
    private String longitude;

    public String getTitle() {
        return title;
    }

    public String getAddress() {
        return address;
    }

    public String getKm() {
        return km;
    }

    public String getLogo() {
        return logo;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }
}
