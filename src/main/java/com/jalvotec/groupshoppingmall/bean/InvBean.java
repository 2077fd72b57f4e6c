/*
 * Holds a response whose data carries a list of banner strings and a single url string.
 */
package com.jalvotec.groupshoppingmall.bean;

import java.util.List;

public class InvBean {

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

        private List<String> banner;
        private String url;

        public List<String> getBanner() {
            return banner;
        }

        public String getUrl() {
            return url;
        }
    }
}
