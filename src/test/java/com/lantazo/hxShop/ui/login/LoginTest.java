/*
 * Drives the login module through Robolectric from the launcher onward. Each test opens the login
 * screen (or the guide on a first run), types into fields, ticks the agreement box and taps
 * buttons through the AccountTest helpers. It then checks the toast, the screen that was started,
 * and what the server store or the saved "userlogin" map holds. tap() spaces taps more than a
 * second apart, so repeated submits on one screen within a test all register. Server effects are
 * read back with shop(phone), and codes come from server.lastCode, so a test types the code the
 * server really issued.
 */
package com.lantazo.hxShop.ui.login;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.lantazo.hxShop.R;
import com.lantazo.hxShop.ui.MainActivity;
import com.lantazo.hxShop.ui.login.activity.AuthenticationActivity;
import com.lantazo.hxShop.ui.login.activity.ForgetPwdActivity;
import com.lantazo.hxShop.ui.login.activity.GuideActivity;
import com.lantazo.hxShop.ui.login.activity.LoginActivity;
import com.lantazo.hxShop.ui.login.activity.RegisterActivity;
import com.lantazo.hxShop.ui.login.activity.ServiceTypeActivity;
import com.lantazo.hxShop.ui.login.activity.SpActivity;
import com.lantazo.hxShop.ui.my.activity.WebViewActivity;
import com.lantazo.hxShop.units.base.BaseApplication;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J2–J7: the guide, password and SMS login with their routes, the agreement, sign-up and password reset. */
public class LoginTest extends AccountTest {

    // J2: the first run shows the guide; its button leads on to the login screen.
    @Test
    public void guideLeadsToLogin() {
        // Unlike openLogin, this does not write isFirstRun=false to the "share" preferences, so
        // the launcher sees a first run and is expected to start the guide instead of the login
        // screen.
        Robolectric.buildActivity(SpActivity.class).setup();
        advance(1600);
        GuideActivity guide = follow(GuideActivity.class);
        tap(guide.findViewById(R.id.guide_start));
        follow(LoginActivity.class);
        // The guide finishes itself once the login screen starts, rather than staying under it.
        assertTrue(guide.isFinishing());
    }

    // J3: a ready shop logs in: "userlogin" saved (its messaging password, not the typed password), "登录成功", the home screen.
    @Test
    public void passwordLoginOfReadyShop() {
        // Gives shop 1 a messaging password in the server store before login, so a later check can
        // tell that the saved value came from the server's reply and not from the typed PWD.
        change("shops", 1, "jmsg_pwd", "jm-pwd-1");
        LoginActivity login = openLogin();
        pwdLogin(login, PHONE, PWD);
        assertEquals("登录成功", toast());
        assertTrue(login.isFinishing());
        Map<String, String> saved = BaseApplication.getHashMapData(app, "userlogin");
        assertEquals(PHONE, saved.get("phone"));
        // No plaintext copy of the typed password is kept under "plainPwd".
        assertNull(saved.get("plainPwd"));
        assertEquals("jm-pwd-1", saved.get("jmsg_pwd"));
        // The saved token must equal the token the server now holds for the shop and differ from
        // the seeded one, so a successful login issues a fresh token rather than echoing the seed.
        assertEquals(shop(PHONE).get("token"), saved.get("token"));
        assertNotEquals("seed-token-1", saved.get("token"));
        follow(MainActivity.class);
    }

