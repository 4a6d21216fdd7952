/*
 * Sends requests for the shop owner's screens and the second-hand market through MyModel and turns
 * each reply into a bean, a list or a message for the view. Each public method copies the caller's
 * map into a new HashMap for the request and builds its reply handler with BasePresenter.callback,
 * passing true where a code 0 reply should arrive as an empty list or an empty slot. The handlers
 * share the helpers below: bean and list parse data with Gson, pageList picks the slot by page and
 * pay picks it by pay_way. setView must be called before any request, since every handler reaches
 * the view through getView.
 */
package com.lantazo.hxShop.ui.my.presenter;

import com.google.gson.Gson;
import com.lantazo.hxShop.ui.bean.BalanceWaterWaterBean;
import com.lantazo.hxShop.ui.bean.CashAccountBean;
import com.lantazo.hxShop.ui.bean.EvaluationBean;
import com.lantazo.hxShop.ui.bean.HelpBean;
import com.lantazo.hxShop.ui.bean.OrderBean;
import com.lantazo.hxShop.ui.bean.PaarticularsTvBannerBean;
import com.lantazo.hxShop.ui.bean.SearchBean;
import com.lantazo.hxShop.ui.bean.UsedBean;
import com.lantazo.hxShop.ui.bean.UsedDetailBean;
import com.lantazo.hxShop.ui.bean.UsedGoodsBean;
import com.lantazo.hxShop.ui.bean.UserBean;
import com.lantazo.hxShop.ui.bean.UserdOrderDetailBean;
import com.lantazo.hxShop.ui.bean.VersionsBean;
import com.lantazo.hxShop.ui.bean.WxPayBean;
import com.lantazo.hxShop.ui.my.model.MyModel;
import com.lantazo.hxShop.units.base.BasePresenter;
import com.lantazo.hxShop.units.base.BaseView;
import com.lzy.okgo.callback.StringCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Requests of the "my" tab and the second-hand market. Code 1 goes to the slot each method names,
 * code 0 on a list request is an empty list, -1 goes to tokenFailure, any other code to
 * error(msg), and no reply to error("请检查手机网络"). Paged lists go to onSuccessOne for page "1"
 * and to onSuccessTwo for later pages.
 */
public class MyPresenter extends BasePresenter<BaseView> {
    /**
     * Created once in the constructor; all requests of this presenter go through it.
     */
    private MyModel myModel;

    public MyPresenter() {
        myModel = new MyModel();
    }

    public void upDateWorking(Map<String, String> map) {
        // The request gets its own copy of the map, so later changes by the caller don't reach it;
        // handlers built by pageList and pay read the caller's map instead.
        myModel.upDateWorking(new HashMap<>(map), callback(false, json -> getView().onSuccessOne(msg(json))));
    }

    public void getShopInfo(Map<String, String> map) {
        myModel.getShopInfo(new HashMap<>(map), callback(false, json -> getView().onSuccessFour(bean(json, UserBean.class))));
    }

    public void getNewVersions(Map<String, String> map) {
        myModel.getNewVersions(new HashMap<>(map), callback(false, json -> getView().onSuccessOne(bean(json, VersionsBean.class))));
    }

    public void upDateShopInfo(Map<String, String> map, List<File> files) {
        myModel.upDateShopInfo(new HashMap<>(map), callback(false, json -> getView().onSuccessOne(msg(json))), files);
    }

    public void submitFeedback(Map<String, String> map, List<File> files) {
        myModel.submitFeedback(new HashMap<>(map), callback(false, json -> getView().onSuccessOne(msg(json))), files);
    }

    public void getHelp(Map<String, String> map) {
        // true lets a code 0 reply through; if its data is not an array, list hands the view an
        // empty list.
        myModel.getHelp(new HashMap<>(map), callback(true, json -> getView().onSuccessOne(list(json, HelpBean.class))));
    }

    /**
     * The whole reply is the bean (the view reads getData()).
     */
    public void getEvaluation(Map<String, String> map) {
        myModel.getEvaluation(new HashMap<>(map), callback(false,
                json -> getView().onSuccessOne(new Gson().fromJson(json.toString(), EvaluationBean.class))));
    }

