/*
 * Covers the 我的 tab and the settings screen for the saved login of shop 1. Tests start from the
 * home screen through openMain and reach settings through openSet. They then check what the
 * screens show, the intents they start, the toast and the server store. review() rewrites the
 * shop's review fields in the store, so a test can change the state between two visits to the same
 * screen.
 */
package com.lantazo.hxShop.ui.login;

import android.Manifest;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import com.lantazo.hxShop.R;
import com.lantazo.hxShop.ui.MainActivity;
import com.lantazo.hxShop.ui.bean.UserBean;
import com.lantazo.hxShop.ui.login.activity.LoginActivity;
import com.lantazo.hxShop.ui.login.activity.ReviewStatusActivity;
import com.lantazo.hxShop.ui.login.activity.UpDatePhoneActivity;
import com.lantazo.hxShop.ui.my.activity.AboutActivity;
import com.lantazo.hxShop.ui.my.activity.SetActivity;
import com.lantazo.hxShop.units.Constants;
import com.lantazo.hxShop.units.base.BaseApplication;

import org.junit.Test;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J12–J16: the review status from 我的, and the settings: change phone, clear cache, log out, about. */
public class SetTest extends AccountTest {

    /**
     * Both fields are written while the store's lock is held; shop() takes the same lock, and Java
     * locks are reentrant. Anything else locking the store therefore sees the two fields change
     * together.
     */
    private void review(String reviewed, String reject) {
        synchronized (server.store) {
            shop(PHONE).put("reviewed", reviewed);
            shop(PHONE).put("reject", reject);
        }
    }

    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Home screen, then the 我的 tab, then the settings row; each step is a tap, so it is spaced and
     * settled before the next.
     */
    private SetActivity openSet() throws Exception {
        MainActivity main = openMain();
        tap(main.findViewById(R.id.rb_myPage));
        tap(main.findViewById(R.id.fg_set_rel));
        return follow(SetActivity.class);
    }

    // J12: in review, 我的 shows 审核中 and opens the status (reviewing, a call to support); once refused, the reason.
    @Test
    public void reviewStatus() throws Exception {
        loginSaved();
        // Reviewed "2" with no refusal reason.
        review("2", "");
        MainActivity main = openMain();
        tap(main.findViewById(R.id.rb_myPage));
        assertEquals("审核中", text(main, R.id.fg_my_state));
        tap(main.findViewById(R.id.fg_my_state));
        ReviewStatusActivity status = follow(ReviewStatusActivity.class);
        // The status image is identified by the drawable resource it was created from.
        assertEquals(R.drawable.reviewing, shadowOf(((ImageView) status.findViewById(R.id.state_img)).getDrawable()).getCreatedFromResId());
        // No reason text is shown while the shop is in review.
        assertFalse(status.findViewById(R.id.status_context).isShown());
        // Granting CALL_PHONE lets the support button start a direct-call intent instead of being
        // blocked.
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        tap(status.findViewById(R.id.review_status_call));
        Intent call = nextStarted();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:0000-00000000", call.getDataString());

        // The same home screen is reused. The store changes to refused with a reason, and the tab
        // is tapped again before its label is read.
        review("-1", "证件照片不清晰");
        tap(main.findViewById(R.id.rb_myPage));
        assertEquals("审核未通过", text(main, R.id.fg_my_state));
        tap(main.findViewById(R.id.fg_my_state));
        status = follow(ReviewStatusActivity.class);
        assertEquals(R.drawable.refused, shadowOf(((ImageView) status.findViewById(R.id.state_img)).getDrawable()).getCreatedFromResId());
        // The stored reason appears after the fixed "拒绝原因:" prefix.
        assertEquals("拒绝原因:证件照片不清晰", text(status, R.id.status_context));
    }

