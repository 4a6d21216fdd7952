/*
 * Handles a tap on a push notification. It reads the message payload from the launching intent's
 * data URI, or from its JMessageExtra extra when the URI is absent. It shows the parsed fields in
 * a plain text view, reports the open to JPush, and forwards to SpActivity with the skip value
 * taken from the extras. A JSON parse failure still opens SpActivity, only without the skip extra,
 * and both of these paths finish the activity.
 */
package com.lantazo.hxShop.push;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.lantazo.hxShop.ui.login.activity.SpActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class OpenClickActivity extends Activity {
    private static final String TAG = "OpenClickActivity";

    private static final String KEY_MSGID = "msg_id";
    private static final String KEY_WHICH_PUSH_SDK = "rom_type";
    private static final String KEY_TITLE = "n_title";
    private static final String KEY_CONTENT = "n_content";
    private static final String KEY_EXTRAS = "n_extras";

    private TextView mTextView;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        mTextView = new TextView(this);
        setContentView(mTextView);
        handleOpenClick();
    }
    //处理点击事件
    private void handleOpenClick() {
        Log.d(TAG, "用户点击打开了通知");

        // The data URI takes priority, and the extras string is used only when the URI is null or
        // empty.
        String data = (getIntent().getData() == null) ? null : getIntent().getData().toString();
        String bExtras = (getIntent().getExtras() == null) ? null : getIntent().getExtras().getString("JMessageExtra");
        String msgContent = TextUtils.isEmpty(data) ? bExtras : data;
        Log.w(TAG, "msg content is "+msgContent);
        // With no payload the activity stays open on an empty text view, because finish is not
        // reached on this path.
        if (TextUtils.isEmpty(msgContent)) {
            return;
        }
        try {
            JSONObject contentJson = new JSONObject(msgContent);
            String msgId = contentJson.optString(KEY_MSGID);
            // The source id is narrowed to a byte for both reportNotificationOpened and
            // getPushSDKName; a missing key reads as 0, which maps to the default name.
            byte datasource = (byte) contentJson.optInt(KEY_WHICH_PUSH_SDK);
            String title = contentJson.optString(KEY_TITLE);
            String content = contentJson.optString(KEY_CONTENT);
            String extras = contentJson.optString(KEY_EXTRAS);

            msgId = String.valueOf(msgId);
            title = String.valueOf(title);
            content = String.valueOf(content);
            extras = String.valueOf(extras);
            String platform = getPushSDKName(datasource);
            mTextView.setText("msgId:" + msgId + "\ntitle:" + title + "\ncontent:" + content + "\nextras:"+ extras + "\nplatform:"+platform);

            JPushInterface.reportNotificationOpened(this, msgId, datasource);
            // The extras field is itself a JSON string; if it is empty or has no skip key, the
            // parse or getString throws and control moves to the catch block.
            JSONObject  exJson = new JSONObject(String.valueOf(extras));
            exJson.getString("skip");

            Intent intent = new Intent(this, SpActivity.class);
            intent.putExtra("skip",""+exJson.getString("skip"));
            startActivity(intent);

            finish();
        } catch (JSONException e) {
            Log.w(TAG, "parse notification error");
            startActivity(new Intent(this, SpActivity.class));
            finish();
        }
    }

    //根据来源 获取 push 名称
    private String getPushSDKName(byte source) {
        // Maps the source byte to a vendor name; 0, 7 and any value not listed keep the default.
        String result = "jpush";
        switch (source) {
            case 1:
                result = "xiaomi";
                break;
            case 2:
                result = "huawei";
                break;
            case 3:
                result = "meizu";
                break;
            case 4:
                result = "oppo";
                break;
            case 5:
                result = "vivo";
                break;
            case 6:
                result = "asus";
                break;
            case 8:
                result = "fcm";
                break;
        }
        return result;

    }


}
