/*
 * Drives a two-step identity verification screen. Tapping the agreement row first submits the name
 * and ID card through LoginPresenter, and success arrives in onSuccessOne. That callback opens
 * WebViewActivity with request code 13 so the user can sign, and its result fills address, phone
 * and contract_picture_url. The next button then uploads the signature file and the contract
 * picture through addSign, and onSuccessTwo routes to service type selection or the main screen.
 * While a request runs, the progress bar shows and the buttons are disabled; error re-enables
 * them.
 */
package com.lantazo.hxShop.ui.login.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.lantazo.hxShop.R;
import com.lantazo.hxShop.ui.MainActivity;
import com.lantazo.hxShop.ui.bean.UserBean;
import com.lantazo.hxShop.ui.login.presenter.LoginPresenter;
import com.lantazo.hxShop.ui.my.activity.WebViewActivity;
import com.lantazo.hxShop.units.Constants;
import com.lantazo.hxShop.units.base.BaseActivity;
import com.lantazo.hxShop.units.base.BaseView;
import com.lantazo.hxShop.units.units.NoMoreClickListener;

import es.dmoral.toasty.Toasty;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AuthenticationActivity extends BaseActivity implements BaseView {
  private RelativeLayout common_top_back;
  private TextView common_top_title;
  private RelativeLayout xieyi_rel;
  private EditText authentication_name;
  private EditText authentication_id_card;
  private Button authentication_next;
  private ProgressBar progressbar_authentication;

  /**
   * Single-element file lists that are rebuilt on each tap of the next button and passed to
   * addSign.
   */
  private List<File> sign_picture = new ArrayList<>();
  private List<File> contract_picture = new ArrayList<>();
  /**
   * These three are filled only from the signing screen's result, and while any of them is empty
   * the next step is blocked.
   */
  private String address = "";
  private String phone = "";
  private String contract_picture_url = "";
  private LoginPresenter loginPresenter;

  private String mfilepath;
  /**
   * Becomes true once verification is done, either because the user was already reviewed when the
   * screen loaded or because submitAuthentication succeeded; it lets the agreement row skip
   * resubmission.
   */
  private boolean isAuthen = false;

  @Override
  public int getLayoutId() {
    return R.layout.activity_authentication;
  }

  @Override
  public void initView() {
    initTitle();
    xieyi_rel = findViewById(R.id.xieyi_rel);
    authentication_name = findViewById(R.id.authentication_name);
    authentication_id_card = findViewById(R.id.authentication_id_card);
    authentication_next = findViewById(R.id.authentication_next);
    progressbar_authentication = findViewById(R.id.progressbar_authentication);
    // The presenter reports back through this activity's BaseView callbacks, so setView has to run
    // before any request is sent.
    loginPresenter = new LoginPresenter();
    loginPresenter.setView(this);
    initPhotoError();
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
    common_top_title.setText("实名认证");
  }

  @Override
  public void initListener() {
    xieyi_rel.setOnClickListener(new NoMoreClickListener() {
      @Override
      public void OnMoreClick(View v) {
        // Both fields must be non-empty, although input made only of spaces passes this check.
        if (authentication_name.getText().toString().equals("")) {
          Toasty.warning(AuthenticationActivity.this, "请填写姓名", Toast.LENGTH_SHORT, true).show();
          return;
        }
        if (authentication_id_card.getText().toString().equals("")) {
          Toasty.warning(AuthenticationActivity.this, "请填写身份证", Toast.LENGTH_SHORT, true).show();
          return;
        }
        // A reviewed value of 2 counts as already verified, the same test that initData uses;
        // getReviewed must therefore hold a numeric string for parseInt.
        if (Integer.parseInt(UserBean.getInstance().getReviewed()) == 2 || isAuthen) {
          //跳转签署协议界面
          Intent intent = new Intent(AuthenticationActivity.this, WebViewActivity.class);
          intent.putExtra("from", "AuthenticationActivity");
          intent.putExtra("name", "" + authentication_name.getText().toString());
          intent.putExtra("id_card", "" + authentication_id_card.getText().toString());
          intent.putExtra("address", address);
          intent.putExtra("phone", phone);
          startActivityForResult(intent, 13);
        } else {
          // Otherwise verification is submitted first, and onSuccessOne opens the signing screen;
          // the row stays disabled until a reply arrives.
          Map<String, String> map = new HashMap<>();
          map.put("id", "" + UserBean.getInstance().getId());
          map.put("token", "" + UserBean.getInstance().getToken());
          map.put("true_name", "" + authentication_name.getText());
          map.put("id_card", "" + authentication_id_card.getText());
          loginPresenter.submitAuthentication(map);   //认证
          progressbar_authentication.setVisibility(View.VISIBLE);
          xieyi_rel.setEnabled(false);
        }
      }
    });

    authentication_next.setOnClickListener(new NoMoreClickListener() {
      @Override
      public void OnMoreClick(View v) {
        if (authentication_name.getText().toString().equals("")) {
          Toasty.warning(AuthenticationActivity.this, "请填写姓名", Toast.LENGTH_SHORT, true).show();
          return;
        }
        if (authentication_id_card.getText().toString().equals("")) {
          Toasty.warning(AuthenticationActivity.this, "请填写身份证", Toast.LENGTH_SHORT, true).show();
          return;
        }

        logger("判空", contract_picture_url + "   " + phone + "   " + address + "   " + Constants.SIGN_URL);
        // All three result values and the global signature path must be non-empty, which only
        // happens after the signing screen has returned them through onActivityResult.
        if (contract_picture_url != null && phone != null && address != null
                && !Constants.SIGN_URL.equals("") && !contract_picture_url.equals("") && !phone.equals("") && !address.equals("")) {
          // The lists are cleared first, so a retry after an error sends one file each instead of
          // piling up duplicates.
          sign_picture.clear();
          contract_picture.clear();
          sign_picture.add(new File("" + Constants.SIGN_URL));
          contract_picture.add(new File("" + contract_picture_url));
          Map<String, String> map = new HashMap<>();
          map.put("id", "" + UserBean.getInstance().getId());
          map.put("token", "" + UserBean.getInstance().getToken());
          map.put("contact_number", "" + phone);
          map.put("contact_address", "" + address);
          loginPresenter.addSign(map, sign_picture, contract_picture); //认证
          progressbar_authentication.setVisibility(View.VISIBLE);
          // Both controls stay disabled until onSuccessTwo leaves the screen or error re-enables
          // them.
          authentication_next.setEnabled(false);
          xieyi_rel.setEnabled(false);
        } else {
          Toasty.warning(AuthenticationActivity.this, "请先签署协议", Toast.LENGTH_SHORT, true).show();
        }
      }
    });
  }

  /**
   * 检查权限，未授予时发起请求
   *
   * @param permission
   * @param requestCode
   * @return
   */
  public boolean checkReadPermission(String permission, int requestCode) {
    // Returns true when the permission is already granted; otherwise it starts the system request
    // and returns false, and the user's answer arrives asynchronously.
    boolean result = true;
    if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
      ActivityCompat.requestPermissions(this, new String[]{permission}, requestCode);
      result = false;
    }
    return result;
  }

  @Override
  public void initData() {
    // Users who are already reviewed get their stored name and ID card filled in and locked, so
    // the agreement row takes them straight to signing.
    if (Integer.parseInt(UserBean.getInstance().getReviewed()) == 2) {
      isAuthen = true;
      authentication_name.setText(UserBean.getInstance().getTrue_name());
      authentication_id_card.setText(UserBean.getInstance().getId_card());
      authentication_name.setEnabled(false);
      authentication_id_card.setEnabled(false);
    }
  }


  @Override
  public void onSuccessOne(Object data) {
    // Marks verification as done, so a later tap on the row opens signing without submitting
    // again.
    isAuthen = true;
    progressbar_authentication.setVisibility(View.GONE);
    xieyi_rel.setEnabled(true);
    //跳转签署协议界面
    Intent intent = new Intent(AuthenticationActivity.this, WebViewActivity.class);
    intent.putExtra("from", "AuthenticationActivity");
    intent.putExtra("name", "" + authentication_name.getText().toString());
    intent.putExtra("id_card", "" + authentication_id_card.getText().toString());
    intent.putExtra("address", address);
    intent.putExtra("phone", phone);
    startActivityForResult(intent, 13);
  }

  @Override
  public void onSuccessTwo(Object data) {
    Toasty.success(AuthenticationActivity.this, "" + data, Toast.LENGTH_SHORT, true).show();
    // A class_id that is null, empty or the literal text "null" counts as unset, so the user is
    // sent to pick a service type before reaching the main screen.
    if (UserBean.getInstance().getClass_id() == null || UserBean.getInstance().getClass_id().equals("") || UserBean.getInstance().getClass_id().equals("null")) {
      Toasty.warning(AuthenticationActivity.this, "请先选择服务类型", Toast.LENGTH_SHORT, true).show();
      Intent intent = new Intent(AuthenticationActivity.this, ServiceTypeActivity.class);
      intent.putExtra("from", "AuthenticationActivity");
      startActivity(intent);
      finish();
    } else {
      Intent intent = new Intent(AuthenticationActivity.this, MainActivity.class);
      startActivity(intent);
      finish();
    }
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
  public void error(String error) {
    // Shows the message and restores the progress bar and both controls, so the user can retry
    // either step.
    Toasty.error(AuthenticationActivity.this, "" + error, Toast.LENGTH_SHORT, true).show();
    progressbar_authentication.setVisibility(View.GONE);
    xieyi_rel.setEnabled(true);
    authentication_next.setEnabled(true);
  }

  @Override
  public void tokenFailure() {

  }

  protected void selectPicFromCamera(int RequestCode) {
    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
    // Builds a fresh file path under the app's external pictures folder, named from the current
    // time in milliseconds plus .jpg. The camera writes the photo to this path, and mfilepath
    // keeps it for later use.
    mfilepath = getExternalFilesDir(Environment.DIRECTORY_PICTURES).getPath();
    mfilepath += "/" + System.currentTimeMillis() + ".jpg";
    intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(mfilepath)));
    startActivityForResult(intent, RequestCode);
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // A result without an Intent is ignored, so backing out of the signing screen keeps the
    // earlier values.
    if (data == null) return;
    // Only the signing screen's result is used, and only when it returned both address and phone;
    // contract_picture_url is copied even if it is null, and the next button's check then blocks
    // on it.
    if (requestCode == 13 && data.getStringExtra("address") != null && data.getStringExtra("phone") != null) {
      address = data.getStringExtra("address");
      phone = data.getStringExtra("phone");
      contract_picture_url = data.getStringExtra("contract_picture_url");
      logger("判空", contract_picture_url + "   " + phone + "   " + address + "   " + Constants.SIGN_URL);
    }
  }

  private void initPhotoError() {
    //android 7.0系统解决拍照的问题
    StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
    // Setting a policy built from a default builder replaces the process VM policy with one that
    // enables no detections, which allows the file Uri from selectPicFromCamera to be handed to
    // the camera app.
    StrictMode.setVmPolicy(builder.build());
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
      builder.detectFileUriExposure();
    }
  }
}
