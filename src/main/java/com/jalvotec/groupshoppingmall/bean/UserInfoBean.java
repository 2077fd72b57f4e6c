/*
 * Holds the user-centre response: code, message, and data with four parts. These are the user
 * profile and balances, counts of orders by stage, a group-buy total with a frozen amount, and an
 * integral_rate string. Profile and money values are strings, while the order counts are ints.
 * With no setters, unset ints read as 0 and unset objects or strings read as null, so check
 * getUser(), getOrder() and getTuan() before chaining calls on them.
 */
package com.jalvotec.groupshoppingmall.bean;

public class UserInfoBean {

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

        private UserBean user;
        private OrderBean order;
        private TuanBean tuan;
        /**
         * integral_rate sits on DataBean itself, beside integral_to_ratio on the user; the two are
         * separate values.
         */
        private String integral_rate;

        public UserBean getUser() {
            return user;
        }

        public OrderBean getOrder() {
            return order;
        }

        public TuanBean getTuan() {
            return tuan;
        }

        public String getIntegral_rate() {
            return integral_rate;
        }

        public static class UserBean {

            private String nickname;
            private String headimg;
            private String phone;
            private String sex;
            private String birthday;
            /**
             * balance, integral, integral_donate and voucher are text amounts; parse them before
             * arithmetic.
             */
            private String balance;
            private String integral;
            private String integral_donate;
            private String integral_to_ratio;
            /**
             * fuli_red and gong_red are separate string amounts, kept exactly as received.
             */
            private String fuli_red;
            private String gong_red;
            private String voucher;

            public String getNickname() {
                return nickname;
            }

            public String getHeadimg() {
                return headimg;
            }

            public String getPhone() {
                return phone;
            }

            public String getSex() {
                return sex;
            }

            public String getBirthday() {
                return birthday;
            }

            public String getBalance() {
                return balance;
            }

            public String getIntegral() {
                return integral;
            }

            public String getIntegral_donate() {
                return integral_donate;
            }

            public String getIntegral_to_ratio() {
                return integral_to_ratio;
            }

            public String getFuli_red() {
                return fuli_red;
            }

            public String getGong_red() {
                return gong_red;
            }

            public String getVoucher() {
                return voucher;
            }
        }

        public static class OrderBean {

            /**
             * wait, ship and receipt are ints, so an absent value reads as 0 and cannot be told
             * apart from a true zero count.
             */
            private int wait;
            private int ship;
            private int receipt;

            public int getWait() {
                return wait;
            }

            public int getShip() {
                return ship;
            }

            public int getReceipt() {
                return receipt;
            }
        }

        public static class TuanBean {

            /**
             * total and freeze are both text; an available amount would have to be computed by
             * parsing both.
             */
            private String total;
            private String freeze;

            public String getTotal() {
                return total;
            }

            public String getFreeze() {
                return freeze;
            }
        }
    }
}
