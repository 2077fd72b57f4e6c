/*
 * Holds a response envelope whose data is a list of goods found by a search. Each item has the
 * display fields also seen in Goods (id, type, logo, title, price, sales) plus integral, voucher
 * and original_price. All fields are strings, so numeric use needs parsing, and missing values
 * read as null.
 */
package com.jalvotec.groupshoppingmall.bean;

import java.util.List;

public class SearchResultBean {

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
             * price and original_price are both text; showing a discount means parsing both first.
             */
            private String price;
            private String sales;
            /**
             * integral and voucher are kept as text per item, with no unit or range fixed here.
             */
            private String integral;
            private String voucher;
            private String original_price;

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

            public String getIntegral() {
                return integral;
            }

            public String getVoucher() {
                return voucher;
            }

            public String getOriginal_price() {
                return original_price;
            }
        }
    }
}
