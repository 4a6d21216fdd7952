/*
 * Profile editing screen for the signed-in account. initData fills the views from the UserBean
 * singleton and from the location values in Constants. The user can edit the nickname inline, pick
 * a gender from a two-item picker and choose a portrait through PhotoSelector; the portrait comes
 * back in onActivityResult and is kept in files. Submitting sends id, token, nickname and gender
 * together with files to MyPresenter.upDateShopInfo. The presenter answers through the BaseView
 * callbacks, of which only onSuccessOne, error and tokenFailure do anything. myPresenter is
 * created and attached in initView, so the listeners rely on initView having run first.
 */
package com.lantazo.hxShop.ui.my.activity;

import android.content.Intent;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.lantazo.hxShop.R;
import com.lantazo.hxShop.ui.bean.UserBean;
import com.lantazo.hxShop.ui.my.presenter.MyPresenter;
import com.lantazo.hxShop.units.Constants;
import com.lantazo.hxShop.units.base.BaseActivity;
import com.lantazo.hxShop.units.base.BaseView;
import com.lantazo.hxShop.units.units.NoMoreClickListener;
import com.winfo.photoselector.PhotoSelector;

import es.dmoral.toasty.Toasty;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShopInfoActivity extends BaseActivity implements BaseView<Object, Object, Object, Object, Object> {
    private RelativeLayout common_top_back;
    private TextView common_top_title;
    private ImageView info_portrait;
    private TextView info_sex,info_phone,info_autonym,info_city,info_nowadd,info_autonym_state;
    private EditText info_nickname;
    private Button info_submit;
    private LinearLayout info_portrait_line,info_nickname_line,info_sex_line,info_phone_line,info_autonym_line,info_city_line,info_address_line;
    /**
     * Portrait to upload. It is empty until a photo is chosen and then holds only the latest pick,
     * because onActivityResult clears it before adding. An empty list is still passed on submit,
     * so the profile can be saved without a new picture.
     */
    private List<File> files = new ArrayList<>();

    /**
     * Gender picker, built once in picker(). Its callback writes the chosen label into info_sex,
     * and submit later reads that label back.
     */
    private OptionsPickerView<String> pickerView;
    private List<String> mOptionsItems;
    private MyPresenter myPresenter;
    @Override
    public int getLayoutId() {
        return R.layout.activity_shop_info;
    }

    @Override
    public void initView() {
        initTitle();
        info_portrait = findViewById(R.id.info_portrait);
        info_sex = findViewById(R.id.info_sex);
        info_phone = findViewById(R.id.info_phone);
        info_autonym = findViewById(R.id.info_autonym);
        info_city = findViewById(R.id.info_city);
        info_nowadd = findViewById(R.id.info_nowadd);
        info_nickname = findViewById(R.id.info_nickname);
        info_submit = findViewById(R.id.info_submit);
        info_autonym_state = findViewById(R.id.info_autonym_state);

        info_portrait_line = findViewById(R.id.info_portrait_line);
        info_nickname_line = findViewById(R.id.info_nickname_line);
        info_sex_line = findViewById(R.id.info_sex_line);
        info_phone_line = findViewById(R.id.info_phone_line);
        info_autonym_line = findViewById(R.id.info_autonym_line);
        info_city_line = findViewById(R.id.info_city_line);
        info_address_line = findViewById(R.id.info_address_line);

        picker();
        myPresenter = new MyPresenter();
        myPresenter.setView(this);
    }
    @Override
    public void initListener() {
        // The nickname is left-aligned while it has focus and right-aligned otherwise.
        info_nickname.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    info_nickname.setGravity(Gravity.LEFT);
                } else {
                    info_nickname.setGravity(Gravity.RIGHT);
                }
            }
        });

        info_sex_line.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
               // Dropping focus first returns the nickname field to right alignment before the
               // picker opens.
               info_nickname.clearFocus();
               pickerView.show();
           }
       });
        info_portrait_line.setOnClickListener(new NoMoreClickListener() {
            @Override
            public void OnMoreClick(View v) {
                // Clears focus on the nickname field before the photo selector opens.
                info_nickname.clearFocus();
                // Allows a single image, from the camera or the gallery, with cropping. The chosen
                // path is read back in onActivityResult, which checks
                // PhotoSelector.DEFAULT_REQUEST_CODE.
                PhotoSelector.builder()
                        .setShowCamera(true)
                        .setMaxSelectCount(1)
                        .setGridColumnCount(4)
                        .setCrop(true)
                        .setToolBarColor(ContextCompat.getColor(getApplicationContext(),R.color.colorBlack))
                        .setBottomBarColor(ContextCompat.getColor(getApplicationContext(),R.color.colorBlack))
                        .setStatusBarColor(ContextCompat.getColor(getApplicationContext(),R.color.colorBlack))
                        .start(ShopInfoActivity.this);
            }
        });
        info_submit.setOnClickListener(new NoMoreClickListener() {
            @Override
            public void OnMoreClick(View v) {
                // Only a nickname that is exactly the empty string is rejected here.
                if(info_nickname.getText().toString().equals("")){
                    Toasty.error(ShopInfoActivity.this,"昵称不能为空",Toasty.LENGTH_SHORT,true).show();
                }else {
                    info_nickname.clearFocus();
                    Map<String,String> map = new HashMap<>();
                    map.put("id",""+UserBean.getInstance().getId());
                    map.put("token",""+UserBean.getInstance().getToken());
                    map.put("nick",""+info_nickname.getText().toString());
                    // Gender is sent as a number derived from the label: "男" gives 1 and any other
                    // label gives 0. This mirrors initData, where gender "1" is shown as "男".
                    map.put("gender",""+(info_sex.getText().equals("男")?1:0));
                    myPresenter.upDateShopInfo(map,files);
                }
            }
        });
    }

    @Override
    public void initData() {
        RequestOptions requestOptions = new RequestOptions()
                .placeholder(R.mipmap.zhanweitu)//在图片加载出来前，显示的图片
                .fallback(R.mipmap.zhanweitu) //url为空的时候,显示的图片
                .error(R.mipmap.zhanweitu);//图片加载失败后，显示的图片
        // The stored cover value is appended to Constants.IMG_URL to form the image address. The
        // same placeholder image is used while loading, when the address is empty and when loading
        // fails.
        Glide.with(this).load(Constants.IMG_URL+UserBean.getInstance().getCover()).apply(requestOptions).into(info_portrait);
        // Any gender value other than "1", including a missing one, is shown as "女".
        info_sex.setText("1".equals(UserBean.getInstance().getGender())?"男":"女");
        info_nickname.setText(UserBean.getInstance().getNick());
        info_phone.setText(UserBean.getInstance().getPhone());
        info_autonym.setText(UserBean.getInstance().getTrue_name());
        // City and address come from the shared location values in Constants, not from the
        // profile. They are only displayed and are never submitted.
        info_city.setText(Constants.nowCity);
        info_nowadd.setText(Constants.nowLocationAddress+"附近");
        //1已实名 2审核中 其他审核未通过
        if(UserBean.getInstance().getReviewed().equals("1")){
            info_autonym_state.setText("已实名");
            info_autonym_state.setBackgroundResource(R.mipmap.ordertaking_rob);
        }else if(UserBean.getInstance().getReviewed().equals("2")){
            info_autonym_state.setText("审核中");
            info_autonym_state.setBackgroundResource(R.mipmap.ordertaking_rob_red);
        }else {
            info_autonym_state.setText("审核未通过");
            info_autonym_state.setBackgroundResource(R.mipmap.ordertaking_rob_red);
        }
    }
    private void initTitle(){
        common_top_back = findViewById(R.id.common_top_back);
        common_top_title = findViewById(R.id.common_top_title);
        common_top_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        common_top_title.setText("个人信息");
    }
    private void picker(){
        mOptionsItems = new ArrayList<>();
        mOptionsItems.add("男");
        mOptionsItems.add("女");
        // The callback's first index selects from mOptionsItems: 0 sets "男" and 1 sets "女". The
        // other two indexes are ignored because only one list is supplied.
        pickerView  = new OptionsPickerBuilder(this, (option1, option2, option3, v) -> {//返回的分别是三个级别的选中位置
            info_sex.setText(mOptionsItems.get(option1));
        }).setSubmitColor(Color.BLACK).setCancelColor(Color.BLACK).setTitleText("设置性别").setTitleBgColor(Color.WHITE).setTitleColor(Color.BLACK).build();
        // The items are attached after build(). The same list is used both to fill the wheel and
        // to look up the selection in the callback.
        pickerView.setPicker(mOptionsItems);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null data intent leaves the current portrait and files unchanged.
        if (requestCode == PhotoSelector.DEFAULT_REQUEST_CODE) { // 查看图片传过来是否为空
            if (data == null) {
                return;
            }
            ArrayList<String> photos =
                    data.getStringArrayListExtra("select_result");
            // Only the first path is used, matching the selection limit of 1. The preview is shown
            // at once, before any upload.
            Glide.with(this).load(""+photos.get(0)).into(info_portrait);
            files.clear();
            files.add(new File(photos.get(0)));
            logger("图片路径",""+files.get(0).getAbsolutePath());
        }
    }
    @Override
    public void onSuccessOne(Object o) {
        // Handles the first success callback: shows its message as a toast, broadcasts the
        // "User_Update" action to any registered receivers, and closes this screen.
        Toasty.success(this,o+"",Toasty.LENGTH_SHORT,true).show();
        Intent intent = new Intent();
        intent.setAction("User_Update");
        sendBroadcast(intent);
        finish();
    }

    @Override
    public void onSuccessTwo(Object o) {

    }

    @Override
    public void onSuccessThree(Object o) {

    }

    @Override
    public void onSuccessFour(Object o) {

    }

    @Override
    public void onSuccessFive(Object o) {

    }

    @Override
    public void error(String msg) {
        Toasty.error(this,msg+"",Toasty.LENGTH_SHORT,true).show();
    }

    @Override
    public void tokenFailure() {
        // An invalid token sends the user to login through BaseActivity.toLogin.
        toLogin();
    }
}
