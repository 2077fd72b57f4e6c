/*
 * Holds one page of messages: data.total as an int, and data.message as a list of entries with id,
 * title, content, create_at and is_read. is_read is the only field with a setter, so an entry's
 * read state can change locally after the response is loaded.
 */
package com.jalvotec.groupshoppingmall.bean;

import java.util.List;

public class MsgListBean {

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
         * A primitive int, so it reads as 0 when absent, and it may differ from the size of the
         * message list.
         */
        private int total;
        private List<MessageBean> message;

        public int getTotal() {
            return total;
        }

        public List<MessageBean> getMessage() {
            return message;
        }

        public static class MessageBean {

            private String id;
            private String title;
            private String content;
            private String create_at;
            private String is_read;

            public String getId() {
                return id;
            }

            public String getTitle() {
                return title;
            }

            public String getContent() {
                return content;
            }

            public String getCreate_at() {
                return create_at;
            }

            public String getIs_read() {
                return is_read;
            }

            /**
             * Changes only this object; nothing here sends the change to the server.
             */
            public void setIs_read(String is_read) {
                this.is_read = is_read;
            }
        }
    }
}
