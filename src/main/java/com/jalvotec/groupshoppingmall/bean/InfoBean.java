/*
 * Holds a response with data.agent, made of title, price and integral, all kept as text.
 */
package com.jalvotec.groupshoppingmall.bean;

public class InfoBean {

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

        private AgentBean agent;

        public AgentBean getAgent() {
            return agent;
        }

        public static class AgentBean {

            private String title;
            private String price;
            private String integral;

            public String getTitle() {
                return title;
            }

            public String getPrice() {
                return price;
            }

            public String getIntegral() {
                return integral;
            }
        }
    }
}
