package com.lantazo.hxShop.ui.bean;

/**
 * The whole reply of message/getLatestMessageByShopId: the newest goods-order and system
 * message, each null when there is none.
 */
public class LatestMessageBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private MsgBean goods;
        private MsgBean system;

        public MsgBean getGoods() {
            return goods;
        }

        public MsgBean getSystem() {
            return system;
        }
    }

    public static class MsgBean {
        private String title;
        private String content;
        private long create_time;
        private int total;

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        public long getCreate_time() {
            return create_time;
        }

        public int getTotal() {
            return total;
        }
    }
}
