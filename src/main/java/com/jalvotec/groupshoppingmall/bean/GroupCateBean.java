/*
 * Holds a response listing categories under data.cate, each a pair of text id and name.
 */
package com.jalvotec.groupshoppingmall.bean;

import java.util.List;

public class GroupCateBean {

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

        private List<CateBean> cate;

        public List<CateBean> getCate() {
            return cate;
        }

        /**
         * Both values are strings, so a numeric id must be parsed by the reader.
         */
        public static class CateBean {

            private String id;
            private String name;

            public String getId() {
                return id;
            }

            public String getName() {
                return name;
            }
        }
    }
}
