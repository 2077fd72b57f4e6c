/*
 * Holds a response with one address under data.address, made of id, name, phone and address. These
 * are the same four values AddressActivity returns for a picked address, but there is no
 * is_default field.
 */
package com.jalvotec.groupshoppingmall.bean;

public class DefaultBean {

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

        private AddressBean address;

        public AddressBean getAddress() {
            return address;
        }

        public static class AddressBean {

            private String id;
            private String name;
            private String phone;
            private String address;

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
        }
    }
}
