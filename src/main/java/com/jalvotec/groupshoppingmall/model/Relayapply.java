package com.jalvotec.groupshoppingmall.model;

/**
 * One relay application with title, address, logo, creation time and an int status. The status
 * values are not defined here, and an absent status reads as 0.
 */
public class Relayapply {

    private String title;
    private String address;
    private String logo;
    private String create_at;
    private int status;

    public String getTitle() {
        return title;
    }

    public String getAddress() {
        return address;
    }

    public String getLogo() {
        return logo;
    }

    public String getCreate_at() {
        return create_at;
    }

    public int getStatus() {
        return status;
    }
}
