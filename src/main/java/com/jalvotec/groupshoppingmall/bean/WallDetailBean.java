/*
 * Holds a response envelope whose data is a list of records, each with category, remark, creation
 * time, order number, a "do" value and an amount. Gson annotations map the JSON names onto these
 * fields. Every record field is a string.
 */
package com.jalvotec.groupshoppingmall.bean;

import com.google.gson.annotations.SerializedName;
import java.util.List;

public class WallDetailBean {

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

        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        public static class ListBean {

            private String cate;
            private String remark;
            private String create_at;
            private String order_no;
            /**
             * The JSON key "do" is a Java keyword and cannot be a field name, so this maps it onto
             * doX. The getter name may change freely, but removing the annotation leaves doX
             * always null.
             */
            @SerializedName("do")
            private String doX;
            /**
             * num is text; parse it before summing records.
             */
            private String num;

            public String getCate() {
                return cate;
            }

            public String getRemark() {
                return remark;
            }

            public String getCreate_at() {
                return create_at;
            }

            public String getOrder_no() {
                return order_no;
            }

            public String getDoX() {
                return doX;
            }

            public String getNum() {
                return num;
            }
        }
    }
}
