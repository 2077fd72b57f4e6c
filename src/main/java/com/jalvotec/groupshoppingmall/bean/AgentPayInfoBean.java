/*
 * Holds a response whose data carries a single text field, cate_id. Unfilled fields stay null, and
 * code stays 0.
 */
package com.jalvotec.groupshoppingmall.bean;

public class AgentPayInfoBean {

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

        private String cate_id;

        public String getCate_id() {
            return cate_id;
        }
    }
}
