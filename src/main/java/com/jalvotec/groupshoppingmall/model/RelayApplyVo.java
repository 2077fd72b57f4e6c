package com.jalvotec.groupshoppingmall.model;

import java.io.Serializable;

/**
 * A Serializable set of region code, address and double coordinates, with public mutable fields.
 */
public class RelayApplyVo implements Serializable {

    public String region_code;
    public String address;
    public double latitude;
    public double longitude;
}
