/*
 * Holds the home screen payload: banner images, one notice, advert images, the red-packet group
 * goods, and named goods groups. Each list is null when absent from the source, so check it before
 * iterating. BannerBean and IndexAdvBean each carry only an image string.
 */
package com.jalvotec.groupshoppingmall.model;

import java.util.List;

public class IndexBean {

    private List<BannerBean> banner;
    private NoticeBean notice;
    private List<IndexAdvBean> index_adv;
    /**
     * Items are RedGroupGoods, which share Goods' fields, kept in their own list apart from
     * group_goods.
     */
    private List<RedGroupGoods> red_group_goods;
    private List<GroupGoods> group_goods;

    public List<BannerBean> getBanner() {
        return banner;
    }

    public NoticeBean getNotice() {
        return notice;
    }

    public List<IndexAdvBean> getIndex_adv() {
        return index_adv;
    }

    public List<RedGroupGoods> getRed_group_goods() {
        return red_group_goods;
    }

    public List<GroupGoods> getGroup_goods() {
        return group_goods;
    }

    public static class BannerBean {

        private String image;

        public String getImage() {
            return image;
        }
    }

    public static class NoticeBean {

        private String title;
        private String content;

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }
    }

    public static class IndexAdvBean {

        private String image;

        public String getImage() {
            return image;
        }
    }
}
