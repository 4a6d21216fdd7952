/*
 * Wraps the shop app's server calls as one method per endpoint. Each method builds an OkGo POST
 * from a base URL constant plus a path, attaches the caller's parameter map as form fields, and
 * hands the callback to execute, so the response arrives later through that callback. Shop, order,
 * cash-account, feedback and messaging calls sit under Constants.BASE_URL, while every used-goods
 * call from getRecommendGoods onward sits under Constants.BASE_USED_URL. The class keeps no state
 * of its own, and every request is tagged with the model instance. Only upDateShopInfo and
 * submitFeedback also upload files, and only getScrollBubble sends no parameter map.
 */
package com.lantazo.hxShop.ui.my.model;

import com.lantazo.hxShop.units.Constants;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.PostRequest;

import java.io.File;
import java.util.HashMap;
import java.util.List;

/**
 * One instance can serve many calls. Because each request carries the instance as its tag, a
 * caller holding it can cancel all of its pending requests at once through OkGo's cancel-by-tag.
 */
public class MyModel {

    /**
     * description : 设置营业状态
     */
    public void upDateWorking(HashMap<String, String> map, final StringCallback callback) {
        // The URL is plain string concatenation and the path has no leading slash, so any
        // separator has to come from BASE_URL; the same pattern holds for every endpoint below.
        PostRequest<String> postRequest=OkGo.<String>post(Constants.BASE_URL + "Shop/setWork").tag(this);
        // params adds each map entry as a form field, and execute returns at once. Success or
        // failure is reported later to callback, which the caller supplies and must parse itself.
        postRequest.params(map).execute(callback);
    }

    /**
     * description : 获取店铺信息
     */
    public void getShopInfo(HashMap<String, String> map, final StringCallback callback) {
        // Nothing is added to the map here, so credentials such as shop_id and token must already
        // be in it, as the order screen does when it builds its own maps.
        PostRequest<String> postRequest=OkGo.<String>post(Constants.BASE_URL + "Shop/getInfo").tag(this);
        postRequest.params(map).execute(callback);
    }


    /**
     * Edits the shop profile and uploads files in the same request, with the map's text fields
     * sent alongside the files.
     */
    public void upDateShopInfo(HashMap<String, String> map, final StringCallback callback, List<File> files) {
        PostRequest<String> postRequest=OkGo.<String>post(Constants.BASE_URL + "Shop/editInfo").tag(this);

        // addFileParams puts every file in files under the single field name "cover". Having file
        // parts makes OkGo send the body as multipart form data; an empty list adds no file parts.
        postRequest.params(map).addFileParams("cover", files).execute(callback);
    }


    /**
     * 意见反馈
     */
    public void submitFeedback(HashMap<String, String> map, final StringCallback callback, List<File> files) {
        PostRequest<String> postRequest=OkGo.<String>post(Constants.BASE_URL + "Feedback/shopAdd").tag(this);
        // Unlike upDateShopInfo, the files go under "cover[]", so the server receives several
        // parts sharing that bracketed name, and the name must match what Feedback/shopAdd reads.
        postRequest.params(map).addFileParams("cover[]", files).execute(callback);
    }


    /**
     * 帮助中心
     */
    public void getHelp(HashMap<String, String> map, final StringCallback callback) {
        PostRequest<String> postRequest=OkGo.<String>post(Constants.BASE_URL + "Help/getList").tag(this);
        postRequest.params(map).execute(callback);
    }


    /**
     * description : 获取提现信息
     */
    public void getInfo(HashMap<String, String> map, final StringCallback callback) {
        // Posts to CashAccount/getInfo, the same endpoint getCashAccount posts to; the two differ
        // only in method name.
        PostRequest<String> postRequest=OkGo.<String>post(Constants.BASE_URL + "CashAccount/getInfo").tag(this);
        postRequest.params(map).execute(callback);
    }

    /**
     * description : 提现
     */
    public void submitcash(HashMap<String, String> map, final StringCallback callback) {
        // The withdrawal posts under Order/ rather than CashAccount/, where the account details
        // are read, set and unbound.
        PostRequest<String> postRequest=OkGo.<String>post(Constants.BASE_URL + "Order/cash").tag(this);
        postRequest.params(map).execute(callback);
    }

    /**
     * 已付款
     */
    public void getPaidList(HashMap<String, String> map, final StringCallback callback) {
        PostRequest<String> postRequest=OkGo.<String>post(Constants.BASE_URL + "Order/getPaidList").tag(this);
        postRequest.params(map).execute(callback);
    }

    /**
     * 获取订单个数
     */
    public void getOrderCount(HashMap<String, String> map, final StringCallback callback) {
        PostRequest<String> postRequest=OkGo.<String>post(Constants.BASE_URL + "Order/getOrderCount").tag(this);
        postRequest.params(map).execute(callback);
    }

