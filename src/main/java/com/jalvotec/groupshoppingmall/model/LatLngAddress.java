package com.jalvotec.groupshoppingmall.model;

/**
 * A coordinate pair with an address. Unset coordinates read as 0.0, indistinguishable from a real
 * point at 0,0.
 */
public class LatLngAddress {

    public double latitude;
    public double longitude;
    public String address;
}
