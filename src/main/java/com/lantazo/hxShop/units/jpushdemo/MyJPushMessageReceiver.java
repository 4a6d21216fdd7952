/*
 * Receives JPush callbacks and turns some of them into app actions. Most overrides only call the
 * superclass, and onConnected and onAliasOperatorResult also log their result. A tapped
 * notification opens MainActivity with its title and content. When a notification arrives,
 * processNotifyMessage parses its JSON extras, matches the controller and action fields against a
 * fixed set of cases, and sends broadcast intents such as New_Order, refresh_order, User_Update,
 * GoodsOrder_Update and Call_Shop.
 */
package com.lantazo.hxShop.units.jpushdemo;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.jpush.android.api.CmdMessage;
import cn.jpush.android.api.CustomMessage;
import cn.jpush.android.api.JPushMessage;
import cn.jpush.android.api.NotificationMessage;
import cn.jpush.android.service.JPushMessageReceiver;

import com.lantazo.hxShop.ui.MainActivity;
import com.orhanobut.logger.Logger;

import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class MyJPushMessageReceiver extends JPushMessageReceiver {


    public MyJPushMessageReceiver() {
    }

    @Override
    public Notification getNotification(Context context, NotificationMessage message) {
        return super.getNotification(context, message);
    }

    @Override
    public void onMessage(Context context, CustomMessage message) {
        super.onMessage(context, message);
    }

    @Override
    public void onNotifyMessageOpened(Context context, NotificationMessage message) {
        super.onNotifyMessageOpened(context, message);
        Logger.t("极光推送").d("点击事件" + message.notificationExtras + "   " + message.notificationTitle);
        try {
            // The bundle keys are JPush extra names written as literals; only the title and
            // content text are forwarded, and the JSON extras are not passed on.
            Intent mIntent = new Intent(context, MainActivity.class);
            Bundle mBundle = new Bundle();
            mBundle.putString("cn.jpush.android.NOTIFICATION_CONTENT_TITLE", message.notificationTitle);
            mBundle.putString("cn.jpush.android.ALERT", message.notificationContent);
            mIntent.putExtras(mBundle);
            //如果已经启动，则从栈中显示
            mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // FLAG_ACTIVITY_NEW_TASK is needed because the receiver's context is not an Activity;
            // any Throwable from building or starting the intent is swallowed, so a failed start
            // does not propagate out of the callback.
            context.startActivity(mIntent);
        } catch (Throwable throwable) {

        }
    }

    @Override
    public void onNotifyMessageArrived(Context context, NotificationMessage message) {
        super.onNotifyMessageArrived(context, message);
        // Arrival, not the tap, drives the broadcasts, so they go out even if the user never opens
        // the notification.
        processNotifyMessage(context, message);
    }

    @Override
    public void onNotifyMessageDismiss(Context context, NotificationMessage message) {
        super.onNotifyMessageDismiss(context, message);
    }

    @Override
    public void onRegister(Context context, String registrationId) {
        super.onRegister(context, registrationId);
    }

    @Override
    //这个是长链接链接状态
    public void onConnected(Context context, boolean isConnected) {
        super.onConnected(context, isConnected);
        Logger.t("极光").d("长链接状态" + isConnected);
    }

    @Override
    public void onCommandResult(Context context, CmdMessage cmdMessage) {
        super.onCommandResult(context, cmdMessage);
    }

    @Override
    public void onMultiActionClicked(Context context, Intent intent) {
        super.onMultiActionClicked(context, intent);
    }

    @Override
    public void onTagOperatorResult(Context context, JPushMessage jPushMessage) {
        super.onTagOperatorResult(context, jPushMessage);
    }

    @Override
    public void onCheckTagOperatorResult(Context context, JPushMessage jPushMessage) {
        super.onCheckTagOperatorResult(context, jPushMessage);
    }

    @Override
    public void onAliasOperatorResult(Context context, JPushMessage jPushMessage) {
        super.onAliasOperatorResult(context, jPushMessage);
        Logger.t("极光").d("别名设置" + jPushMessage.toString());
    }

    @Override
    public void onMobileNumberOperatorResult(Context context, JPushMessage jPushMessage) {
        super.onMobileNumberOperatorResult(context, jPushMessage);
    }

    /**
     * The checks are independent ifs, not else-if, so one message can trigger several broadcasts:
     * controller "GoodsOrder" with action "callShop" sends both GoodsOrder_Update and Call_Shop.
     */
    private void processNotifyMessage(Context context, NotificationMessage message) {
        try {
            Logger.t("极光推送").d(message.notificationExtras + "");
            // notificationExtras must be a JSON object holding all three keys action, controller
            // and content; malformed JSON or any missing key makes getString or the constructor
            // throw JSONException, which skips every broadcast for that message and only prints
            // the stack trace.
            JSONObject jsonObject = new JSONObject(message.notificationExtras);
            String action = jsonObject.getString("action");
            String controller = jsonObject.getString("controller");
            String content = jsonObject.getString("content");
            // Three order actions share the New_Order broadcast, so controller "Order" with action
            // "submit", "add" or "vipAdd" each sends it once.
            if (controller.equals("Order") && (action.equals("submit") || action.equals("add") || action.equals("vipAdd"))) {//如果收到了自己的新订单消息，就需要刷新购买界面
                Intent intent = new Intent();
                intent.setAction("New_Order");
                context.sendBroadcast(intent);
            }
            if (controller.equals("Order") && action.equals("alipaySuccess") || action.equals("paySuccess")) {//如果收到了自己的新订单支付成功消息，就需要刷新我的界面
                Intent intent = new Intent();
                intent.setAction("refresh_order_dissmis_QR");
                context.sendBroadcast(intent);
                // After the first send the same Intent gets a new action and is sent again, so two
                // broadcasts go out in order, refresh_order_dissmis_QR then User_Update.
                intent.setAction("User_Update");
                context.sendBroadcast(intent);
            }
            if (controller.equals("Chargeback") && action.equals("cancel")) {//买家取消退款
                // content must be an optionally signed run of digits, such as "42" or "-7"; a
                // value like "4a" sends nothing.
                if (isInteger(content)) {
                    Intent intent = new Intent();
                    intent.setAction("refresh_order");
                    context.sendBroadcast(intent);
                }
            }
            if (controller.equals("Chargeback") && action.equals("refuse")) {//商家拒绝退款：初审、终审
            }
            if (controller.equals("Chargeback") && action.equals("agree")) {//同意：初审、终审
                if (content.equals("2")) {
                    Intent intent = new Intent();
                    intent.setAction("refresh_order");
                    context.sendBroadcast(intent);
                } else {
                    Intent intent = new Intent();
                    intent.setAction("refresh_order");
                    context.sendBroadcast(intent);
                }
            }
            // Comment/add, PendOrder/review and Order/fulfilService each send the same
            // refresh_order broadcast as the Chargeback cases.
            if (controller.equals("Comment") && action.equals("add")) {
                Intent intent = new Intent();
                intent.setAction("refresh_order");
                context.sendBroadcast(intent);
            }
            if (controller.equals("PendOrder") && action.equals("review")) {//审核通过
                Intent intent = new Intent();
                intent.setAction("refresh_order");
                context.sendBroadcast(intent);
            }
            if (controller.equals("Order") && action.equals("fulfilService")) {//订单参与供需，刷新所有服务
                Intent intent = new Intent();
                intent.setAction("refresh_order");
                context.sendBroadcast(intent);
            }
            if (controller.equals("Transfer") && action.equals("cash")) {//转账接单
            }
            // Approval and refusal of a stock request send the same pair, User_Update then
            // GoodsOrder_Update, as two separate intents.
            if (controller.equals("Shop") && action.equals("pass")) {//进货审核通过
                Intent intent = new Intent();
                intent.setAction("User_Update");
                context.sendBroadcast(intent);
                Intent intent1 = new Intent();
                intent1.setAction("GoodsOrder_Update");
                context.sendBroadcast(intent1);
            }
            if (controller.equals("Shop") && action.equals("refuse")) {//进货审核拒绝
                Intent intent = new Intent();
                intent.setAction("User_Update");
                context.sendBroadcast(intent);
                Intent intent1 = new Intent();
                intent1.setAction("GoodsOrder_Update");
                context.sendBroadcast(intent1);
            }
            // Matches on controller alone, so every GoodsOrder action, whatever its name, sends
            // GoodsOrder_Update.
            if (controller.equals("GoodsOrder")) {//进货接单（拒绝，接单）
                Intent intent = new Intent();
                intent.setAction("GoodsOrder_Update");
                context.sendBroadcast(intent);
            }
            // Matches on action alone, so callShop sends Call_Shop under any controller.
            if (action.equals("callShop")) {//他人供货
                Intent intent = new Intent();
                intent.setAction("Call_Shop");
                context.sendBroadcast(intent);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public boolean isInteger(String str) {
        // Compiles the pattern on each call; it accepts an optional + or - followed only by
        // digits, so "+15" passes and "1.5" fails.
        return Pattern.compile("^[-\\+]?[\\d]*$").matcher(str).matches();
    }
}
