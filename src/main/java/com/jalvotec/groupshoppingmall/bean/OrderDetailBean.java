/*
 * Holds the response for one order: code, message, and data wrapping a single order object. The
 * order mixes group-buy state, delivery contact, goods display fields, pricing and timing. Every
 * field is a string except end_time, which is a long, so only end_time can be compared numerically
 * without parsing. With no setters, unset fields read as null, or 0 for end_time.
 */
package com.jalvotec.groupshoppingmall.bean;

public class OrderDetailBean {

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

        private OrderBean order;

        public OrderBean getOrder() {
            return order;
        }

        public static class OrderBean {

            /**
             * order_type, group_result, group_status and status are four separate strings. Their
             * allowed values are not defined here, so compare them as text exactly as they arrive.
             */
            private String order_type;
            private String group_result;
            private String group_status;
            private String status;
            private String express_name;
            private String express_phone;
            private String express_address;
            private String goods_logo;
            /**
             * pay_price is text and must be parsed before any sum with voucher_price.
             */
            private String pay_price;
            private String goods_title;
            /**
             * order_no is the identifier this detail form carries; the list form in OrderListBean
             * has id instead and no order_no.
             */
            private String order_no;
            private String create_at;
            private String pay_type;
            /**
             * residue stays a string even though end_time next to it is numeric.
             */
            private String residue;
            /**
             * Its unit is not fixed by this class, so check what produces it before comparing it
             * with a clock.
             */
            private long end_time;
            /**
             * Like pay_price, voucher_price is text and must be parsed before arithmetic.
             */
            private String voucher_price;

            public String getOrder_type() {
                return order_type;
            }

            public String getGroup_result() {
                return group_result;
            }

            public String getGroup_status() {
                return group_status;
            }

            public String getStatus() {
                return status;
            }

            public String getExpress_name() {
                return express_name;
            }

            public String getExpress_phone() {
                return express_phone;
            }

            public String getExpress_address() {
                return express_address;
            }

            public String getGoods_logo() {
                return goods_logo;
            }

            public String getPay_price() {
                return pay_price;
            }

            public String getGoods_title() {
                return goods_title;
            }

            public String getOrder_no() {
                return order_no;
            }

            public String getCreate_at() {
                return create_at;
            }

            public String getPay_type() {
                return pay_type;
            }

            public String getResidue() {
                return residue;
            }

            public long getEnd_time() {
                return end_time;
            }

            public String getVoucher_price() {
                return voucher_price;
            }
        }
    }
}
