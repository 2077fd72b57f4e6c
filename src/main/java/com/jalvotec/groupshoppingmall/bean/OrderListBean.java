/*
 * Holds a response envelope whose data is a list of order summaries. Each summary carries an id,
 * the goods logo and title, the paid price, the group-buy and overall state strings, and the
 * residue and end time. These fields are a subset of those in OrderDetailBean plus id, so a list
 * row can show state without fetching the detail.
 */
package com.jalvotec.groupshoppingmall.bean;

import java.util.List;

public class OrderListBean {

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

        private List<OrderBean> order;

        public List<OrderBean> getOrder() {
            return order;
        }

        public static class OrderBean {

            /**
             * id exists only in this list form; OrderDetailBean carries order_no and no id.
             */
            private String id;
            private String goods_logo;
            private String goods_title;
            private String pay_price;
            /**
             * The state strings have no fixed values in this class, so compare them as text.
             */
            private String order_type;
            private String group_status;
            private String group_result;
            private String status;
            private String residue;
            /**
             * end_time is the only numeric field; residue beside it stays a string.
             */
            private long end_time;

            public String getId() {
                return id;
            }

            public String getGoods_logo() {
                return goods_logo;
            }

            public String getGoods_title() {
                return goods_title;
            }

            public String getPay_price() {
                return pay_price;
            }

            public String getOrder_type() {
                return order_type;
            }

            public String getGroup_status() {
                return group_status;
            }

            public String getGroup_result() {
                return group_result;
            }

            public String getStatus() {
                return status;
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
