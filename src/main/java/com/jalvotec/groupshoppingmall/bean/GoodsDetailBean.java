/*
 * Holds a product detail response. data.goods carries the product's text fields and its image
 * list, and data.group lists groups, each with id, headimg, nickname, residue and end_time. Price,
 * original_price, sales and integral all stay strings, so they must be parsed before any
 * arithmetic or comparison. Unfilled object and list fields stay null rather than empty, so
 * callers that iterate image or group, or read fields of goods, must check for null first. code
 * and end_time are primitives and read as 0 when absent.
 */
package com.jalvotec.groupshoppingmall.bean;

import java.util.List;

public class GoodsDetailBean {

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

        private GoodsBean goods;
        /**
         * Null when the response has no group array, which is different from an empty list.
         */
        private List<GroupBean> group;

        public GoodsBean getGoods() {
            return goods;
        }

        public List<GroupBean> getGroup() {
            return group;
        }

        public static class GoodsBean {

            private String title;
            private String price;
            private String sales;
            private String content;
            /**
             * An ordered list of image strings, or null when absent.
             */
            private List<String> image;
            private String type;
            private String original_price;
            private String integral;
            private String logo;
            /**
             * Text, like the other goods fields; nothing here parses it.
             */
            private String voucher;

            public String getTitle() {
                return title;
            }

            public String getPrice() {
                return price;
            }

            public String getSales() {
                return sales;
            }

            public String getContent() {
                return content;
            }

            public List<String> getImage() {
                return image;
            }

            public String getType() {
                return type;
            }

            public String getOriginal_price() {
                return original_price;
            }

            public String getIntegral() {
                return integral;
            }

            public String getLogo() {
                return logo;
            }

            public String getVoucher() {
                return voucher;
            }
        }

        public static class GroupBean {

            private String id;
            private String headimg;
            private String nickname;
            private String residue;
            /**
             * The only numeric field in a group entry. As a primitive long, a missing value reads
             * as 0 rather than null.
             */
            private long end_time;

            public String getId() {
                return id;
            }

            public String getHeadimg() {
                return headimg;
            }

            public String getNickname() {
                return nickname;
            }

            public String getResidue() {
                return residue;
            }

            public long getEnd_time() {
                return end_time;
            }
        }
    }
}
