/*
 * Walks new shops through real-name authentication, the contract page with its signature pad, the
 * choice of service classes and the tutorial. Screens are chained by hand: a started intent is
 * taken with nextStarted and launched, and the child screen's result is handed back with
 * receiveResult against that same intent. The contract page's script is simulated by calling its
 * JavaScript bridge and its WebViewClient directly. SnapshotWebView gives the WebView a real drawn
 * capture, so the signed contract can be saved as a non-empty image; tests that save it install it
 * through @Config and set the external storage state.
 */
package com.lantazo.hxShop.ui.login;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Picture;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.lantazo.hxShop.R;
import com.lantazo.hxShop.ui.MainActivity;
import com.lantazo.hxShop.ui.login.activity.AuthenticationActivity;
import com.lantazo.hxShop.ui.login.activity.GuideTeachActivity;
import com.lantazo.hxShop.ui.login.activity.ServiceTypeActivity;
import com.lantazo.hxShop.ui.login.activity.SignatureActivity;
import com.lantazo.hxShop.ui.my.activity.WebViewActivity;
import com.lantazo.hxShop.units.Constants;
import com.lantazo.hxShop.units.base.BaseApplication;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.Map;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J8–J11: real-name authentication, signing the agreement, the service types and the tutorial. */
public class SignUpTest extends AccountTest {
    /**
     * The URL the contract page navigates to on submit. The page's WebViewClient intercepts it and
     * reads the address and phone after the question mark.
     */
    private static final String PAGE = "https://www.shop-portal.example/Api/Contract/passInputInfo?";

    /** The host's WebView as far as the page's snapshot goes: capturePicture gives the page's picture (Robolectric's has none). */
    @Implements(WebView.class)
    public static class SnapshotWebView extends ShadowWebView {
        /**
         * The real WebView behind this shadow, injected by Robolectric.
         */
        @RealObject
        private WebView web;

        @Implementation
        protected Picture capturePicture() {
            Picture page = new Picture();
            // Width and height are at least 1, so the recording has an area even when the view is
            // unlaid and reports 0 × 0. The view then draws itself onto the recording canvas.
            web.draw(page.beginRecording(Math.max(1, web.getWidth()), Math.max(1, web.getHeight())));
            page.endRecording();
            return page;
        }
    }

    /**
     * Logs in by password with a phone whose shop is routed to authentication, and returns that
     * screen.
     */
    private AuthenticationActivity authAs(String phone) {
        pwdLogin(openLogin(), phone, PWD);
        return follow(AuthenticationActivity.class);
    }

    /** What the contract page does when its button is pressed: it navigates to passInputInfo?address&phone. */
    private static void pageSubmits(WebView web, String address, String phone) {
        // The address is URI-encoded so that non-ASCII text and separators survive in the URL, and
        // the phone follows an "&". contractPageChecks also sends PAGE + "addr" with no "&" part,
        // which means no phone.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, PAGE + Uri.encode(address) + "&" + phone);
    }

