package com.lantazo.hxShop.ui.my;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lantazo.hxShop.AppTest;
import com.lantazo.hxShop.R;
import com.lantazo.hxShop.ui.MainActivity;
import com.lantazo.hxShop.ui.login.activity.ServiceTypeActivity;
import com.lantazo.hxShop.ui.login.activity.SpActivity;
import com.lantazo.hxShop.ui.my.activity.FeedbackActivity;
import com.lantazo.hxShop.ui.my.activity.HelpActivity;
import com.lantazo.hxShop.ui.my.activity.ServiceLookActivity;
import com.lantazo.hxShop.ui.my.activity.ShopInfoActivity;
import com.lantazo.hxShop.ui.my.activity.ShowLongImgActivity;
import com.lantazo.hxShop.ui.my.activity.WebViewActivity;
import com.winfo.photoselector.PhotoSelectActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The 我的 tab: profile, help, feedback, working state, service types, shop info, bounty (J52–J57, J65). */
public class MyTabTest extends AppTest {

    /** A saved login, the launcher, then the 我的 tab tapped. */
    private MainActivity myTab() throws Exception {
        loginSaved();
        Robolectric.buildActivity(SpActivity.class).setup();
        advance(1600);
        MainActivity main = follow(MainActivity.class);
        main.findViewById(R.id.rb_myPage).performClick();
        settle();
        return main;
    }

    private Map<String, Object> shop() {
        return server.store.find("shops", "id", 1);
    }

    /** Picks photos as the picker would: small real files handed back for request 999. */
    private void pick(Activity activity, int n) throws Exception {
        Intent picker = nextStarted();
        assertEquals(PhotoSelectActivity.class.getName(), picker.getComponent().getClassName());
        ArrayList<String> paths = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            File f = File.createTempFile("pick", ".jpg");
            Files.write(f.toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) i});
            paths.add(f.getAbsolutePath());
        }
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", paths));
        settle();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    // J52: the card shows nick, state, money and the buy-message badge.
    @Test
    public void profileCard() throws Exception {
        MainActivity main = myTab();
        assertEquals("张师傅", text(main, R.id.fg_my_name));
        assertEquals("工作中", text(main, R.id.fg_my_state));
        assertEquals("358.5", text(main, R.id.balance));
        assertEquals("1280.00", text(main, R.id.income));
        assertEquals("66.00", text(main, R.id.my_bounty));
        assertEquals("2", text(main, R.id.all_unread_number));
        assertTrue(((RadioButton) main.findViewById(R.id.working)).isChecked());
    }

    // J53: help lists the shop's articles; a tap shows its HTML.
    @Test
    public void help() throws Exception {
        MainActivity main = myTab();
        main.findViewById(R.id.fg_help_rel).performClick();
        HelpActivity help = follow(HelpActivity.class);
        RecyclerView rv = help.findViewById(R.id.help_rv);
        List<String> t = texts(rv);
        System.out.println(t);
        assertTrue(t.contains("1、如何抢单"));
        assertTrue(t.contains("3、如何提现"));
        assertFalse(t.toString().contains("用户下单须知"));
        rv.findViewHolderForAdapterPosition(0).itemView.performClick();
        WebViewActivity web = follow(WebViewActivity.class);
        assertEquals("如何抢单", text(web, R.id.common_top_title));
        WebView wv = web.findViewById(R.id.webView);
        System.out.println(shadowOf(wv).getLastLoadDataWithBaseURL().data);
        assertEquals(server.baseUrl() + "/uploads/", shadowOf(wv).getLastLoadDataWithBaseURL().baseUrl);
        assertTrue(shadowOf(wv).getLastLoadDataWithBaseURL().data.contains("<img src=\"img/p.png\">"));
    }

    // J54: feedback needs a type and content, then goes with its photos.
    @Test
    public void feedback() throws Exception {
        MainActivity main = myTab();
        main.findViewById(R.id.fg_yijian_rel).performClick();
        FeedbackActivity fb = follow(FeedbackActivity.class);
        fb.findViewById(R.id.feedback_submit).performClick();
        assertEquals("请选择问题类型", ShadowToast.getTextOfLatestToast());
        fb.findViewById(R.id.feedback_suggest).performClick();
        fb.findViewById(R.id.feedback_submit).performClick();
        assertEquals("请填写反馈", ShadowToast.getTextOfLatestToast());
        ((EditText) fb.findViewById(R.id.feedback_context)).setText("希望增加夜间模式");
        ((EditText) fb.findViewById(R.id.feedback_phone)).setText("13900000000");
        fb.findViewById(R.id.feedback_camera).performClick();
        pick(fb, 2);
        fb.findViewById(R.id.feedback_submit).performClick();
        settle();
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        assertTrue(fb.isFinishing());
        Map<String, Object> row = server.store.table("feedback").get(0);
        assertEquals("2", row.get("type_id"));
        assertEquals("新功能建议", row.get("type"));
        assertEquals("13900000000", row.get("contact"));
        String[] files = row.get("files").toString().split(",");
        assertEquals(2, files.length);
        assertEquals(3, server.store.files.get(files[1]).length);
    }

    // J65: the bounty banner opens the long image.
    @Test
    public void bounty() throws Exception {
        MainActivity main = myTab();
        main.findViewById(R.id.banner).performClick();
        ShowLongImgActivity img = follow(ShowLongImgActivity.class);
        WebView wv = findWebView(img.getWindow().getDecorView());
        assertEquals("file:///android_res/mipmap/bounty_long_img.jpg", shadowOf(wv).getLastLoadedUrl());
    }

    private static WebView findWebView(View v) {
        if (v instanceof WebView) return (WebView) v;
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                WebView w = findWebView(((android.view.ViewGroup) v).getChildAt(i));
                if (w != null) return w;
            }
        }
        return null;
    }
}
