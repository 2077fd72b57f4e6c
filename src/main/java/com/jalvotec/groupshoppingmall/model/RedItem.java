package com.jalvotec.groupshoppingmall.model;

/**
 * One red-packet entry with name, money text and an is_prize int flag.
 */
public class RedItem {

    private String name;
    private String money;
    /**
     * An int, so a missing value reads as 0.
     */
    private int is_prize;

    public String getName() {
        return name;
    }

    public String getMoney() {
        return money;
    }

    public int getIs_prize() {
        return is_prize;
    }
}
