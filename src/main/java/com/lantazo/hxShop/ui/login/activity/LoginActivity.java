/*
 * Drives the sign-in screen, where a phone number is paired with either a password or an SMS code,
 * depending on which input row is visible. Button handlers validate the fields and pass a
 * key/value map to LoginPresenter, which reports back through the BaseView callbacks. Both
 * user-returning callbacks go into login, which sends incomplete accounts to verification or
 * service-type screens and otherwise saves the profile, sets the push alias and opens
 * MainActivity. A private SharedPreferences file remembers whether the agreement box was accepted,
 * and a 60-second timer throttles code requests.
 */
package com.lantazo.hxShop.ui.login.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import cn.jpush.android.api.JPushInterface;

import com.lantazo.hxShop.R;
import com.lantazo.hxShop.ui.MainActivity;
import com.lantazo.hxShop.ui.bean.UserBean;
import com.lantazo.hxShop.ui.login.presenter.LoginPresenter;
import com.lantazo.hxShop.ui.my.activity.WebViewActivity;
import com.lantazo.hxShop.units.Constants;
import com.lantazo.hxShop.units.base.BaseActivity;
import com.lantazo.hxShop.units.base.BaseApplication;
import com.lantazo.hxShop.units.base.BaseView;
import com.lantazo.hxShop.units.units.NoMoreClickListener;

import es.dmoral.toasty.Toasty;

import java.util.HashMap;
import java.util.Map;

/**
 * Implements BaseView with UserBean for the first two result slots and Object for the rest; only
 * slots one to three have behaviour here, and the other two are empty.
 */
public class LoginActivity extends BaseActivity implements BaseView<UserBean, UserBean, Object, Object, Object>, View.OnClickListener {

    private EditText phone;
    private EditText login_pwd;
    private TextView forget_pwd;
    private Button login_getcode;
    private EditText login_code;
    private TextView login_model;
    private LinearLayout login_pwd_line;
    private LinearLayout login_code_line;
    private Button login_pwd_bt;
    private ImageView login_eye;
    private LoginPresenter loginPresenter;
    private LinearLayout login_register_line;
    /**
     * Time of the last back press that showed the exit hint; starting at 0 puts the first press
     * far outside the 2000 ms window.
     */
    private long mExitTime = 0;
    private LinearLayout login_tv_agreement;
    private CheckBox login_xieyi_check;
    /**
     * True while the password field shows plain text; only the eye icon's handler changes it.
     */
    private boolean eye = false;
    /**
     * The private "share" preferences file; it holds the isFirst_xieyi_select flag, which initView
     * reads and login clears.
     */
    private SharedPreferences sharedPreferences;

    @Override
    public int getLayoutId() {
        return R.layout.activity_login;
    }


    @Override
    public void initView() {
        login_tv_agreement = findViewById(R.id.login_tv_agreement);
        login_register_line = findViewById(R.id.login_register_line);
        login_pwd_bt = findViewById(R.id.login_pwd_bt);
        phone = findViewById(R.id.phone);
        login_pwd = findViewById(R.id.login_pwd);
        forget_pwd = findViewById(R.id.forget_pwd);
        login_getcode = findViewById(R.id.login_getcode);
        login_code = findViewById(R.id.login_code);
        login_model = findViewById(R.id.login_model);
        login_pwd_line = findViewById(R.id.login_pwd_line);
        login_code_line = findViewById(R.id.login_code_line);
        login_eye = findViewById(R.id.login_eye);
        loginPresenter = new LoginPresenter();
        loginPresenter.setView(this);
        login_xieyi_check = findViewById(R.id.login_xieyi_check);
        sharedPreferences = getSharedPreferences("share", MODE_PRIVATE);
        // The flag defaults to true, so the agreement box starts unchecked until login() has run
        // once and written false.
        boolean isFirst_xieyi_select = sharedPreferences.getBoolean("isFirst_xieyi_select", true);
        if (isFirst_xieyi_select) {
            login_xieyi_check.setChecked(false);
        } else {
            login_xieyi_check.setChecked(true);
        }
    }

