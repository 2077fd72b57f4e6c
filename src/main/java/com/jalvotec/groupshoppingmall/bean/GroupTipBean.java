/*
 * Holds a response whose data.result is an object with its own text result, voucher and redpack.
 * Reading the inner value takes data.getResult().getResult().
 */
package com.jalvotec.groupshoppingmall.bean;

public class GroupTipBean {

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

        private ResultBean result;

        public ResultBean getResult() {
            return result;
        }

        public static class ResultBean {

            private String result;
            private String voucher;
            private String redpack;

            public String getResult() {
                return result;
            }

            public String getVoucher() {
                return voucher;
            }

            public String getRedpack() {
                return redpack;
            }
        }
    }
}
