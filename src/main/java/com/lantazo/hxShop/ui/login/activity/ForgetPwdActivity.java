/*
 * Runs the password-reset screen: the user enters a phone number, requests a verification code,
 * then submits the code with a new password through LoginPresenter. The presenter reports back
 * through the BaseView callbacks; onSuccessOne and onSuccessTwo are the ones that act, along with
 * error. A shared 60-second CountDownTimer locks the code button between requests. A toggle on the
 * password field switches between masked and plain text. After a successful reset, the phone and
 * new password are returned to the calling activity as the result.
 */
package com.lantazo.hxShop.ui.login.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.CountDownTimer;
import android.text.InputType;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lantazo.hxShop.R;
import com.lantazo.hxShop.ui.login.presenter.LoginPresenter;
import com.lantazo.hxShop.units.Constants;
import com.lantazo.hxShop.units.base.BaseActivity;
import com.lantazo.hxShop.units.base.BaseView;
import com.lantazo.hxShop.units.units.NoMoreClickListener;

import es.dmoral.toasty.Toasty;

import java.util.HashMap;

public class ForgetPwdActivity extends BaseActivity implements BaseView {
    private EditText forget_pwd_phone, forget_pwd_code, forget_pwd_newpwd;
    private Button forget_pwd_getcode, forget_pwd_submit;
    private LoginPresenter loginPresenter;
    private RelativeLayout common_top_back;
    private TextView common_top_title;
    //密码眼睛部分
    private ImageView forget_pwd_eye;
    private View forget_pwd_eye_area;
    /**
     * True while the new-password field shows plain text; each tap on the eye area flips it.
     */
    private boolean eye = false;

    /**
     * Runs for 60 s and ticks every 1 s, disabling the code button and showing the seconds left.
     */
    private CountDownTimer timer = new CountDownTimer(60000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            forget_pwd_getcode.setEnabled(false);
            // Integer division truncates, so 42,800 ms remaining shows as 42.
            forget_pwd_getcode.setText("请" + millisUntilFinished / 1000 + "秒后再试");
        }

        @Override
        public void onFinish() {
            // The button is enabled again only here, or never if the timer is cancelled first.
            forget_pwd_getcode.setEnabled(true);
            forget_pwd_getcode.setText("重新获取验证码");
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.activity_forget_pwd;
    }

    @Override
    public void initView() {
        forget_pwd_phone = findViewById(R.id.forget_pwd_phone);
        forget_pwd_code = findViewById(R.id.forget_pwd_code);
        forget_pwd_newpwd = findViewById(R.id.forget_pwd_newpwd);
        forget_pwd_getcode = findViewById(R.id.forget_pwd_getcode);
        forget_pwd_submit = findViewById(R.id.forget_pwd_submit);
        //密码眼睛
        forget_pwd_eye = findViewById(R.id.forget_pwd_eye);
        forget_pwd_eye_area = findViewById(R.id.forget_pwd_eye_area);

        initTitle();
    }

    @Override
    public void initData() {
    }