    @Override
    public void initListener() {
        login_eye.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Plain TYPE_CLASS_TEXT shows the characters, and adding
                // TYPE_TEXT_VARIATION_PASSWORD masks them again; the icon and the flag change
                // together, so the next tap reverses the state.
                if (!eye) {
                    login_eye.setImageResource(R.mipmap.forget_pwd_eye_open);
                    login_pwd.setInputType(InputType.TYPE_CLASS_TEXT);
                    eye = true;
                } else {
                    eye = false;
                    login_eye.setImageResource(R.mipmap.forget_pwd_eye);
                    login_pwd.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
                }
            }
        });
        login_tv_agreement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(LoginActivity.this, WebViewActivity.class);
                intent.putExtra("from", "login");
                startActivity(intent);
            }
        });
        login_pwd_bt.setOnClickListener(new NoMoreClickListener() {
            @Override
            protected void OnMoreClick(View v) {
                // The keyboard is dismissed first, even when validation then stops the request.
                hideKeyboard(LoginActivity.this);
                // Agreement acceptance is checked before any field, so an unchecked box blocks
                // both login modes.
                if (!login_xieyi_check.isChecked()) {
                    Toasty.warning(LoginActivity.this, "请先勾选隐私政策和用户协议", Toasty.LENGTH_SHORT, true).show();
                    return;
                }
                // login_model shows the name of the other mode, so this branch is password login
                if (!login_model.getText().equals("密码登录")) {
                    if (phone.getText().toString().equals("")) {
                        Toasty.warning(LoginActivity.this, "手机号不能为空", Toasty.LENGTH_SHORT, true).show();
                        return;
                    }
                    if (login_pwd.getText().toString().equals("")) {
                        Toasty.warning(LoginActivity.this, "密码不能为空", Toasty.LENGTH_SHORT, true).show();
                        return;
                    }
                    // Password login sends the phone number under the key "name", while code login
                    // below sends it under "phone".
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("name", phone.getText() + "");
                    map.put("pwd", login_pwd.getText() + "");
                    loginPresenter.pwdLogin(map);
                } else {
                    if (phone.getText().toString().equals("")) {
                        Toasty.warning(LoginActivity.this, "手机号不能为空", Toasty.LENGTH_SHORT, true).show();
                        return;
                    }

                    if (login_code.getText().toString().equals("")) {
                        Toasty.warning(LoginActivity.this, "验证码不能为空", Toasty.LENGTH_SHORT, true).show();
                        return;
                    }
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("phone", phone.getText() + "");
                    map.put("code", login_code.getText() + "");
                    loginPresenter.codeLogin(map);
                }
            }
        });
        forget_pwd.setOnClickListener(new NoMoreClickListener() {
            @Override
            protected void OnMoreClick(View v) {
                Intent intent = new Intent(LoginActivity.this, ForgetPwdActivity.class);
                // PWD_UPDATE doubles as the request code; onActivityResult compares it with the
                // result code before refilling the fields.
                startActivityForResult(intent, Constants.PWD_UPDATE);
            }
        });
        login_getcode.setOnClickListener(new NoMoreClickListener() {
            @Override
            protected void OnMoreClick(View v) {
                // Only the length is checked: empty input and any length other than 11 characters
                // are rejected before a code request is sent.
                if (phone.getText().length() == 0) {
                    Toasty.warning(LoginActivity.this, "手机号不能为空", Toasty.LENGTH_SHORT, true).show();
                    return;
                }
                if (phone.getText().length() != 11) {
                    Toasty.warning(LoginActivity.this, "请输入正确的手机号", Toasty.LENGTH_SHORT, true).show();
                    return;
                }
                hideKeyboard(LoginActivity.this);
                Map<String, String> map = new HashMap<String, String>();
                map.put("phone", phone.getText() + "");
                map.put("type", "4");
                loginPresenter.getCode(map);
            }
        });
        login_model.setOnClickListener(this);

        login_register_line.setOnClickListener(new NoMoreClickListener() {
            @Override
            protected void OnMoreClick(View v) {
                startActivity(new Intent(LoginActivity.this, RegisterActivity.class));
            }
        });
    }

    /**
     * Get-code cooldown of 60 s in 1 s ticks. Integer division floors the remainder, so 59,950 ms
     * left shows 59. The button stays disabled through every tick and onFinish re-enables it with
     * a retry label.
     */
    private CountDownTimer timer = new CountDownTimer(60000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            login_getcode.setEnabled(false);
            login_getcode.setText("请" + (millisUntilFinished / 1000) + "秒后再试");
        }

        @Override
        public void onFinish() {
            login_getcode.setEnabled(true);
            login_getcode.setText("重新获取验证码");
        }
    };

    @Override
    protected void onStart() {
        super.onStart();
        // Reapplies the status color on every start, including returns from screens opened here.
        stateColor(Color.parseColor("#7C80E0"));
    }

    @Override
    public void initData() {
        // Permissions are requested on every initData call, before the fields are prefilled.
        requestBasicPermission();
        // Prefills the fields from the map stored under "userlogin"; toShare writes the "phone"
        // entry of that map after a full login.
        Map<String, String> map = BaseApplication.getHashMapData(LoginActivity.this, "userlogin");
        phone.setText(map.get("phone"));
        login_pwd.setText(map.get("plainPwd"));
    }

    @Override
    public void tokenFailure() {
    }


    @Override
    public void onSuccessOne(UserBean data) {
        // Both user callbacks share the same post-login routing in login.
        login(data);
    }

    /**
     * Flattens the user into the "userlogin" string map. Concatenating with "" turns null fields
     * into the text "null", but income is stored as returned, without that conversion. Only login
     * calls this, after every account check has passed, so an incomplete account leaves the stored
     * map unchanged.
     */
    private void toShare(UserBean data) {
        Map<String, String> map = new HashMap<>();
        map.put("id", data.getId() + "");
        map.put("name", data.getName() + "");
        map.put("phone", data.getPhone() + "");
        map.put("openid", data.getOpenid() + "");
        map.put("class_id", data.getClass_id() + "");
        map.put("pwd", data.getPwd() + "");
        map.put("token", data.getToken() + "");
        map.put("cover", data.getCover() + "");
        map.put("title", data.getTitle() + "");
        map.put("nick", data.getNick() + "");
        map.put("true_name", data.getTrue_name() + "");
        map.put("id_card", data.getId_card() + "");
        map.put("gender", data.getGender() + "");
        map.put("city_id", data.getCity_id() + "");
        map.put("address", data.getAddress() + "");
        map.put("content", data.getContent() + "");
        map.put("reviewed", data.getReviewed() + "");
        map.put("reject", data.getReject() + "");
        map.put("income", data.getIncome());
        map.put("working", data.getWorking() + "");
        map.put("service_day", data.getService_day() + "");
        map.put("service_time", data.getService_time() + "");
        map.put("service_address", data.getService_address() + "");
        map.put("city", data.getCity() + "");
        map.put("latitude", data.getLatitude() + "");
        map.put("longitude", data.getLongitude() + "");
        map.put("service_range", data.getService_range() + "");
        map.put("balance", data.getBalance() + "");
        map.put("jmsg_name", data.getJmsg_name() + "");
        map.put("jmsg_pwd", data.getJmsg_pwd() + "");
        map.put("rewards", data.getRewards() + "");
        map.put("inviter", data.getInviter() + "");
        map.put("inviter_id", data.getInviter_id() + "");
        map.put("inviters", data.getInviters() + "");
        map.put("create_time", data.getCreate_time() + "");
        map.put("last_time", data.getLast_time() + "");
        map.put("status", data.getStatus() + "");

        BaseApplication.putHashMapData(LoginActivity.this, "userlogin", map);
    }

    @Override
    public void onSuccessTwo(UserBean data) {
        login(data);
    }

    @Override
    public void onSuccessThree(Object message) {
        // Concatenating with "" makes a null message show as "null". The cooldown starts only when
        // the presenter reports success, not when the button is tapped.
        Toasty.success(LoginActivity.this, message + "", Toasty.LENGTH_SHORT, true).show();
        timer.start();
    }

    @Override
    public void onSuccessFour(Object data) {

    }

    @Override
    public void onSuccessFive(Object data) {

    }

    @Override
    public void error(String msg) {
        // A null message is shown as the text "null" because of the concatenation.
        Toasty.error(LoginActivity.this, msg + "", Toasty.LENGTH_SHORT, true).show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Matches the result code, not the request code; the returned extras "phone" and "pwd"
        // overwrite both fields.
        if (resultCode == Constants.PWD_UPDATE) {
            phone.setText(data.getStringExtra("phone"));
            login_pwd.setText(data.getStringExtra("pwd"));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login_model:
                // The label names the mode to switch to: when it reads password login, the
                // password row is shown and the label flips to code login. INVISIBLE keeps the
                // hidden row's space, so the layout does not shift. Forgot-password is enabled
                // only in password mode.
                if (login_model.getText().equals("密码登录")) {
                    login_pwd_line.setVisibility(View.VISIBLE);
                    login_code_line.setVisibility(View.INVISIBLE);
                    login_model.setText("验证码登录");
                    forget_pwd.setEnabled(true);
                } else {
                    forget_pwd.setEnabled(false);
                    login_code_line.setVisibility(View.VISIBLE);
                    login_pwd_line.setVisibility(View.INVISIBLE);
                    login_model.setText("密码登录");
                }
                break;
        }
    }

    /**
     * The agreement flag is committed first, so it is cleared even when the user is sent
     * elsewhere. reviewed is parsed as an integer: 0 and 2 both open AuthenticationActivity with
     * different messages, and non-numeric text makes parseInt throw NumberFormatException. A
     * class_id that is null, empty or the text "null" opens ServiceTypeActivity. In these branches
     * the login screen is not finished.
     */
    private void login(UserBean data) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("isFirst_xieyi_select", false);
        editor.commit();
        logger("userinfo", "  id：" + data.getNick());
        logger("userinfo", "  name：" + data.getReviewed());
        // The singleton is set before any routing, so it holds this user in every branch.
        UserBean.setInstance(data);
        if (Integer.parseInt(data.getReviewed()) == 0) {
            Toasty.error(LoginActivity.this, "实名认证失败或未提交，请您重新认证", Toasty.LENGTH_SHORT, true).show();
            startActivity(new Intent(LoginActivity.this, AuthenticationActivity.class));
            return;
        }
        if (Integer.parseInt(data.getReviewed()) == 2) {
            Toasty.error(LoginActivity.this, "请签署协议", Toasty.LENGTH_SHORT, true).show();
            startActivity(new Intent(LoginActivity.this, AuthenticationActivity.class));
            return;
        }

        if (data.getClass_id() == null || data.getClass_id().equals("") || data.getClass_id().equals("null")) {
            Toasty.warning(LoginActivity.this, "请先选择服务类型", Toasty.LENGTH_SHORT, true).show();
            Intent intent = new Intent(LoginActivity.this, ServiceTypeActivity.class);
            intent.putExtra("from", "LoginActivity");
            startActivity(intent);
            return;
        }
        // Only an account that passed every check reaches this point. Its data is saved, the push
        // alias becomes jmsg_name plus Constants.ENVIRONMENT with sequence 0, and MainActivity
        // replaces this screen.
        toShare(data);
        logger("userinfo", "  id：" + data.getId());
        JPushInterface.setAlias(getApplicationContext(), 0, data.getJmsg_name() + Constants.ENVIRONMENT);
        Toasty.success(getApplicationContext(), "登录成功", Toasty.LENGTH_SHORT, true).show();
        startActivity(new Intent(LoginActivity.this, MainActivity.class));
        finish();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Two back presses within 2000 ms exit the app. A first press, or one after a longer gap,
        // shows a hint and records the time; a second press calls BaseApplication.finishAll and
        // finishes. Example: presses at 10,000 and 11,500 ms are 1,500 apart, so the app exits.
        // The event is consumed in both cases.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if ((System.currentTimeMillis() - mExitTime) > 2000) {
                Toast.makeText(this, "再按一次退出APP", Toast.LENGTH_SHORT).show();
                mExitTime = System.currentTimeMillis();
            } else {
                BaseApplication.finishAll();
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void requestBasicPermission() {
        // Each call asks for all four permissions together in a single system request.
        String[] permissions = new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        ActivityCompat.requestPermissions(this, permissions, 0xB2);
    }

    public void hideKeyboard(Activity act) {
        if (act == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) act.getSystemService(INPUT_METHOD_SERVICE);
        // Hiding needs the focused view's window token; with no focused view the keyboard is left
        // as it is.
        if (imm != null && act.getCurrentFocus() != null) {
            if (imm.isActive()) {
                imm.hideSoftInputFromWindow(act.getCurrentFocus().getWindowToken(), 0);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the cooldown so that no tick or finish callback updates the button after the
        // activity is gone.
        timer.cancel();
    }
}
