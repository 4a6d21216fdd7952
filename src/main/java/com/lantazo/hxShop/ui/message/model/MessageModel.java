/*
 * Sends the shop's message requests to the server. Each method posts the caller's map as form
 * parameters to one path under Constants.BASE_USED_URL + "message/". It then hands the
 * asynchronous reply, as a String, to the given StringCallback. The model keeps no state of its
 * own: parsing the reply and deciding what the screen shows belong to the caller.
 */
package com.lantazo.hxShop.ui.message.model;

import com.lantazo.hxShop.units.Constants;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;

import java.util.HashMap;

/**
 * Every request is tagged with this model instance. OkGo can therefore cancel all of one model's
 * pending message requests at once by that tag, and only a separate model gives a separate tag.
 */
public class MessageModel {


    /**
     * 首次收到的最新消息
     */
    public void getLatestMessageByShopId(HashMap<String, String> map, StringCallback callback) {
        // The map goes out unchanged as POST parameters, and the caller chooses its keys. The
        // presenter reads "page" back from the same map when the list replies arrive. execute
        // returns at once; the callback runs later, when a reply or a failure arrives.
        OkGo.<String>post(Constants.BASE_USED_URL + "message/getLatestMessageByShopId")
                .tag(this)
                .params(map)
                .execute(callback);

    }

    /**
     * 消息列表
     */
    public void getMessageListByShopId(HashMap<String, String> map, StringCallback callback) {
        // The request shape is identical across these methods and only the path differs, so the
        // server tells the kinds of list apart by path. The caller chooses the page through the
        // map.
        OkGo.<String>post(Constants.BASE_USED_URL + "message/getMessageListByShopId")
                .tag(this)
                .params(map)

                .execute(callback);

    }

    /**
     * 系统消息列表
     */
    public void getSysMsgListByShopId(HashMap<String, String> map, StringCallback callback) {
        OkGo.<String>post(Constants.BASE_USED_URL + "message/getSysMsgListByShopId")
                .tag(this)
                .params(map)

                .execute(callback);

    }
    /**
     * 设置店铺消息已读
     */
    public void setShopMessageRead(HashMap<String, String> map, StringCallback callback) {
        OkGo.<String>post(Constants.BASE_USED_URL + "message/setShopMessageRead")
                .tag(this)
                .params(map)

                .execute(callback);

    }
    /**
     * 获取未读消息数量
     */
    public void getUnReadMessageTotalByShopId(HashMap<String, String> map, StringCallback callback) {
        OkGo.<String>post(Constants.BASE_USED_URL + "message/getUnReadMessageTotalByShopId")
                .tag(this)
                .params(map)

                .execute(callback);

    }
    /**
     * 设置店铺消息已读
     */
    public void setAllShopBuyMsgRead(HashMap<String, String> map, StringCallback callback) {
        OkGo.<String>post(Constants.BASE_USED_URL + "message/setAllShopBuyMsgRead")
                .tag(this)
                .params(map)

                .execute(callback);

    }
    /**
     * 删除所有消息
     */
    public void deleteAllShopMsg(HashMap<String, String> map, StringCallback callback) {
        OkGo.<String>post(Constants.BASE_USED_URL + "message/deleteAllShopMsg")
                .tag(this)
                .params(map)

                .execute(callback);

    }
    /**
     * 删除所有系统消息
     */
    public void deleteAllShopSysMsg(HashMap<String, String> map, StringCallback callback) {
        OkGo.<String>post(Constants.BASE_USED_URL + "message/deleteAllShopSysMsg")
                .tag(this)
                .params(map)

                .execute(callback);

    }
    /**
     * 后台建议底部未读消息统计
     */
    public void getShopMessageTotal(HashMap<String, String> map, StringCallback callback) {
        OkGo.<String>post(Constants.BASE_USED_URL + "message/getShopMessageTotal")
                .tag(this)
                .params(map)
                .execute(callback);

    }
    /**
     * 设置所有系统消息已读
     */
    public void setAllShopSysMsgRead(HashMap<String, String> map, StringCallback callback) {
        OkGo.<String>post(Constants.BASE_USED_URL + "message/setAllShopSysMsgRead")
                .tag(this)
                .params(map)
                .execute(callback);

    }
}