    @Override
    public void initListener() {
        // Binding this activity as the view routes the presenter's results to onSuccessOne,
        // onSuccessTwo and error.
        loginPresenter = new LoginPresenter();
        loginPresenter.setView(this);

        forget_pwd_eye_area.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (eye == false) {
                    forget_pwd_eye.setImageResource(R.mipmap.forget_pwd_eye_open);
                    // Plain TYPE_CLASS_TEXT without the password variation shows the characters
                    // unmasked.
                    forget_pwd_newpwd.setInputType(InputType.TYPE_CLASS_TEXT);
                    eye = true;
                } else {
                    eye = false;
                    forget_pwd_eye.setImageResource(R.mipmap.forget_pwd_eye);
                    forget_pwd_newpwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
            }
        });

        forget_pwd_getcode.setOnClickListener(new NoMoreClickListener() {
            @Override
            public void OnMoreClick(View v) {
                // Emptiness is checked first so it gets its own message. The length check then
                // only counts characters, so any 11 characters pass, digits or not.
                if (forget_pwd_phone.getText().length() == 0) {
                    Toasty.warning(ForgetPwdActivity.this, "手机号不能为空", Toast.LENGTH_SHORT, true).show();
                    return;
                }
                if (forget_pwd_phone.getText().length() != 11) {
                    Toasty.warning(ForgetPwdActivity.this, "请输入正确的手机号", Toast.LENGTH_SHORT, true).show();
                    return;
                }
                // The request body carries the phone and a fixed type value of "2".
                HashMap<String, String> passmap = new HashMap<>();
                passmap.put("phone", forget_pwd_phone.getText() + "");
                passmap.put("type", "2");
                // The timer starts before the request and error() does not cancel it, so the
                // button stays locked for the full minute even when the request fails.
                timer.start();
                loginPresenter.getCode(passmap);
            }
        });

        forget_pwd_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This is the only check before submitting: a 6-character password passes, while 5
                // characters are rejected.
                if ((forget_pwd_newpwd.getText()).toString().length() < 6) {
                    Toasty.warning(ForgetPwdActivity.this, "密码必须大于六位", Toast.LENGTH_SHORT, true).show();
                    return;
                }
                HashMap<String, String> passmap = new HashMap<>();
                passmap.put("phone", forget_pwd_phone.getText() + "");
                passmap.put("pwd", forget_pwd_newpwd.getText() + "");
                passmap.put("code", forget_pwd_code.getText() + "");
                loginPresenter.submitForgetPwd(passmap);
                //隐藏键盘
                hideKeyboard(ForgetPwdActivity.this);
            }
        });
    }

    @Override
    public void onSuccessOne(Object data) {
        //发送验证码成功
        Toasty.success(ForgetPwdActivity.this, data + "", Toast.LENGTH_SHORT, true).show();
        // Moves focus to the code field so the user can type the code they just received.
        forget_pwd_code.requestFocus();
    }

    @Override
    public void onSuccessTwo(Object data) {
        //更新密码成功
        Toasty.success(ForgetPwdActivity.this, data + "", Toast.LENGTH_SHORT, true).show();
        Intent intent = new Intent();
        // The phone and new password go back in the result Intent under result code
        // Constants.PWD_UPDATE, so the caller can use them, then this screen closes.
        intent.putExtra("phone", forget_pwd_phone.getText() + "");
        intent.putExtra("pwd", forget_pwd_newpwd.getText() + "");
        setResult(Constants.PWD_UPDATE, intent);
        finish();
    }

    @Override
    public void onSuccessThree(Object data) {
    }

    @Override
    public void onSuccessFour(Object data) {
    }

    @Override
    public void onSuccessFive(Object data) {
    }

    @Override
    public void tokenFailure() {
    }

    @Override
    public void error(String e) {
        // Concatenating with "" turns a null message into the text "null" rather than failing.
        Toasty.error(ForgetPwdActivity.this, e + "", Toast.LENGTH_SHORT, true).show();
    }

    /**
     * Sets up the shared header: the back area simply finishes the activity, and the title is set
     * here.
     */
    private void initTitle() {
        common_top_back = findViewById(R.id.common_top_back);
        common_top_title = findViewById(R.id.common_top_title);
        common_top_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        common_top_title.setText("重置密码");
    }

    /**
     * 隐藏软键盘
     */
    public static void hideKeyboard(Activity activity) {
        // A null activity is a no-op. The keyboard is hidden only when some view has focus,
        // because its window token is needed for the call.
        if (activity != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(INPUT_METHOD_SERVICE);
            if (inputMethodManager.isActive() && activity.getCurrentFocus() != null) {
                inputMethodManager.hideSoftInputFromWindow(activity.getCurrentFocus()
                        .getWindowToken(), 0);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops further ticks from touching the button after the activity is destroyed.
        timer.cancel();
    }
}