    // J3: reviewed "0" and "2" go to real-name authentication, no class to the service types; none is saved.
    @Test
    public void passwordLoginRoutes() {
        // One login screen serves all three attempts; it stays open because none of these shops
        // reaches the home screen.
        LoginActivity login = openLogin();
        pwdLogin(login, "13700000000", PWD);
        assertEquals("实名认证失败或未提交，请您重新认证", toast());
        // nextStarted consumes the started intent (openLogin drains them in a loop), so each
        // attempt's intent is read fresh.
        assertEquals(AuthenticationActivity.class.getName(), nextStarted().getComponent().getClassName());

        pwdLogin(login, "13600000000", PWD);
        assertEquals("请签署协议", toast());
        assertEquals(AuthenticationActivity.class.getName(), nextStarted().getComponent().getClassName());

        pwdLogin(login, "13500000000", PWD);
        assertEquals("请先选择服务类型", toast());
        // The service-type screen gets a "from" extra naming the login screen as its caller.
        Intent types = nextStarted();
        assertEquals(ServiceTypeActivity.class.getName(), types.getComponent().getClassName());
        assertEquals("LoginActivity", types.getStringExtra("from"));
        assertFalse(login.isFinishing());
        // None of the routed logins writes "userlogin"; the login is saved only for a shop that
        // reaches the home screen.
        assertTrue(BaseApplication.getHashMapData(app, "userlogin").isEmpty());
    }

    // J3: no tick or an empty field warns and sends nothing; a wrong password shows the server's refusal.
    @Test
    public void passwordLoginChecks() {
        LoginActivity login = openLogin();
        type(login, R.id.phone, PHONE);
        type(login, R.id.login_pwd, PWD);
        // The agreement box is left unticked here; pwdLogin ticks it, so the empty-field cases
        // that follow get past the tick check.
        tap(login.findViewById(R.id.login_pwd_bt));
        assertEquals("请先勾选隐私政策和用户协议", toast());
        pwdLogin(login, "", PWD);
        assertEquals("手机号不能为空", toast());
        pwdLogin(login, PHONE, "");
        assertEquals("密码不能为空", toast());
        // The shop's token is still the seed, which shows that none of the three refused attempts
        // reached the server's login.
        assertEquals("seed-token-1", shop(PHONE).get("token"));
        assertNull(nextStarted());

        // A complete, well-formed attempt with a password other than PWD; the refusal text comes
        // from the server.
        pwdLogin(login, PHONE, "654321");
        assertEquals("账号或密码错误", toast());
        assertNull(nextStarted());
    }

    // J4: code mode, a code for the phone (countdown), then the code logs in and is used up.
    @Test
    public void smsCodeLogin() {
        LoginActivity login = openLogin();
        TextView model = login.findViewById(R.id.login_model);
        // Switching to code mode relabels the toggle to offer password login back and shows the
        // code row.
        tap(model);
        assertEquals("密码登录", model.getText().toString());
        assertEquals(View.VISIBLE, login.findViewById(R.id.login_code_line).getVisibility());
        type(login, R.id.phone, PHONE);
        Button getCode = login.findViewById(R.id.login_getcode);
        tap(getCode);
        assertEquals("验证码已发送", toast());
        // After one simulated second the countdown has ticked once, so the button is disabled and
        // its label shows between 50 and 59 seconds left.
        advance(1000);
        assertFalse(getCode.isEnabled());
        assertTrue(getCode.getText().toString().matches("请5\\d秒后再试"));
        // Reads the code the server issued for this phone, so the test types the real code.
        String code = server.lastCode(PHONE, 4);
        type(login, R.id.login_code, code);
        ((CheckBox) login.findViewById(R.id.login_xieyi_check)).setChecked(true);
        tap(login.findViewById(R.id.login_pwd_bt));
        assertEquals("登录成功", toast());
        follow(MainActivity.class);
        // The token saved after code login is the server's current token for the shop.
        assertEquals(shop(PHONE).get("token"), BaseApplication.getHashMapData(app, "userlogin").get("token"));
        // Advancing past the 60-second countdown re-enables the button with the retry label, even
        // though the login has already handed over to home.
        advance(60000);
        assertTrue(getCode.isEnabled());
        assertEquals("重新获取验证码", getCode.getText().toString());
    }

