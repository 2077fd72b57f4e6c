/*
 * Describes the address list response that AddressActivity reads. data is a list of entries with
 * id, name, phone, address and is_default, all as text, and AddressActivity treats a null list as
 * empty.
 */
package com.jalvotec.groupshoppingmall.bean;

import java.util.List;

public class AddressListBean {

    private int code;
    private String msg;
    private List<DataBean> data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        private String id;
        private String name;
        private String phone;
        private String address;
        /**
         * AddressActivity treats only "1" as marking the default address.
         */
        private String is_default;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getPhone() {
            return phone;
        }

        public String getAddress() {
            return address;
        }

        public String getIs_default() {
            return is_default;
        }
    }
}