    /**
     * 评价管理
     */
    public void getEvaluation(HashMap<String, String> map, final StringCallback callback) {
        PostRequest<String> postRequest=OkGo.<String>post(Constants.BASE_URL + "Comment/shopGetInfo").tag(this);
        postRequest.params(map).execute(callback);
    }


    /**
     * 已完成
     */
    public void getDoneList(HashMap<String, String> map, final StringCallback callback) {
        PostRequest<String> postRequest=OkGo.<String>post(Constants.BASE_URL + "Order/getDoneList").tag(this);
        postRequest.params(map).execute(callback);
    }

    /**
     * 店铺余额充值
     */
    public void shopRecharge(HashMap<String, String> map, final StringCallback callback) {
        // Starts a balance top-up. rechargeSuccee posts to the separate Order/topUpSuccess
        // endpoint, and this class does not link the two, so the caller decides when each one is
        // sent.
        PostRequest<String> postRequest=OkGo.<String>post(Constants.BASE_URL + "Order/topUp").tag(this);
        postRequest.params(map).execute(callback);
    }

    /**
     * 充值成功
     */
    public void rechargeSuccee(HashMap<String, String> map, final StringCallback callback) {
        PostRequest<String> postRequest=OkGo.<String>post(Constants.BASE_URL + "Order/topUpSuccess").tag(this);
        postRequest.params(map).execute(callback);
    }

    /**
     * 转账流水
     */
    public void getBalanceWater(HashMap<String, String> map, final StringCallback callback) {
        PostRequest<String> postRequest=OkGo.<String>post(Constants.BASE_URL + "Transfer/shopGetList").tag(this);
        postRequest.params(map).execute(callback);
    }

    /**
     * 获取即时通讯列表
     */
    public void getImList(HashMap<String, String> map, final StringCallback callback) {
        PostRequest<String> postRequest=OkGo.<String>post(Constants.BASE_URL + "User/getImList").tag(this);
        postRequest.params(map).execute(callback);
    }
    /**
     * 检测是否需要更新
     */
    public void getNewVersions(HashMap<String, String> map, final StringCallback callback) {
        // Whatever the server needs to compare versions has to be supplied in map; this method
        // adds nothing.
        PostRequest<String> postRequest=OkGo.<String>post(Constants.BASE_URL + "Download/getInfo").tag(this);
        postRequest.params(map).execute(callback);
    }

    /**
     * 商户是否联系过用户
     */
    public void shopIsContact(HashMap<String, String> map, final StringCallback callback) {
        PostRequest<String> postRequest=OkGo.<String>post(Constants.BASE_URL + "Order/shopIsContact").tag(this);
        postRequest.params(map).execute(callback);
    }

    /**
     * 设置支付账户
     */
    public void setCashAccount(HashMap<String, String> map, final StringCallback callback) {
        PostRequest<String> postRequest=OkGo.<String>post(Constants.BASE_URL + "CashAccount/setInfo").tag(this);
        postRequest.params(map).execute(callback);
    }

    /**
     * 获取支付账户
     */
    public void getCashAccount(HashMap<String, String> map, final StringCallback callback) {
        PostRequest<String> postRequest=OkGo.<String>post(Constants.BASE_URL + "CashAccount/getInfo").tag(this);
        postRequest.params(map).execute(callback);
    }
    /**
     * 解绑支付账户
     */
    public void unBind(HashMap<String, String> map, final StringCallback callback) {
        PostRequest<String> postRequest=OkGo.<String>post(Constants.BASE_URL + "CashAccount/unbind").tag(this);
        postRequest.params(map).execute(callback);
    }


    /**
     * 旧物首页推荐旧货模块
     */
    public void getRecommendGoods(HashMap<String, String> map, final StringCallback callback) {
        // From here on every call uses BASE_USED_URL, a different base from the shop calls above,
        // and the paths are lowercase with underscores.
        PostRequest<String> postRequest = OkGo.<String>post(Constants.BASE_USED_URL + "goods/getRecommendGoods").tag(this);
        postRequest.params(map).execute(callback);
    }

    /**
     * 旧物全部商品
     */
    public void getLatestGoods(HashMap<String, String> map, final StringCallback callback) {
        PostRequest<String> postRequest = OkGo.<String>post(Constants.BASE_USED_URL + "goods/getLatestGoods").tag(this);
        postRequest.params(map).execute(callback);
    }


    /**
     * 获取商品详情
     */
    public void getGoodsById(HashMap<String, String> map, final StringCallback callback) {
        PostRequest<String> postRequest = OkGo.<String>post(Constants.BASE_USED_URL + "goods/getGoodsById").tag(this);
        postRequest.params(map).execute(callback);
    }


    /**
     * 用户收藏商品
     */
    public void addCollectByShopId(HashMap<String, String> map, final StringCallback callback) {
        PostRequest<String> postRequest = OkGo.<String>post(Constants.BASE_USED_URL + "goods/addCollectByShopId").tag(this);
        postRequest.params(map).execute(callback);
    }