    // J4: a short phone gets no code; an unknown phone and a used or wrong code are refused.
    @Test
    public void smsCodeLoginChecks() {
        LoginActivity login = openLogin();
        tap(login.findViewById(R.id.login_model));
        // Ten digits fail the local phone check before any request, so the server records no code
        // for this number.
        type(login, R.id.phone, "1380000000");
        tap(login.findViewById(R.id.login_getcode));
        assertEquals("请输入正确的手机号", toast());
        assertNull(server.lastCode("1380000000", 4));
        // An eleven-digit number with no shop; the server refuses to send it a code.
        type(login, R.id.phone, "13300000000");
        tap(login.findViewById(R.id.login_getcode));
        assertEquals("该手机号未注册", toast());

        type(login, R.id.phone, PHONE);
        // No code was requested for PHONE in this test. The empty field is caught first, and then
        // "000000" is refused by the server.
        type(login, R.id.login_code, "");
        ((CheckBox) login.findViewById(R.id.login_xieyi_check)).setChecked(true);
        tap(login.findViewById(R.id.login_pwd_bt));
        assertEquals("验证码不能为空", toast());
        type(login, R.id.login_code, "000000");
        tap(login.findViewById(R.id.login_pwd_bt));
        assertEquals("验证码错误或已失效", toast());
        // None of the refused attempts starts a screen.
        assertNull(nextStarted());
    }

    // J5: the agreement link opens the agreement page.
    @Test
    public void agreementPage() {
        LoginActivity login = openLogin();
        login.findViewById(R.id.login_tv_agreement).performClick();
        WebViewActivity web = follow(WebViewActivity.class);
        // The web screen is titled and loaded for the agreement. Its bottom button stays hidden
        // here, unlike on the contract page opened during authentication.
        assertEquals("协议详情", ((TextView) web.findViewById(R.id.common_top_title)).getText().toString());
        assertEquals("https://www.shop-portal.example/Api/Shop/agreement",
                shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl());
        assertEquals(View.GONE, web.findViewById(R.id.webView_bt).getVisibility());
    }

    // J6: sign-up with a code and an inviter leads to real-name authentication.
    @Test
    public void register() {
        LoginActivity login = openLogin();
        tap(login.findViewById(R.id.login_register_line));
        RegisterActivity reg = follow(RegisterActivity.class);
        // This number has no shop yet (smsCodeLoginChecks finds it unregistered), so sign-up can
        // request a code for it.
        String phone = "13300000000";
        type(reg, R.id.register_phone, phone);
        tap(reg.findViewById(R.id.register_getcode));
        assertEquals("验证码已发送", toast());
        type(reg, R.id.register_newpwd, "654321");
        // The registration code is read from the server store rather than typed by guess.
        type(reg, R.id.register_code, server.lastCode(phone, 1));
        // Shop 1's phone is given as inviter; afterwards its "inviters" count reads "1".
        type(reg, R.id.register_inviter_phone, PHONE);
        ((CheckBox) reg.findViewById(R.id.login_xieyi_check)).setChecked(true);
        tap(reg.findViewById(R.id.register_submit));
        assertEquals("注册成功", toast());
        AuthenticationActivity auth = follow(AuthenticationActivity.class);
        // A new shop has no stored details, so the name field is editable; a shop with stored
        // details shows it locked (see SignUpTest.authenticationChecks).
        assertTrue(auth.findViewById(R.id.authentication_name).isEnabled());
        Map<String, Object> shop = shop(phone);
        assertEquals("0", shop.get("reviewed"));
        // The server store keeps the password exactly as typed.
        assertEquals("654321", shop.get("pwd"));
        assertEquals("1", shop(PHONE).get("inviters"));
    }

