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

    public static class MsgBean extends MessageBean {
        private int total;

        public int getTotal() {
            return total;
        }
    }
}
