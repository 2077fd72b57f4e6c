/*
 * Holds a response envelope whose data pairs a num string with a team list, where each member
 * gives nickname, phone and consume as strings. There are no setters, so fields keep Java defaults
 * (0 or null) unless they are filled from outside.
 */
package com.jalvotec.groupshoppingmall.bean;

import java.util.List;

public class MyTeamBean {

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

        /**
         * num is separate text, and nothing here ties it to the size of the team list.
         */
        private String num;
        private List<TeamBean> team;

        public String getNum() {
            return num;
        }

        public List<TeamBean> getTeam() {
            return team;
        }

        public static class TeamBean {

            private String nickname;
            private String phone;
            private String consume;

            public String getNickname() {
                return nickname;
            }

            public String getPhone() {
                return phone;
            }

            public String getConsume() {
                return consume;
            }
        }
    }
}
