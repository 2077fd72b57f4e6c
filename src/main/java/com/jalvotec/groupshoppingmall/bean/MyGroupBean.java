/*
 * Holds a response envelope: an int code, a message and a data object whose goods list gives id,
 * type, logo, title, price and status per item, all as strings. There are only getters, so every
 * value comes from whatever fills the private fields, and any field left unset reads as 0 or null.
 */
package com.jalvotec.groupshoppingmall.bean;

import java.util.List;

public class MyGroupBean {

    private int code;
    private String msg;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private List<GoodsBean> goods;

        public List<GoodsBean> getGoods() {
            return goods;
        }

        public static class GoodsBean {

            private String id;
            private String type;
            private String logo;
            private String title;
            /**
             * Price is kept as text, so parse it before doing any arithmetic or comparison.
             */
            private String price;
            private String status;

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

            public String getStatus() {
                return status;
            }
        }
    }
}