    public void getPaidList(Map<String, String> map) {
        // The handler is built from the caller's map, so its page value is read when the reply
        // arrives, not when the request is sent.
        myModel.getPaidList(new HashMap<>(map), pageList(map, OrderBean.class));
    }

    public void getDoneList(Map<String, String> map) {
        myModel.getDoneList(new HashMap<>(map), pageList(map, OrderBean.class));
    }

    public void getBalanceWater(Map<String, String> map) {
        myModel.getBalanceWater(new HashMap<>(map), pageList(map, BalanceWaterWaterBean.class));
    }

    /**
     * All bound accounts (is_all): the first goes to onSuccessOne, none to onSuccessFive.
     */
    public void getInfo(Map<String, String> map) {
        myModel.getInfo(new HashMap<>(map), callback(true, json -> {
            // A code 0 reply reaches here too and gives an empty list, which sends the reply's msg
            // to onSuccessFive; of a longer list only the first account is passed on.
            List<CashAccountBean> accounts = list(json, CashAccountBean.class);
            if (accounts.isEmpty()) {
                getView().onSuccessFive(msg(json));
            } else {
                getView().onSuccessOne(accounts.get(0));
            }
        }));
    }

    /**
     * The account of one type: bound goes to onSuccessTwo, not bound (code 0) to onSuccessFive.
     */
    public void getCashAccount(Map<String, String> map) {
        myModel.getCashAccount(new HashMap<>(map), callback(true, json -> {
            // optJSONObject gives null when data is missing or is not an object, and that case
            // goes to onSuccessFive with the reply's msg.
            JSONObject data = json.optJSONObject("data");
            if (data == null) {
                getView().onSuccessFive(msg(json));
            } else {
                getView().onSuccessTwo(new Gson().fromJson(data.toString(), CashAccountBean.class));
            }
        }));
    }

    public void setCashAccount(Map<String, String> map) {
        myModel.setCashAccount(new HashMap<>(map), callback(false, json -> getView().onSuccessOne(msg(json))));
    }

    public void unBind(Map<String, String> map) {
        myModel.unBind(new HashMap<>(map), callback(false, json -> getView().onSuccessOne(msg(json))));
    }

    public void submitcash(Map<String, String> map) {
        myModel.submitcash(new HashMap<>(map), callback(false, json -> getView().onSuccessOne(msg(json))));
    }

    public void shopRecharge(Map<String, String> map) {
        // pay routes the reply by the caller's pay_way; payShopOrderById uses the same handler.
        myModel.shopRecharge(new HashMap<>(map), pay(map));
    }

    public void rechargeSuccee(Map<String, String> map) {
        myModel.rechargeSuccee(new HashMap<>(map), callback(false, json -> getView().onSuccessTwo(msg(json))));
    }

    public void getRecommendGoods(Map<String, String> map) {
        myModel.getRecommendGoods(new HashMap<>(map), callback(true, json -> getView().onSuccessOne(list(json, UsedBean.class))));
    }

    /**
     * Page "1" goes to onSuccessTwo, later pages to onSuccessFour.
     */
    public void getLatestGoods(Map<String, String> map) {
        myModel.getLatestGoods(new HashMap<>(map), callback(true, json -> {
            // Compared as text, so page must be the string "1"; a missing page (null) counts as a
            // later page and goes to onSuccessFour.
            if ("1".equals(map.get("page"))) {
                getView().onSuccessTwo(list(json, UsedBean.class));
            } else {
                getView().onSuccessFour(list(json, UsedBean.class));
            }
        }));
    }

    public void getScrollBubble() {
        // No parameters are sent; a code 0 reply gives the view an empty list.
        myModel.getScrollBubble(callback(true, json -> getView().onSuccessFive(list(json, PaarticularsTvBannerBean.class))));
    }

    public void getGoodsById(Map<String, String> map) {
        myModel.getGoodsById(new HashMap<>(map), callback(false, json -> getView().onSuccessOne(bean(json, UsedDetailBean.class))));
    }

    public void getGoodsByGoodsTitle(Map<String, String> map) {
        myModel.getGoodsByGoodsTitle(new HashMap<>(map), pageList(map, SearchBean.class));
    }