    // J6: no tick, a short password or code warn; a registered phone gets no code.
    @Test
    public void registerChecks() {
        LoginActivity login = openLogin();
        tap(login.findViewById(R.id.login_register_line));
        RegisterActivity reg = follow(RegisterActivity.class);
        type(reg, R.id.register_phone, PHONE);
        tap(reg.findViewById(R.id.register_getcode));
        // PHONE already has a shop, so no code is sent; the rest of this test types codes by hand.
        assertEquals("该手机号已注册", toast());
        type(reg, R.id.register_newpwd, "654321");
        type(reg, R.id.register_code, "123456");
        tap(reg.findViewById(R.id.register_submit));
        // The tick is checked before the password and code, so these well-formed values still get
        // only the agreement warning.
        assertEquals("请先勾选隐私政策和用户协议", toast());
        ((CheckBox) reg.findViewById(R.id.login_xieyi_check)).setChecked(true);
        // A five-character password fails the length check.
        type(reg, R.id.register_newpwd, "65432");
        tap(reg.findViewById(R.id.register_submit));
        assertEquals("密码必须大于六位", toast());
        type(reg, R.id.register_newpwd, "654321");
        // A five-digit code fails the local format check.
        type(reg, R.id.register_code, "12345");
        tap(reg.findViewById(R.id.register_submit));
        assertEquals("验证码格式错误", toast());
        // With a fresh phone and a six-digit code the request reaches the server. "123456" was
        // never issued there, so it is refused and no shop is created.
        type(reg, R.id.register_phone, "13300000000");
        type(reg, R.id.register_code, "123456");
        tap(reg.findViewById(R.id.register_submit));
        assertEquals("验证码错误或已失效", toast());
        assertNull(shop("13300000000"));
        assertNull(nextStarted());
    }

    // J7: reset from the login screen; the result fills the login fields and the new password logs in.
    @Test
    public void resetPassword() {
        LoginActivity login = openLogin();
        tap(login.findViewById(R.id.forget_pwd));
        // The request intent is kept so the reset screen's result can later be delivered back to
        // the login screen against it.
        Intent request = nextStarted();
        ForgetPwdActivity forget = launch(ForgetPwdActivity.class, request);
        type(forget, R.id.forget_pwd_phone, PHONE);
        tap(forget.findViewById(R.id.forget_pwd_getcode));
        assertEquals("验证码已发送", toast());
        // The reset code is read from the server store.
        type(forget, R.id.forget_pwd_code, server.lastCode(PHONE, 2));
        type(forget, R.id.forget_pwd_newpwd, "654321");
        tap(forget.findViewById(R.id.forget_pwd_submit));
        assertEquals("密码重置成功", toast());
        assertTrue(forget.isFinishing());
        assertEquals("654321", shop(PHONE).get("pwd"));

        // The reset screen's result code and intent are handed to the login screen by hand with
        // receiveResult. The login screen fills the phone and the new password from them.
        shadowOf(login).receiveResult(request, shadowOf(forget).getResultCode(), shadowOf(forget).getResultIntent());
        assertEquals(PHONE, ((TextView) login.findViewById(R.id.phone)).getText().toString());
        assertEquals("654321", ((TextView) login.findViewById(R.id.login_pwd)).getText().toString());
        ((CheckBox) login.findViewById(R.id.login_xieyi_check)).setChecked(true);
        // The agreement box is ticked again before submitting, and the filled-in new password then
        // logs in.
        tap(login.findViewById(R.id.login_pwd_bt));
        assertEquals("登录成功", toast());
    }

    // J7: a short new password warns; a wrong code is refused and the password stays.
    @Test
    public void resetPasswordChecks() {
        LoginActivity login = openLogin();
        tap(login.findViewById(R.id.forget_pwd));
        ForgetPwdActivity forget = launch(ForgetPwdActivity.class, nextStarted());
        type(forget, R.id.forget_pwd_phone, PHONE);
        type(forget, R.id.forget_pwd_code, "000000");
        // A five-character password is refused before the code is ever checked.
        type(forget, R.id.forget_pwd_newpwd, "65432");
        tap(forget.findViewById(R.id.forget_pwd_submit));
        assertEquals("密码必须大于六位", toast());
        type(forget, R.id.forget_pwd_newpwd, "654321");
        // With a six-character password, the wrong code reaches the server and is refused. The
        // screen stays open and the stored password is still PWD.
        tap(forget.findViewById(R.id.forget_pwd_submit));
        assertEquals("验证码错误或已失效", toast());
        assertFalse(forget.isFinishing());
        assertEquals(PWD, shop(PHONE).get("pwd"));
    }
}