    /**
     * 用户取消收藏商品
     */
    public void deleteCollectByShopId(HashMap<String, String> map, final StringCallback callback) {
        PostRequest<String> postRequest = OkGo.<String>post(Constants.BASE_USED_URL + "goods/deleteCollectByShopId").tag(this);
        postRequest.params(map).execute(callback);
    }

    /**
     * 创建订单
     */
    public void addOrderByShopId(HashMap<String, String> map, final StringCallback callback) {
        // Used-goods order actions live under goods_order/, while browsing, collecting, searching
        // and contacting live under goods/.
        PostRequest<String> postRequest = OkGo.<String>post(Constants.BASE_USED_URL + "goods_order/addOrderByShopId").tag(this);
        postRequest.params(map).execute(callback);
    }


    /**
     * 已购买的商品
     */
    public void getBuyGoodsByShopId(HashMap<String, String> map, final StringCallback callback) {
        PostRequest<String> postRequest = OkGo.<String>post(Constants.BASE_USED_URL + "goods/getBuyGoodsByShopId").tag(this);
        postRequest.params(map).execute(callback);
    }

    /**
     * 滚动消息
     */
    public void getScrollBubble(final StringCallback callback) {
        // No parameter map is attached, so this POST carries no form fields from this method.
        PostRequest<String> postRequest = OkGo.<String>post(Constants.BASE_USED_URL + "goods/getScrollBubble").tag(this);
        postRequest.execute(callback);
    }

    /**
     * 联系卖家
     */
    public void contactSeller(HashMap<String, String> map, final StringCallback callback) {
        PostRequest<String> postRequest = OkGo.<String>post(Constants.BASE_USED_URL + "goods/contactSeller").tag(this);
        postRequest.params(map).execute(callback);
    }

    /**
     * 获取订单详情
     */
    public void getShopOrderDetailById(HashMap<String, String> map, final StringCallback callback) {
        PostRequest<String> postRequest = OkGo.<String>post(Constants.BASE_USED_URL + "goods_order/getShopOrderDetailById").tag(this);
        postRequest.params(map).execute(callback);
    }

    /**
     * 取消订单
     */
    public void shopCancelOrder(HashMap<String, String> map, final StringCallback callback) {
        PostRequest<String> postRequest = OkGo.<String>post(Constants.BASE_USED_URL + "goods_order/shopCancelOrder").tag(this);
        postRequest.params(map).execute(callback);
    }

    /**
     * 支付订单
     */
    public void payShopOrderById(HashMap<String, String> map, final StringCallback callback) {
        PostRequest<String> postRequest = OkGo.<String>post(Constants.BASE_USED_URL + "goods_order/payShopOrderById").tag(this);
        postRequest.params(map).execute(callback);
    }

    /**
     * 收货确认
     */
    public void shopConfirmOrder(HashMap<String, String> map, final StringCallback callback) {
        PostRequest<String> postRequest = OkGo.<String>post(Constants.BASE_USED_URL + "goods_order/shopConfirmOrder").tag(this);
        postRequest.params(map).execute(callback);
    }

    /**
     * 商户申请退款
     */
    public void shopApplyRefund(HashMap<String, String> map, final StringCallback callback) {
        PostRequest<String> postRequest = OkGo.<String>post(Constants.BASE_USED_URL + "goods_order/shopApplyRefund").tag(this);
        postRequest.params(map).execute(callback);
    }

    /**
     * 商户申请取消退款
     */
    public void shopCancelApplyRefund(HashMap<String, String> map, final StringCallback callback) {
        PostRequest<String> postRequest = OkGo.<String>post(Constants.BASE_USED_URL + "goods_order/shopCancelApplyRefund").tag(this);
        postRequest.params(map).execute(callback);
    }


    /**
     * 商户催促退款
     */
    public void shopReminderRefund(HashMap<String, String> map, final StringCallback callback) {
        PostRequest<String> postRequest = OkGo.<String>post(Constants.BASE_USED_URL + "goods_order/shopReminderRefund").tag(this);
        postRequest.params(map).execute(callback);
    }


    /**
     * 用户搜索旧物
     */
    public void getGoodsByGoodsTitle(HashMap<String, String> map, final StringCallback callback) {
        PostRequest<String> postRequest = OkGo.<String>post(Constants.BASE_USED_URL + "goods/getGoodsByGoodsTitle").tag(this);
        postRequest.params(map).execute(callback);
    }


    /**
     * 删除订单信息
     */
    public void deleteShopGoodsOrderById(HashMap<String, String> map, final StringCallback callback) {
        PostRequest<String> postRequest = OkGo.<String>post(Constants.BASE_USED_URL + "goods_order/deleteShopGoodsOrderById").tag(this);
        postRequest.params(map).execute(callback);
    }


}
