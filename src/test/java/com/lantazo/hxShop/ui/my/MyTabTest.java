/*
 * Drives the 我的 tab end to end under Robolectric against the test server's store: each test opens
 * the tab through `myTab()`, taps views, and checks both the screen and the rows the server saved.
 * Tests change server rows under `server.store`'s lock before tapping, then call `settle()` or
 * `until()` so replies land before asserting. `pick` stands in for the photo picker by writing
 * small temporary files and returning their paths as the picker's result. `actions` and
 * `findWebView` let tests look at sent broadcasts and at a WebView nested anywhere in a window.
 */
package com.lantazo.hxShop.ui.my;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.RadioButton;

import androidx.recyclerview.widget.RecyclerView;

import com.lantazo.hxShop.R;
import com.lantazo.hxShop.ui.MainActivity;
import com.lantazo.hxShop.ui.login.activity.LoginActivity;
import com.lantazo.hxShop.ui.login.activity.ServiceTypeActivity;
import com.lantazo.hxShop.ui.my.activity.FeedbackActivity;
import com.lantazo.hxShop.ui.my.activity.HelpActivity;
import com.lantazo.hxShop.ui.my.activity.ServiceLookActivity;
import com.lantazo.hxShop.ui.my.activity.ShopInfoActivity;
import com.lantazo.hxShop.ui.my.activity.ShowLongImgActivity;
import com.lantazo.hxShop.ui.my.activity.WebViewActivity;
import com.lantazo.hxShop.units.ui.dialog.PermissionDialog;
import com.winfo.photoselector.ImageSelectorActivity;
import com.yanzhenjie.permission.runtime.Permission;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The 我的 tab: profile, help, feedback, working state, service types, shop info, bounty (J52–J57, J65). */
public class MyTabTest extends TabTest {

    /**
     * Collects the action of every broadcast the app has sent so far, in send order, so a test can
     * check that particular broadcasts went out without caring about their extras.
     */
    private List<String> actions() {
        List<String> out = new ArrayList<>();
        for (Intent i : shadowOf(app).getBroadcastIntents()) out.add(i.getAction());
        return out;
    }


    private MainActivity myTab() throws Exception {
        return tab(R.id.rb_myPage);
    }

