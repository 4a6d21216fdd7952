/*
 * Runs sign-up: the user enters a phone number, a password, an SMS code and an optional inviter
 * phone, then accepts the agreement before submitting. Handlers check the inputs and pass
 * key/value maps to LoginPresenter, whose callbacks report back. onSuccessThree starts a 60-second
 * cooldown on the get-code button, and onSuccessTwo stores the new user and opens
 * AuthenticationActivity. The eye area toggles password visibility, and the title bar's back view
 * closes the screen.
 */
package com.lantazo.hxShop.ui.login.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.CountDownTimer;
import android.text.InputType;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lantazo.hxShop.R;
import com.lantazo.hxShop.ui.bean.UserBean;
import com.lantazo.hxShop.ui.login.presenter.LoginPresenter;
import com.lantazo.hxShop.ui.my.activity.WebViewActivity;
import com.lantazo.hxShop.units.base.BaseActivity;
import com.lantazo.hxShop.units.base.BaseView;
import com.lantazo.hxShop.units.units.NoMoreClickListener;

import es.dmoral.toasty.Toasty;

import java.util.HashMap;
import java.util.Map;

public class RegisterActivity extends BaseActivity implements BaseView<Object, UserBean, Object, Object, Object> {

    private  RelativeLayout common_top_back;
    private TextView common_top_title;
    private EditText register_phone;
    private EditText register_newpwd;
    private EditText register_code;
    private EditText register_inviter_phone;
    private Button register_getcode;
    private Button register_submit;
    private LinearLayout login_tv_agreement;
    private CheckBox login_xieyi_check;
    /**
     * True while the new password is shown as plain text.
     */
    private boolean eye = false;
    private ImageView register_eye;
    /**
     * Tap target for the visibility toggle; register_eye only displays the matching icon.
     */
    private View register_eye_area;
    private LoginPresenter loginPresenter;

    @Override
    public int getLayoutId() {
        return R.layout.activity_register;
    }

    @Override
    public void initView() {
        initTitle();
        login_tv_agreement = findViewById(R.id.login_tv_agreement);
        register_phone = findViewById(R.id.register_phone);
        register_newpwd = findViewById(R.id.register_newpwd);
        register_code = findViewById(R.id.register_code);
        register_inviter_phone = findViewById(R.id.register_inviter_phone);
        register_getcode = findViewById(R.id.register_getcode);
        register_submit = findViewById(R.id.register_submit);
        register_eye_area = findViewById(R.id.register_eye_area);
        register_eye = findViewById(R.id.register_eye);
        loginPresenter = new LoginPresenter();
        loginPresenter.setView(this);
        login_xieyi_check = findViewById(R.id.login_xieyi_check);
    }

