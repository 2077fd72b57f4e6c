/*
 * Holds a response listing vouchers under data.voucher. Each voucher has its start and end times,
 * amount and status kept as text, so any parsing or comparison is left to the code that reads
 * them.
 */
package com.jalvotec.groupshoppingmall.bean;

import java.util.List;

public class CouponBean {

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

        private List<VoucherBean> voucher;

        public List<VoucherBean> getVoucher() {
            return voucher;
        }

        public static class VoucherBean {

            private String start_time;
            private String end_time;
            /**
             * Kept as a string, so it must be parsed before any arithmetic.
             */
            private String money;
            private String status;

            public String getStart_time() {
                return start_time;
            }

            public String getEnd_time() {
                return end_time;
            }

            public String getMoney() {
                return money;
            }

            public String getStatus() {
                return status;
            }
        }
    }
}
