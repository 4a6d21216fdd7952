/*
 * Runs a two-stage phone number change on one screen: the user first confirms the current number
 * with an SMS code, then enters a new number and binds it with a second code. The stage is tracked
 * only by the confirm button's label. While it reads "下一步", the code and submit buttons send the
 * verification requests; once onSuccessTwo relabels it, they send the binding requests instead.
 * Requests go through the LoginPresenter created in initView, and results come back through the
 * BaseView callbacks. A 60-second CountDownTimer throttles repeated code requests until onDestroy
 * cancels it.
 */
package com.lantazo.hxShop.ui.login.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.CountDownTimer;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lantazo.hxShop.R;
import com.lantazo.hxShop.ui.bean.UserBean;
import com.lantazo.hxShop.ui.login.presenter.LoginPresenter;
import com.lantazo.hxShop.units.base.BaseActivity;
import com.lantazo.hxShop.units.base.BaseView;

import es.dmoral.toasty.Toasty;

import java.util.HashMap;
import java.util.Map;

public class UpDatePhoneActivity extends BaseActivity implements BaseView {
    private RelativeLayout common_top_back;
    private TextView common_top_title;
    private EditText update_phone, update_phone_code;
    private Button getcode, update_phone_next;
    private ImageView updatephone_img;
    private TextView updatephone_title;
    private LoginPresenter loginPresenter;
    /**
     * Counts down 60 seconds in 1-second ticks; each tick keeps the code button disabled and shows
     * the whole seconds left, e.g. 45000 ms remaining shows 45.
     */
    private CountDownTimer timer = new CountDownTimer(60000, 1000) {
        @SuppressLint("SetTextI18n")
        @Override
        public void onTick(long millisUntilFinished) {
            getcode.setEnabled(false);
            getcode.setText("请" + millisUntilFinished / 1000 + "秒后再试");
        }

        @Override
        public void onFinish() {
            // The button is re-enabled only after the full 60 seconds, so at most one code request
            // can start per countdown.
            getcode.setEnabled(true);
            getcode.setText("重新获取验证码");
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.activity_up_date_phone;
    }

    @Override
    public void initView() {
        update_phone = findViewById(R.id.update_phone);
        update_phone_code = findViewById(R.id.update_phone_code);
        getcode = findViewById(R.id.getcode);
        update_phone_next = findViewById(R.id.update_phone_next);
        updatephone_img = findViewById(R.id.updatephone_img);
        updatephone_title = findViewById(R.id.updatephone_title);
        initTitle();
        // The presenter must be bound to this activity before any request, since its results
        // arrive only through the onSuccess and error callbacks below.
        loginPresenter = new LoginPresenter();
        loginPresenter.setView(this);
    }

    @Override
    public void initData() {

    }

    @Override
    public void initListener() {
        getcode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Only the length is checked: empty input is rejected first, then anything that is
                // not exactly 11 characters.
                if (update_phone.getText().length() == 0) {
                    Toasty.warning(UpDatePhoneActivity.this, "手机号不能为空", Toast.LENGTH_SHORT, true).show();
                    return;
                } else if (update_phone.getText().length() != 11) {
                    Toasty.warning(UpDatePhoneActivity.this, "请输入正确的手机号", Toast.LENGTH_SHORT, true).show();
                    return;
                }
                // In stage one (label still "下一步") a code of type "5" is requested; after the
                // switch the same button requests type "3" for the new number. The timer starts
                // before the request, so the button stays locked even if the request then fails.
                if (update_phone_next.getText().toString().equals("下一步")) {
                    Map<String, String> map = new HashMap<>();
                    map.put("phone", "" + update_phone.getText());
                    map.put("type", "5");
                    timer.start();
                    loginPresenter.getCode(map);
                } else {
                    Map<String, String> map = new HashMap<>();
                    map.put("phone", "" + update_phone.getText());
                    map.put("type", "3");
                    timer.start();
                    loginPresenter.getCode(map);
                }
            }
        });
        update_phone_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // An empty field also has a length other than 11, so empty input gets the format
                // message from this check.
                if (update_phone.getText().length() != 11) {
                    Toasty.warning(getApplicationContext(), "请输入正确的手机号", Toast.LENGTH_SHORT, true).show();
                    return;
                }
                if (update_phone.getText().length() == 0) {
                    Toasty.warning(getApplicationContext(), "手机号不能为空", Toast.LENGTH_SHORT, true).show();
                    return;
                }
                if (update_phone_code.getText().length() == 0) {
                    Toasty.warning(getApplicationContext(), "验证码不能为空", Toast.LENGTH_SHORT, true).show();
                    return;
                }

                // In stage one the number and code go out with type "1" to the verification
                // request; in stage two the same fields, without a type, go to the binding
                // request. shop_id and token come from the UserBean singleton.
                if (update_phone_next.getText().toString().equals("下一步")) {
                    Map<String, String> query = new HashMap<>();
                    query.put("shop_id", UserBean.getInstance().getId() + "");
                    query.put("token", UserBean.getInstance().getToken() + "");
                    query.put("type", "1");
                    query.put("phone", "" + update_phone.getText());
                    query.put("code", "" + update_phone_code.getText());
                    loginPresenter.submitVerifyPhone(query);
                } else {
                    Map<String, String> query = new HashMap<>();
                    query.put("shop_id", UserBean.getInstance().getId() + "");
                    query.put("token", UserBean.getInstance().getToken() + "");
                    query.put("phone", "" + update_phone.getText());
                    query.put("code", "" + update_phone_code.getText());
                    loginPresenter.submitBindPhone(query);
                }

            }
        });
    }

    @Override
    public void tokenFailure() {

    }

    private void initTitle() {
        common_top_back = findViewById(R.id.common_top_back);
        common_top_title = findViewById(R.id.common_top_title);
        common_top_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        common_top_title.setText("修改手机号");
    }

    /**
     * Hides the soft keyboard using the window token of whichever view currently has focus; a null
     * activity is ignored.
     */
    public static void hideKeyboard(Activity activity) {
        if (activity == null) {
            return;
        }
        //获取当前Activity的焦点控件，通过焦点控件获取windowToken
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
        }
    }

    @Override
    public void onSuccessOne(Object o) {
        Toasty.success(this, "" + o, Toast.LENGTH_SHORT, true).show();
        hideKeyboard(this);

    }

    @Override
    public void onSuccessTwo(Object o) {
        Toasty.success(this, "" + o, Toast.LENGTH_SHORT, true).show();

        // Switches the screen to stage two. Clearing both fields and relabelling the confirm
        // button away from "下一步" is what makes both click handlers take their second branch from
        // now on.
        update_phone.requestFocus();
        update_phone.setText("");
        update_phone_code.setText("");
        // If the countdown is still running, its next tick overwrites this label and keeps the
        // button disabled.
        getcode.setText("获取验证码");
        update_phone_next.setText("确定");
        update_phone.setHint("请输入新的手机号");
        updatephone_title.setText("验证成功,请输入新的手机号");
        updatephone_img.setImageResource(R.mipmap.updatephone_gou);
    }

    @Override
    public void onSuccessThree(Object o) {
        Toasty.success(getApplicationContext(), "" + o, Toast.LENGTH_SHORT, true).show();
        update_phone_code.requestFocus();
    }

    @Override
    public void onSuccessFour(Object o) {
        Toasty.success(this, "" + o, Toast.LENGTH_SHORT, true).show();

        // Closes the screen after this success, ending the flow.
        finish();
    }

    @Override
    public void onSuccessFive(Object o) {

    }

    @Override
    public void error(String error) {
        Toasty.error(this, "" + error, Toast.LENGTH_SHORT, true).show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops further ticks from touching the button after the activity is destroyed.
        timer.cancel();
    }
}