    /** Picks photos as the picker would: small real files handed back for request 999. */
    private void pick(Activity activity, int n) throws Exception {
        // The screen must already have started the picker; any other component here fails the test
        // before any files are made.
        Intent picker = nextStarted();
        assertEquals(ImageSelectorActivity.class.getName(), picker.getComponent().getClassName());
        ArrayList<String> paths = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            File f = File.createTempFile("pick", ".jpg");
            // Each file holds three bytes whose last byte is the index, so files differ and the
            // stored length of any picked file is 3.
            Files.write(f.toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) i});
            paths.add(f.getAbsolutePath());
        }
        // The result is delivered against the very intent that started the picker, with the paths
        // under "select_result".
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", paths));
        settle();
    }

    // J52: the card shows nick, state, money and the buy-message badge.
    @Test
    public void profileCard() throws Exception {
        // The expected values come from the shop and account rows the server is seeded with.
        MainActivity main = myTab();
        assertEquals("张师傅", text(main, R.id.fg_my_name));
        assertEquals("工作中", text(main, R.id.fg_my_state));
        assertEquals("358.5", text(main, R.id.balance));
        assertEquals("1280.00", text(main, R.id.income));
        assertEquals("66.00", text(main, R.id.my_bounty));
        assertEquals("2", text(main, R.id.all_unread_number));
        assertTrue(((RadioButton) main.findViewById(R.id.working)).isChecked());
        // the default nick shows the phone instead; a tap on the tab reloads the shop
        synchronized (server.store) {
            // The lock keeps the server from reading the shop row while it is being changed.
            shop().put("nick", "华修师傅");
        }
        // Lets more than a second pass since the tab was last tapped, matching the
        // one-tap-a-second gap the other taps in this class need.
        Thread.sleep(1100);
        main.findViewById(R.id.rb_myPage).performClick();
        settle();
        assertEquals(PHONE, text(main, R.id.fg_my_name));
    }

    // A login elsewhere makes the token invalid: the tab's next request goes back to the login.
    @Test
    public void tokenFailureGoesToLogin() throws Exception {
        MainActivity main = myTab();
        synchronized (server.store) {
            // The token the app saved no longer matches the row, so the server refuses the app's
            // next request.
            shop().put("token", "a-newer-token");
        }
        // Any request from the tab would do; the service-type row is simply one that calls the
        // server.
        main.findViewById(R.id.service_type_rel).performClick();
        settle();
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        // The home screen closes as well, so Back cannot return to it without logging in again.
        assertTrue(main.isFinishing());
    }

    // J53: help lists the shop's articles; a tap shows its HTML.
    @Test
    public void help() throws Exception {
        MainActivity main = myTab();
        main.findViewById(R.id.fg_help_rel).performClick();
        HelpActivity help = follow(HelpActivity.class);
        RecyclerView rv = help.findViewById(R.id.help_rv);
        List<String> t = texts(rv);
        assertTrue(t.contains("1、如何抢单"));
        assertTrue(t.contains("3、如何提现"));
        // An article that is not in the shop's list must not appear among the rows.
        assertFalse(t.toString().contains("用户下单须知"));
        rv.findViewHolderForAdapterPosition(0).itemView.performClick();
        WebViewActivity web = follow(WebViewActivity.class);
        assertEquals("如何抢单", text(web, R.id.common_top_title));
        WebView wv = web.findViewById(R.id.webView);
        // The relative image path in the HTML resolves against this base, so "img/p.png" loads
        // from the server's base URL followed by "/uploads/img/p.png".
        assertEquals(server.baseUrl() + "/uploads/", shadowOf(wv).getLastLoadDataWithBaseURL().baseUrl);
        assertTrue(shadowOf(wv).getLastLoadDataWithBaseURL().data.contains("<img src=\"img/p.png\">"));
    }

    // J54: feedback needs a type and content, then goes with its photos (those picked last).
    @Test
    public void feedback() throws Exception {
        MainActivity main = myTab();
        main.findViewById(R.id.fg_yijian_rel).performClick();
        FeedbackActivity fb = follow(FeedbackActivity.class);
        // The type is checked before the content: with both missing, only the type toast appears.
        fb.findViewById(R.id.feedback_submit).performClick();
        assertEquals("请选择问题类型", ShadowToast.getTextOfLatestToast());
        // Choosing the suggestion type is what the row's type_id "2" and type "新功能建议" are checked
        // against below.
        fb.findViewById(R.id.feedback_suggest).performClick();
        fb.findViewById(R.id.feedback_submit).performClick();
        assertEquals("请填写反馈", ShadowToast.getTextOfLatestToast());
        ((EditText) fb.findViewById(R.id.feedback_context)).setText("希望增加夜间模式");
        ((EditText) fb.findViewById(R.id.feedback_phone)).setText("13900000000");
        fb.findViewById(R.id.feedback_camera).performClick();
        pick(fb, 3);
        fb.findViewById(R.id.feedback_camera).performClick();
        // A second pick of 2 replaces the first pick of 3, so only two files are sent.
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
        // The file is looked up by its stored name; 3 bytes is the size each `pick` file was
        // written with.
        assertEquals(3, server.store.files.get(files[1]).length);
    }

    // J55: stop, then work again with location granted; the server and the card follow.
    @Test
    public void workingState() throws Exception {
        MainActivity main = myTab();
        main.findViewById(R.id.stop).performClick();
        settle();
        // The server keeps the state as a Long: -1 for resting, 1 for working.
        assertEquals(-1L, shop().get("working"));
        assertEquals("休息中", text(main, R.id.fg_my_state));
        // Location is granted beforehand so the switch back to working goes through without a
        // permission prompt.
        shadowOf(app).grantPermissions(Permission.Group.LOCATION);
        main.findViewById(R.id.working).performClick();
        // Waits on the stored value itself, because a single settle may come too early for this
        // switch.
        until(() -> shop().get("working").equals(1L));
        assertEquals(1L, shop().get("working"));
        // containsAll ignores order, so the check holds however these three broadcasts interleave
        // with others.
        assertTrue(actions().containsAll(List.of("User_Update", "Stop_Location", "Start_Location")));
        assertEquals("工作中", text(main, R.id.fg_my_state));
    }

    // J55: a switch the server never gets (no network) puts the radios back.
    @Test
    public void workingSwitchFails() throws Exception {
        MainActivity main = myTab();
        // The tap runs while the network is down, so the request to the server fails.
        offline(() -> main.findViewById(R.id.stop).performClick());
        assertTrue(ShadowToast.showedToast("请检查手机网络"));
        assertTrue(((RadioButton) main.findViewById(R.id.working)).isChecked());
        assertFalse(((RadioButton) main.findViewById(R.id.stop)).isChecked());
        // The server row keeps its working value of 1.
        assertEquals(1L, shop().get("working"));
    }

    // J55: location refused puts the radios back and asks for the setting; nothing is sent.
    @Test
    public void workingRefused() throws Exception {
        synchronized (server.store) {
            // The shop starts resting, so tapping working needs the location permission.
            shop().put("working", -1L);
        }
        MainActivity main = myTab();
        assertEquals("休息中", text(main, R.id.fg_my_state));
        // Bound before the tap so that the permission request it makes can be refused two steps
        // later.
        bindPermissionBridge();
        main.findViewById(R.id.working).performClick();
        settle();
        refuseAskedPermissions();
        assertEquals("建议您开启定位权限", ShadowToast.getTextOfLatestToast());
        assertFalse(((RadioButton) main.findViewById(R.id.working)).isChecked());
        assertTrue(((RadioButton) main.findViewById(R.id.stop)).isChecked());
        assertEquals(-1L, shop().get("working"));
        // The dialog that points the user to the location setting stays open after the refusal.
        assertTrue(ShadowDialog.getLatestDialog() instanceof PermissionDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    // J56: expired service types are chosen again (J10); then they are current and only looked at.
    @Test
    public void serviceTypes() throws Exception {
        MainActivity main = myTab();
        main.findViewById(R.id.service_type_rel).performClick();
        settle();
        Intent choose = nextStarted();
        // The chooser is told that it was opened from this tab.
        assertEquals("Myfragment", choose.getStringExtra("from"));
        // The captured intent is launched by hand, since the test only records started activities.
        ServiceTypeActivity st = launch(ServiceTypeActivity.class, choose);
        st.findViewById(R.id.service_submit).performClick();
        // The confirm dialog's yes sends the chosen types.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_yes).performClick();
        settle();
        assertTrue(st.isFinishing());
        // The server stamps today's date, formatted yyyy-MM-dd in the device's default time zone.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), shop().get("class_time"));
        Thread.sleep(1000); // the row takes one tap a second
        main.findViewById(R.id.service_type_rel).performClick();
        settle();
        // With the types now current, the same row opens the read-only view instead of the
        // chooser.
        ServiceLookActivity look = follow(ServiceLookActivity.class);
        assertTrue(texts(look.getWindow().getDecorView()).containsAll(List.of("我的服务", "日常保洁", "空调维修")));
    }

    // J57: nick, gender from the picker and a new portrait are saved.
    @Test
    public void shopInfo() throws Exception {
        MainActivity main = myTab();
        main.findViewById(R.id.fg_my_info).performClick();
        ShopInfoActivity info = follow(ShopInfoActivity.class);
        assertEquals("张师傅", text(info, R.id.info_nickname));
        assertEquals("男", text(info, R.id.info_sex));
        ((EditText) info.findViewById(R.id.info_nickname)).setText("");
        info.findViewById(R.id.info_submit).performClick();
        assertEquals("昵称不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) info.findViewById(R.id.info_nickname)).setText("李师傅");
        info.findViewById(R.id.info_sex_line).performClick();
        // Item 1 of the picker is 女, which is saved as gender "0".
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertEquals("女", text(info, R.id.info_sex));
        info.findViewById(R.id.info_portrait_line).performClick();
        pick(info, 1);
        // The tap on the portrait line came less than a second ago, so submit would otherwise be
        // ignored.
        Thread.sleep(1000); // submit takes one tap a second
        info.findViewById(R.id.info_submit).performClick();
        settle();
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        assertTrue(info.isFinishing());
        assertEquals("李师傅", shop().get("nick"));
        assertEquals("0", shop().get("gender"));
        // The new portrait was uploaded and the row now points at a path under "shop/".
        assertTrue(shop().get("cover").toString().startsWith("shop/"));
        // The card on the home screen shows the new nick without reopening the tab.
        assertEquals("李师傅", text(main, R.id.fg_my_name));
    }

    // J65: the bounty banner opens the long image.
    @Test
    public void bounty() throws Exception {
        MainActivity main = myTab();
        main.findViewById(R.id.banner).performClick();
        ShowLongImgActivity img = follow(ShowLongImgActivity.class);
        WebView wv = findWebView(img.getWindow().getDecorView());
        // The long image is a bundled mipmap resource loaded by file URL, not fetched from the
        // server.
        assertEquals("file:///android_res/mipmap/bounty_long_img.jpg", shadowOf(wv).getLastLoadedUrl());
    }

    /**
     * Depth-first search over the view tree that returns the first WebView found, the view itself
     * if it is one, and null when there is none.
     */
    private static WebView findWebView(View v) {
        if (v instanceof WebView) return (WebView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                WebView w = findWebView(((ViewGroup) v).getChildAt(i));
                if (w != null) return w;
            }
        }
        return null;
    }
}