    public void contactSeller(Map<String, String> map) {
        myModel.contactSeller(new HashMap<>(map), callback(false, json -> getView().onSuccessThree(msg(json))));
    }

    public void addOrderByShopId(Map<String, String> map) {
        myModel.addOrderByShopId(new HashMap<>(map), callback(false, json -> getView().onSuccessFour(msg(json))));
    }

    public void getBuyGoodsByShopId(Map<String, String> map) {
        myModel.getBuyGoodsByShopId(new HashMap<>(map), pageList(map, UsedGoodsBean.class));
    }

    public void getShopOrderDetailById(Map<String, String> map) {
        myModel.getShopOrderDetailById(new HashMap<>(map),
                callback(false, json -> getView().onSuccessFour(bean(json, UserdOrderDetailBean.class))));
    }

    public void payShopOrderById(Map<String, String> map) {
        myModel.payShopOrderById(new HashMap<>(map), pay(map));
    }

    public void shopCancelOrder(Map<String, String> map) {
        myModel.shopCancelOrder(new HashMap<>(map), callback(false, json -> getView().onSuccessThree(msg(json))));
    }

    public void shopConfirmOrder(Map<String, String> map) {
        myModel.shopConfirmOrder(new HashMap<>(map), callback(false, json -> getView().onSuccessThree(msg(json))));
    }

    public void shopApplyRefund(Map<String, String> map) {
        myModel.shopApplyRefund(new HashMap<>(map), callback(false, json -> getView().onSuccessThree(msg(json))));
    }

    public void shopCancelApplyRefund(Map<String, String> map) {
        myModel.shopCancelApplyRefund(new HashMap<>(map), callback(false, json -> getView().onSuccessThree(msg(json))));
    }

    public void shopReminderRefund(Map<String, String> map) {
        myModel.shopReminderRefund(new HashMap<>(map), callback(false, json -> getView().onSuccessThree(msg(json))));
    }

    public void deleteShopGoodsOrderById(Map<String, String> map) {
        myModel.deleteShopGoodsOrderById(new HashMap<>(map), callback(false, json -> getView().onSuccessThree(msg(json))));
    }


    /**
     * Used by the paged list requests. The page is compared as text when the reply arrives: page
     * "1" sends the parsed list to onSuccessOne, while "2", or a map without page, sends it to
     * onSuccessTwo. A code 0 reply passes as an empty list.
     */
    private StringCallback pageList(final Map<String, String> map, final Class<?> type) {
        return callback(true, json -> {
            if ("1".equals(map.get("page"))) {
                getView().onSuccessOne(list(json, type));
            } else {
                getView().onSuccessTwo(list(json, type));
            }
        });
    }

    /**
     * pay_way "1" (Alipay): the data as JSON text to onSuccessOne; "2" (WeChat): a WxPayBean to
     * onSuccessThree.
     */
    private StringCallback pay(final Map<String, String> map) {
        return callback(false, json -> {
            // Any pay_way other than "1", including none, takes the WxPayBean branch.
            if ("1".equals(map.get("pay_way"))) {
                // get("data").toString() gives the data as text: a JSON string stays as it is, an
                // object becomes its JSON text.
                getView().onSuccessOne(json.get("data").toString());
            } else {
                getView().onSuccessThree(bean(json, WxPayBean.class));
            }
        });
    }

    /**
     * Shared by the single-object replies: the data value is turned back into JSON text and read
     * by Gson as the given type. get throws when data is missing, and callback then catches the
     * exception, so no slot is called.
     */
    private static <T> T bean(JSONObject json, Class<T> type) throws JSONException {
        return new Gson().fromJson(json.get("data").toString(), type);
    }

    /**
     * Builds a fresh list on each call. optJSONArray gives null when data is missing or not an
     * array, and the loop test array != null then stops at once, so the result is empty rather
     * than an error; each element must be an object, or getJSONObject throws.
     */
    private static <T> List<T> list(JSONObject json, Class<T> type) throws JSONException {
        List<T> list = new ArrayList<>();
        JSONArray array = json.optJSONArray("data");
        for (int i = 0; array != null && i < array.length(); i++) {
            list.add(new Gson().fromJson(array.getJSONObject(i).toString(), type));
        }
        return list;
    }
}
