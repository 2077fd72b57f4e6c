/*
 * Holds a response with data.express, an ordered list of entries, each with a context text and a
 * time text.
 */
package com.jalvotec.groupshoppingmall.bean;

import java.util.List;

public class LogInfoBean {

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

        private List<ExpressBean> express;

        public List<ExpressBean> getExpress() {
            return express;
        }

        public static class ExpressBean {

            /**
             * A plain string, not an Android Context.
             */
            private String context;
            private String time;

            public String getContext() {
                return context;
            }

            public String getTime() {
                return time;
            }
        }
    }
}
