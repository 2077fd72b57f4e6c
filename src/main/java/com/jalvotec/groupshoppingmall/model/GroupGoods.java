/*
 * A named group of goods, read from the group_goods list of IndexBean. The goods list is null when
 * absent.
 */
package com.jalvotec.groupshoppingmall.model;

import java.util.List;

public class GroupGoods {

    private String id;
    private String name;
    private List<Goods> goods;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public List<Goods> getGoods() {
        return goods;
    }
}
