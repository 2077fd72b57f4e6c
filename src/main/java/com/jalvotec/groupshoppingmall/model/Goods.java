/*
 * A goods item with id, type, logo, title, price and sales, all strings and read-only.
 * RedGroupGoods reuses these fields by extending it.
 */
package com.jalvotec.groupshoppingmall.model;

public class Goods {

    private String id;
    private String type;
    private String logo;
    private String title;
    private String price;
    private String sales;

    public String getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public String getLogo() {
        return logo;
    }

    public String getTitle() {
        return title;
    }

    public String getPrice() {
        return price;
    }

    public String getSales() {
        return sales;
    }
}