    @Override
    public void initListener() {
        login_tv_agreement.setOnClickListener(new NoMoreClickListener() {
            @Override
            public void OnMoreClick(View v) {
                Intent intent=new Intent(RegisterActivity.this,WebViewActivity.class);
                intent.putExtra("from","login");
                startActivity(intent);
            }
        });
        register_submit.setOnClickListener(new NoMoreClickListener() {
            @Override
            public void OnMoreClick(View v) {
                hideKeyboard(RegisterActivity.this);

                if (!login_xieyi_check.isChecked()){
                    Toasty.warning(RegisterActivity.this,"请先勾选隐私政策和用户协议",Toasty.LENGTH_SHORT, true).show();
                    return;
                }
                // Checks run in the order agreement, password, code. A password or code of six or
                // more characters passes, so "12345" is rejected and "123456" is accepted. The
                // phone number is not checked here, only in the get-code handler.
                if (register_newpwd.getText().toString().length()<6){
                    Toasty.warning(RegisterActivity.this,"密码必须大于六位",Toasty.LENGTH_SHORT, true).show();
                    return;
                }
                if (register_code.getText().toString().length()<6){
                    Toasty.warning(RegisterActivity.this,"验证码格式错误",Toasty.LENGTH_SHORT, true).show();
                    return;
                }
                Map<String, String> map = new HashMap<String, String>();
                map.put("phone", register_phone.getText() + "");
                map.put("pwd", register_newpwd.getText() + "");
                map.put("code", register_code.getText() + "");
                // The inviter field is sent as typed, even when it is empty.
                map.put("inviter", register_inviter_phone.getText() + "");
                loginPresenter.submitRegister(map);
            }
        });

        register_getcode.setOnClickListener(new NoMoreClickListener() {
            @Override
            public void OnMoreClick(View v) {
                if (register_phone.getText().length()==0){
                    Toasty.warning(RegisterActivity.this,"手机号不能为空",Toasty.LENGTH_SHORT, true).show();
                    return;
                }
                // Rejects empty input and any length other than 11 characters before a code is
                // requested.
                if (register_phone.getText().length()!=11){
                    Toasty.warning(RegisterActivity.this,"请输入正确的手机号",Toasty.LENGTH_SHORT, true).show();
                    return;
                }
                Map<String,String> map=new HashMap<>();
                map.put("phone", register_phone.getText() + "");
                map.put("type", "1");
                loginPresenter.getCode(map);
            }
        });

        // TYPE_CLASS_TEXT alone shows the password; adding TYPE_TEXT_VARIATION_PASSWORD masks it
        // again.
        register_eye_area.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!eye){
                    register_eye.setImageResource(R.mipmap.forget_pwd_eye_open);
                    register_newpwd.setInputType(InputType.TYPE_CLASS_TEXT);
                    eye=true;
                }else {
                    eye=false;
                    register_eye.setImageResource(R.mipmap.forget_pwd_eye);
                    register_newpwd.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
                }
            }
        });
    }
    private void initTitle() {
        common_top_back = findViewById(R.id.common_top_back);
        common_top_title = findViewById(R.id.common_top_title);
        common_top_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        common_top_title.setText("注册");
    }
    /**
     * Cooldown of 60 s in 1 s ticks. The seconds shown are millisUntilFinished / 1000, floored,
     * and onFinish re-enables the button.
     */
    private CountDownTimer timer = new CountDownTimer(60000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            register_getcode.setEnabled(false);
            register_getcode.setText("请" + (millisUntilFinished / 1000) + "秒后再试");
        }
        @Override
        public void onFinish() {
            register_getcode.setEnabled(true);
            register_getcode.setText("重新获取验证码");
        }
    };

    /**
     * Static helper that needs a focused view's window token and does nothing when no view has
     * focus.
     */
    public static void hideKeyboard(Activity act){
        if (act==null){
            return;
        }
        InputMethodManager imm = (InputMethodManager) act.getSystemService(INPUT_METHOD_SERVICE);
        if(imm!=null&&act.getCurrentFocus()!=null){
            if(imm.isActive()){
                imm.hideSoftInputFromWindow(act.getCurrentFocus().getWindowToken(), 0);
            }
        }
    }

    @Override
    public void initData() {

    }

    @Override
    public void tokenFailure() {

    }

    @Override
    public void onSuccessOne(Object data) {

    }

    @Override
    public void onSuccessTwo(UserBean data) {
        // This screen is not finished, so it stays beneath AuthenticationActivity; the new user is
        // set as the singleton before that screen opens.
        Toasty.success(RegisterActivity.this,"注册成功",Toasty.LENGTH_SHORT,true).show();
        UserBean.setInstance(data);
        startActivity(new Intent(RegisterActivity.this, AuthenticationActivity.class));
    }

    @Override
    public void onSuccessThree(Object message) {
        // On success the cooldown starts and focus moves to the code field; a null message shows
        // as "null".
        Toasty.success(RegisterActivity.this,message+"",Toasty.LENGTH_SHORT,true).show();
        timer.start();
        register_code.requestFocus();
    }

    @Override
    public void onSuccessFour(Object data) {

    }

    @Override
    public void onSuccessFive(Object data) {

    }

    @Override
    public void error(String msg) {
        Toasty.error(RegisterActivity.this,msg+"",Toasty.LENGTH_SHORT,true).show();
        // Errors also dismiss the keyboard.
        hideKeyboard(RegisterActivity.this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the cooldown so its callbacks stop updating the button after the activity is
        // destroyed.
        timer.cancel();
    }
}