    // J8 + J9: name and ID card, the contract page, the signature, the page's answer, then Shop/addSign.
    @Test
    @Config(shadows = SnapshotWebView.class)
    public void authenticateAndSign() throws Exception {
        // Mounted external storage lets the pad and the page write their image files;
        // contractNotSavedWithoutStorage shows the removed case.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        AuthenticationActivity auth = authAs("13700000000");
        type(auth, R.id.authentication_name, "王五");
        type(auth, R.id.authentication_id_card, "110101199303031234");
        // Tapping the agreement row sends the name and ID card first, so the store already holds
        // the name and reviewed "2" before any signing.
        tap(auth.findViewById(R.id.xieyi_rel));
        Map<String, Object> shop = shop("13700000000");
        assertEquals("王五", shop.get("true_name"));
        assertEquals("2", shop.get("reviewed"));
        Intent contract = nextStarted();
        assertEquals("王五", contract.getStringExtra("name"));
        // The contract page is launched from the very intent authentication started, so its answer
        // can later be delivered against that intent.
        WebViewActivity page = launch(WebViewActivity.class, contract);
        WebView web = page.findViewById(R.id.webView);
        assertEquals("https://www.shop-portal.example/Api/Contract/showContent", shadowOf(web).getLastLoadedUrl());
        assertEquals(View.VISIBLE, page.findViewById(R.id.webView_bt).getVisibility());

        ((WebViewActivity.JavascriptInterface) shadowOf(web).getJavascriptInterface("imagelistner")).toSign();
        // The bridge call above plays the page's script asking for a signature, and it starts the
        // pad.
        Intent padRequest = nextStarted();
        SignatureActivity pad = launch(SignatureActivity.class, padRequest);
        assertEquals("王五", ((TextView) pad.findViewById(R.id.hint_sign)).getText().toString());
        // A down, a move and an up on the panel draw one stroke, so submit has a signature to
        // save.
        View panel = pad.findViewById(R.id.signature_panel);
        long t = SystemClock.uptimeMillis();
        panel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 20, 0));
        panel.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 120, 60, 0));
        panel.dispatchTouchEvent(MotionEvent.obtain(t, t + 90, MotionEvent.ACTION_UP, 200, 40, 0));
        pad.findViewById(R.id.submit).performClick();
        // Result code 12 carries the saved signature's path in "imgsrc", and the same path is kept
        // in Constants.SIGN_URL.
        assertEquals(12, shadowOf(pad).getResultCode());
        File signature = new File(shadowOf(pad).getResultIntent().getStringExtra("imgsrc"));
        assertEquals(signature.getPath(), Constants.SIGN_URL);
        // Delivering the pad's result to the page makes it pass the signature to the page's script
        // through passSignImv.
        shadowOf(page).receiveResult(padRequest, 12, shadowOf(pad).getResultIntent());
        assertTrue(shadowOf(web).getLastEvaluatedJavascript().startsWith("javascript:passSignImv('"));

        // Submitting the page, once intercepted, saves its snapshot through SnapshotWebView. It
        // then answers with code 13, the address and the picture path.
        pageSubmits(web, "北京市朝阳区建国路1号", "13911112222");
        assertEquals("保存成功", toast());
        assertEquals(13, shadowOf(page).getResultCode());
        Intent answer = shadowOf(page).getResultIntent();
        assertEquals("北京市朝阳区建国路1号", answer.getStringExtra("address"));
        assertTrue(new File(answer.getStringExtra("contract_picture_url")).length() > 0);
        // The answer goes back to authentication against the intent that opened the page.
        shadowOf(auth).receiveResult(contract, 13, answer);

        // Next uploads the signature and contract, stores the contact details and sets reviewed
        // "1". This shop has no classes, so it moves on to the service types and closes.
        tap(auth.findViewById(R.id.authentication_next));
        assertEquals("请先选择服务类型", toast());
        Intent types = nextStarted();
        assertEquals(ServiceTypeActivity.class.getName(), types.getComponent().getClassName());
        assertEquals("AuthenticationActivity", types.getStringExtra("from"));
        assertTrue(auth.isFinishing());
        shop = shop("13700000000");
        assertEquals("1", shop.get("reviewed"));
        assertEquals("13911112222", shop.get("contact_number"));
        assertEquals("北京市朝阳区建国路1号", shop.get("contact_address"));
        // The uploaded signature must match, byte for byte, the file the pad wrote; stored files
        // are keyed by the name kept in sign_picture.
        assertArrayEquals(Files.readAllBytes(signature.toPath()), server.store.files.get((String) shop.get("sign_picture")));
        assertNotNull(server.store.files.get((String) shop.get("contract_picture")));
    }

    // J8: empty fields warn, nothing is signed yet; reviewed "2" shows the stored details locked and goes straight to the page.
    @Test
    public void authenticationChecks() {
        // Fields are checked in order: name, then ID card, then the signed contract.
        AuthenticationActivity auth = authAs("13700000000");
        tap(auth.findViewById(R.id.xieyi_rel));
        assertEquals("请填写姓名", toast());
        type(auth, R.id.authentication_name, "王五");
        tap(auth.findViewById(R.id.xieyi_rel));
        assertEquals("请填写身份证", toast());
        type(auth, R.id.authentication_id_card, "110101199303031234");
        tap(auth.findViewById(R.id.authentication_next));
        assertEquals("请先签署协议", toast());
        // None of the refused steps reached the server: reviewed is still "0" and no screen was
        // started.
        assertEquals("0", shop("13700000000").get("reviewed"));
        assertNull(nextStarted());

        // Reviewed "2": the stored name is shown and locked, and the row goes straight to the
        // contract page carrying the stored ID card.
        auth = authAs("13600000000");
        TextView name = auth.findViewById(R.id.authentication_name);
        assertEquals("赵六", name.getText().toString());
        assertFalse(name.isEnabled());
        tap(auth.findViewById(R.id.xieyi_rel));
        Intent contract = nextStarted();
        assertEquals(WebViewActivity.class.getName(), contract.getComponent().getClassName());
        assertEquals("110101199202021234", contract.getStringExtra("id_card"));
    }

    // J9: the page refuses a missing phone, a short phone and a missing signature, and answers nothing.
    @Test
    public void contractPageChecks() {
        // The page is launched on its own with the extras authentication would send, so its checks
        // need no login.
        WebViewActivity page = launch(WebViewActivity.class, new Intent(app, WebViewActivity.class)
                .putExtra("from", "AuthenticationActivity").putExtra("name", "王五"));
        WebView web = page.findViewById(R.id.webView);
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, PAGE + "addr");
        assertEquals("请填写联系电话", toast());
        // Ten digits.
        pageSubmits(web, "北京市", "1391111222");
        assertEquals("请填写正确的手机号", toast());
        // A valid phone, but no pad result has set Constants.SIGN_URL since @Before reset it, so
        // the page asks for a signature.
        pageSubmits(web, "北京市", "13911112222");
        assertEquals("请至下方签名", toast());
        assertFalse(page.isFinishing());
    }

    // J9: a signed page that can't be kept (the phone's storage is not there) says so and answers nothing.
    @Test
    @Config(shadows = SnapshotWebView.class)
    public void contractNotSavedWithoutStorage() {
        // Removed storage makes saving the snapshot fail.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        WebViewActivity page = launch(WebViewActivity.class, new Intent(app, WebViewActivity.class)
                .putExtra("from", "AuthenticationActivity").putExtra("name", "王五"));
        // Setting SIGN_URL gets past the signature check. The finally resets this static value, so
        // it cannot leak into later tests even if the submit throws.
        Constants.SIGN_URL = "signature.jpg"; // signed on the pad
        try {
            pageSubmits(page.findViewById(R.id.webView), "北京市", "13911112222");
        } finally {
            Constants.SIGN_URL = "";
        }
        assertEquals("保存失败", toast());
        assertFalse(page.isFinishing());
    }

    /**
     * Returns the checkbox of the class whose title matches, or throws an AssertionError naming
     * the title when none does.
     */
    private static CheckBox classBox(Activity a, String title) {
        ViewGroup grid = a.findViewById(R.id.service_right_rv);
        // The list is measured and laid out at a fixed 480 × 800 so that its item views exist as
        // children to search.
        grid.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 480, 800);
        for (int i = 0; i < grid.getChildCount(); i++) {
            View item = grid.getChildAt(i);
            TextView name = item.findViewById(R.id.service_right_name);
            // Children without the name view are skipped.
            if (name != null && title.equals(name.getText().toString())) {
                return item.findViewById(R.id.service_right_rb);
            }
        }
        throw new AssertionError("no class " + title);
    }

    /**
     * Checks the latest dialog's warning that the choice cannot be changed later, then taps yes.
     */
    private void confirm() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("选择服务类型后无法更改\n确定当前的选择吗?", ((TextView) dialog.findViewById(R.id.text)).getText().toString());
        tap(dialog.findViewById(R.id.dialog_yes));
    }

    // J10 (from login) + J11: choose classes, confirm, the shop is saved, the tutorial's six panels, then home.
    @Test
    public void chooseTypesThenTutorial() {
        // Shop 5's messaging password is set so the saved login can be checked after classes are
        // chosen.
        change("shops", 5, "jmsg_pwd", "jm-pwd-5");
        // This phone's shop has no classes, so password login routes to the service types (as in
        // LoginTest.passwordLoginRoutes).
        pwdLogin(openLogin(), "13500000000", PWD);
        ServiceTypeActivity types = follow(ServiceTypeActivity.class);
        tap(types.findViewById(R.id.service_submit));
        assertEquals("请选择服务类型", toast());
        // An empty choice warns without opening the confirmation dialog.
        assertNull(ShadowDialog.getLatestDialog());
        classBox(types, "日常保洁").setChecked(true);
        classBox(types, "深度保洁").setChecked(true);
        tap(types.findViewById(R.id.service_submit));
        confirm();
        assertEquals("设置成功", toast());
        Map<String, Object> shop = shop("13500000000");
        // class_id is compared as a set of its comma-separated ids, so "23,24" and "24,23" both
        // pass.
        assertEquals(new HashSet<>(Arrays.asList("23", "24")), new HashSet<>(Arrays.asList(((String) shop.get("class_id")).split(","))));
        // class_time is today's date as yyyy-MM-dd by the test machine's clock.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), shop.get("class_time"));
        // The saved login is rewritten with the new classes and keeps the shop's messaging
        // password.
        assertEquals(shop.get("class_id"), BaseApplication.getHashMapData(app, "userlogin").get("class_id"));
        assertEquals("jm-pwd-5", BaseApplication.getHashMapData(app, "userlogin").get("jmsg_pwd"));
        assertTrue(types.isFinishing());

        GuideTeachActivity guide = follow(GuideTeachActivity.class);
        int[] panels = {R.id.guide_teach_rel1, R.id.guide_teach_rel2, R.id.guide_teach_rel3, R.id.guide_teach_rel4, R.id.guide_teach_rel5, R.id.guide_teach_rel6};
        int[] buttons = {R.id.guide1_teach_bt1, R.id.guide1_teach_bt2, R.id.guide1_teach_bt3, R.id.guide1_teach_bt4, R.id.guide1_teach_bt5, R.id.guide1_teach_bt6};
        // Each button hides its own panel, except that the sixth panel stays visible; i < 5 picks
        // GONE for the first five.
        for (int i = 0; i < 6; i++) {
            assertEquals(View.VISIBLE, guide.findViewById(panels[i]).getVisibility());
            guide.findViewById(buttons[i]).performClick();
            assertEquals(i < 5 ? View.GONE : View.VISIBLE, guide.findViewById(panels[i]).getVisibility());
        }
        // Finishing the tutorial completes the login: the success toast appears, home follows, and
        // the tutorial closes.
        assertEquals("登录成功", toast());
        follow(MainActivity.class);
        assertTrue(guide.isFinishing());
    }

    // J10 (from 我的): the shop's classes are preset; a changed choice is saved, User_Update is sent, the screen closes.
    @Test
    public void chooseTypesFromMy() throws Exception {
        MainActivity main = openMain();
        tap(main.findViewById(R.id.rb_myPage));
        tap(main.findViewById(R.id.service_type_rel));
        // The 我的 tab opens the service types with from "Myfragment", and the screen then presets
        // the shop's current classes.
        Intent intent = nextStarted();
        assertEquals("Myfragment", intent.getStringExtra("from"));
        ServiceTypeActivity types = launch(ServiceTypeActivity.class, intent);
        CheckBox deep = classBox(types, "深度保洁");
        assertTrue(classBox(types, "日常保洁").isChecked());
        assertTrue(deep.isChecked());
        // Unticking one preset class changes the choice.
        deep.setChecked(false);
        tap(types.findViewById(R.id.service_submit));
        confirm();
        assertEquals("设置成功", toast());
        // Shop 1's remaining classes, compared as a set.
        assertEquals(new HashSet<>(Arrays.asList("3", "7", "23")), new HashSet<>(Arrays.asList(((String) shop(PHONE).get("class_id")).split(","))));
        // A "User_Update" broadcast must be among those the app sent.
        assertTrue(shadowOf(app).getBroadcastIntents().stream().anyMatch(b -> "User_Update".equals(b.getAction())));
        assertTrue(types.isFinishing());
    }
}