    // J13: verify the current phone with a code, then bind a new one with its code.
    @Test
    public void changePhone() throws Exception {
        SetActivity set = openSet();
        tap(set.findViewById(R.id.set_updatephone_rel));
        UpDatePhoneActivity up = follow(UpDatePhoneActivity.class);
        type(up, R.id.update_phone, PHONE);
        tap(up.findViewById(R.id.getcode));
        assertEquals("验证码已发送", toast());
        // Step one: a code for the currently bound phone proves the user owns it.
        type(up, R.id.update_phone_code, server.lastCode(PHONE, 5));
        tap(up.findViewById(R.id.update_phone_next));
        assertEquals("验证成功", toast());
        // Passing step one retitles the screen, relabels the button "确定" and clears the phone
        // field for the new number.
        assertEquals("验证成功,请输入新的手机号", text(up, R.id.updatephone_title));
        assertEquals("确定", text(up, R.id.update_phone_next));
        assertEquals("", text(up, R.id.update_phone));

        String phone = "13300000000";
        type(up, R.id.update_phone, phone);
        // Sixty simulated seconds let the first code's countdown end, so the code button is
        // enabled again for the new phone.
        advance(60000);
        tap(up.findViewById(R.id.getcode));
        type(up, R.id.update_phone_code, server.lastCode(phone, 3));
        tap(up.findViewById(R.id.update_phone_next));
        assertEquals("绑定成功", toast());
        assertTrue(up.isFinishing());
        // The shop is now found under the new number.
        assertEquals(phone, shop(phone).get("phone"));
        // The in-memory user still holds the old phone after binding.
        assertEquals(PHONE, UserBean.getInstance().getPhone());
    }

    // J13: a short phone warns; another phone than the bound one, a wrong code, and binding before verifying are refused.
    @Test
    public void changePhoneChecks() throws Exception {
        SetActivity set = openSet();
        tap(set.findViewById(R.id.set_updatephone_rel));
        UpDatePhoneActivity up = follow(UpDatePhoneActivity.class);
        // Ten digits fail the local phone check before any request.
        type(up, R.id.update_phone, "1380000000");
        tap(up.findViewById(R.id.update_phone_next));
        assertEquals("请输入正确的手机号", toast());
        // An eleven-digit number other than the bound one is refused whatever the code.
        type(up, R.id.update_phone, "13900000000");
        type(up, R.id.update_phone_code, "000000");
        tap(up.findViewById(R.id.update_phone_next));
        assertEquals("手机号与当前绑定的不一致", toast());
        type(up, R.id.update_phone, PHONE);
        tap(up.findViewById(R.id.update_phone_next));
        assertEquals("验证码错误或已失效", toast());
        // After the refused code the button still reads "下一步", so the screen has stayed on step
        // one.
        assertEquals("下一步", text(up, R.id.update_phone_next));
        // Calling the bind endpoint directly with the current token skips step one, and the server
        // refuses because the old phone was never verified.
        assertEquals("请先验证原手机号", post("Api/Shop/bindPhone", "id", "1", "token", UserBean.getInstance().getToken(),
                "phone", "13300000000", "code", "000000").getString("msg"));
        assertEquals(PHONE, shop(PHONE).get("phone"));
    }

    // J14: the cache size is shown; clearing empties the cache and shows the new size.
    @Test
    public void clearCache() throws Exception {
        // A 5 × 1024 = 5120-byte file under the cache directory, which settings should report as
        // 5120 / 1024 = "5.00KB".
        File junk = new File(app.getCacheDir(), "img/junk.bin");
        junk.getParentFile().mkdirs();
        Files.write(junk.toPath(), new byte[5 * 1024]);
        SetActivity set = openSet();
        assertEquals("5.00KB", text(set, R.id.set_memory));
        // Clearing deletes the file, and the size label is refreshed to "0K".
        tap(set.findViewById(R.id.set_clear_rel));
        assertEquals("清理完毕", toast());
        assertEquals("0K", text(set, R.id.set_memory));
        assertFalse(junk.exists());
    }

    // J15: log out clears the saved login and the signature, opens the login screen and closes the others.
    @Test
    public void logOut() throws Exception {
        SetActivity set = openSet();
        // Set after settings has opened, so the check below shows that log out itself resets it.
        Constants.SIGN_URL = "/sdcard/signature.jpg";
        // performClick rather than tap, so no wait or settle runs before the checks.
        set.findViewById(R.id.set_loginout).performClick();
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(set.isFinishing());
        // The saved login map is emptied.
        assertTrue(BaseApplication.getHashMapData(app, "userlogin").isEmpty());
        assertEquals("", Constants.SIGN_URL);
        // The in-memory user keeps its phone after log out.
        assertEquals(PHONE, UserBean.getInstance().getPhone());
    }

    // J16: about shows the app's name and version.
    @Test
    public void about() throws Exception {
        SetActivity set = openSet();
        set.findViewById(R.id.set_aboult_rel).performClick();
        AboutActivity about = follow(AboutActivity.class);
        assertEquals("关于", text(about, R.id.common_top_title));
        assertEquals("hxShop", text(about, R.id.about_name));
        // The version line has two spaces between the label and the version.
        assertEquals("版本号  v1.0", text(about, R.id.about_version));
    }
}
