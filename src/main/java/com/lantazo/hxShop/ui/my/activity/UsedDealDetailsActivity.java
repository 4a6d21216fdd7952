/*
 * Shows one second-hand listing, picked by the "id" intent extra, and drives the contact and
 * purchase flows for it. Each onStart asks MyPresenter for the listing. onSuccessOne then rebuilds
 * every view and rebinds the click listeners around that response, and keeps it in model.
 * onSuccessThree dials model's phone once CALL_PHONE is granted, and onSuccessFour refetches the
 * listing and opens WXPayEntryActivity. Both of them read model, so they rely on onSuccessOne
 * having run first. onSuccessTwo only refetches the listing.
 */
package com.lantazo.hxShop.ui.my.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.lantazo.hxShop.R;
import com.lantazo.hxShop.ui.bean.UsedDetailBean;
import com.lantazo.hxShop.ui.bean.UserBean;
import com.lantazo.hxShop.ui.my.presenter.MyPresenter;
import com.lantazo.hxShop.units.Constants;
import com.lantazo.hxShop.units.base.BaseActivity;
import com.lantazo.hxShop.units.base.BaseView;
import com.lantazo.hxShop.units.ui.RoundRectangleImageView;
import com.lantazo.hxShop.units.ui.dialog.PermissionDialog;
import com.lantazo.hxShop.units.units.Common;
import com.lantazo.hxShop.units.units.NoMoreClickListener;
import com.lantazo.hxShop.wxapi.WXPayEntryActivity;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;
import com.youth.banner.Banner;
import com.youth.banner.BannerConfig;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Only onSuccessOne has a typed payload (UsedDetailBean); the other four callbacks receive an
 * Object they ignore.
 */
public class UsedDealDetailsActivity extends BaseActivity implements BaseView<UsedDetailBean,Object,Object,Object,Object>, OnBannerListener {
    private ImageView useddealdetails_iv_back;
    private ImageView useddealdetails_iv_cover;
    private RelativeLayout useddealdetails_rl_site;
    private TextView useddealdetails_tv_name,useddealdetails_tv_site, useddealdetails_tv_message, useddealdetails_tv_money, useddealdetails_tv_originalprice, useddealdetails_tv_alreadyyear, useddealdetails_tv_dingwei_detail;
    private Banner useddealdetails_banner;
    private Button useddealdetails_bt_next;
    private Button useddealdetails_bt_callphone;
    private TextView useddealdetails_tv_shopmessage,useddealdetails_tv_dingwei;
    private MyPresenter myPresenter;
    private String id;
    /**
     * Last listing received by onSuccessOne; null until the first response.
     */
    private UsedDetailBean model;
    private Button useddealdetails_bt_examine;


    @Override
    public int getLayoutId() {
        return R.layout.activity_used_deal_details;
    }

    @Override
    public void initView() {
        // Without this extra id stays null, and then onStart, onSuccessTwo and onSuccessFour send
        // no detail request, so the views are never filled.
        id = getIntent().getStringExtra("id");
        useddealdetails_iv_cover = findViewById(R.id.useddealdetails_iv_cover);
        useddealdetails_rl_site = findViewById(R.id.useddealdetails_rl_site);
        useddealdetails_tv_name = findViewById(R.id.useddealdetails_tv_name);
        useddealdetails_tv_site = findViewById(R.id.useddealdetails_tv_site);
        useddealdetails_tv_message = findViewById(R.id.useddealdetails_tv_message);
        useddealdetails_tv_money = findViewById(R.id.useddealdetails_tv_money);
        useddealdetails_tv_originalprice = findViewById(R.id.useddealdetails_tv_originalprice);
        useddealdetails_tv_alreadyyear = findViewById(R.id.useddealdetails_tv_alreadyyear);
        useddealdetails_tv_shopmessage = findViewById(R.id.useddealdetails_tv_shopmessage);
        useddealdetails_tv_dingwei = findViewById(R.id.useddealdetails_tv_dingwei);
        useddealdetails_tv_dingwei_detail = findViewById(R.id.useddealdetails_tv_dingwei_detail);
        useddealdetails_bt_next = findViewById(R.id.useddealdetails_bt_next);
        useddealdetails_bt_callphone = findViewById(R.id.useddealdetails_bt_callphone);
        useddealdetails_bt_examine = findViewById(R.id.useddealdetails_bt_examine);
        useddealdetails_banner = findViewById(R.id.useddealdetails_banner);
        useddealdetails_iv_back = findViewById(R.id.useddealdetails_iv_back);
    }

    @Override
    public void initData() {

    }

    @Override
    public void initListener() {
        useddealdetails_iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The presenter is made only once, but the listing is refetched on every onStart, so
        // returning to this screen reloads it.
        if (myPresenter == null) {
            myPresenter = new MyPresenter();
            myPresenter.setView(this);
        }
        if (id != null) {
            HashMap<String, String> joinMap = new HashMap<>();
            joinMap.put("id", id + "");
            myPresenter.getGoodsById(joinMap);
        }
    }

    @Override
    public void tokenFailure() {

    }

    @Override
    public void onSuccessOne(UsedDetailBean data) {
        model = data;

        // cost_price is shown as the selling price after ¥, and price as the struck-through "原价"
        // (original price).
        useddealdetails_tv_site.setText("发布于" + data.getCity() + data.getDistrict());
        useddealdetails_tv_message.setText(data.getTitle());
        useddealdetails_tv_money.setText("¥" + com.lantazo.hxShop.units.units.Common.getPrice(data.getCost_price()));
        useddealdetails_tv_originalprice.setText("原价" + com.lantazo.hxShop.units.units.Common.getPrice(data.getPrice()));
        // The test is on the raw string, so only exactly "0.00" hides the original price; "0" or
        // "0.0" would still show.
        if (data.getPrice().equals("0.00")) {
            useddealdetails_tv_originalprice.setVisibility(View.GONE);
        }
        //Delete line
        useddealdetails_tv_originalprice.setPaintFlags(useddealdetails_tv_originalprice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

        // buy_years 0 reads "不足1年" (under a year), 11 or more "已购10年+", -1 "全新" (new), and any
        // other value is printed as given, e.g. 3 gives "已购3年".
        if (data.getBuy_years() == 0) {
            useddealdetails_tv_alreadyyear.setText("不足1年");
        } else if (data.getBuy_years() >= 11) {
            useddealdetails_tv_alreadyyear.setText("已购10年+");
        } else if (data.getBuy_years() == -1) {
            useddealdetails_tv_alreadyyear.setText("全新");

        } else {
            useddealdetails_tv_alreadyyear.setText("已购" + data.getBuy_years() + "年");
        }
        useddealdetails_tv_shopmessage.setText(data.getDescription());
        useddealdetails_tv_dingwei.setText(data.getCity() + data.getDistrict());
        // When the name is empty or Common.isNumber accepts it and the phone has 11 characters, a
        // masked phone replaces it: characters 0-2, four asterisks, then 7-10, so "12345678901"
        // shows as "123****8901". Any other phone length, or a non-numeric name, shows the name.
        if (data.getName() != null && (com.lantazo.hxShop.units.units.Common.isNumber(data.getName()) || data.getName().equals(""))) {
            if (data.getPhone().length() == 11) {
                String maskedPhone = data.getPhone().substring(0, 3) + "****" + data.getPhone().substring(7, data.getPhone().length());
                useddealdetails_tv_name.setText(maskedPhone);
            } else {
                useddealdetails_tv_name.setText(data.getName());
            }
        } else {
            useddealdetails_tv_name.setText(data.getName());
        }
        // On the user's own listing (shop_id equals the logged-in id) the call and buy buttons are
        // hidden and only the examine button shows; it opens the order detail for this goods_id.
        if (data.getShop_id() == UserBean.getInstance().getId()) {
            useddealdetails_bt_callphone.setVisibility(View.GONE);
            useddealdetails_bt_next.setVisibility(View.GONE);
            useddealdetails_bt_examine.setVisibility(View.VISIBLE);
        } else {
            useddealdetails_bt_callphone.setVisibility(View.VISIBLE);
            useddealdetails_bt_next.setVisibility(View.VISIBLE);
            useddealdetails_bt_examine.setVisibility(View.GONE);
        }
        // Listeners are rebound on every response so they capture the newest data;
        // setOnClickListener replaces the previous one.
        useddealdetails_bt_examine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(UsedDealDetailsActivity.this, UserdOrderDetailActivity.class);
                intent.putExtra("goods_id", data.getGoods_id() + "");
                startActivity(intent);

            }
        });
        // A response can arrive after the activity is finishing or destroyed, and Glide.with
        // rejects a destroyed activity, so the cover loads only while the screen is alive; the
        // placeholder also covers null and failed loads.
        if (!isDestroy(this)) {
            RequestOptions options = new RequestOptions()
                    .placeholder(R.mipmap.zhanweitu)
                    .fallback(R.mipmap.zhanweitu)
                    .error(R.mipmap.zhanweitu);
            Glide.with(this)
                    .load(Constants.IMG_URL + data.getCover())
                    .apply(options).into(useddealdetails_iv_cover);
        }
        useddealdetails_bt_callphone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HashMap<String, String> joinMap = new HashMap<>();
                joinMap.put("goods_id", data.getGoods_id() + "");
                myPresenter.contactSeller(joinMap);
            }
        });
        // detail_image is a comma-separated list of file names, each prefixed with IMG_USED_URL,
        // so "a.jpg,b.jpg" gives two banner pages; null or empty leaves the banner unset. With
        // autoplay off, the 5-second delay does not page through them.
        if (data.getDetail_image() != null && !data.getDetail_image().equals("")) {
            List<String> list = new ArrayList<>();
            for (int i = 0; i < data.getDetail_image().split(",").length; i++) {
                list.add(Constants.IMG_USED_URL + data.getDetail_image().split(",")[i]);

            }
            useddealdetails_banner.setImageLoader(new MyLoader());
            useddealdetails_banner.setBannerStyle(BannerConfig.CIRCLE_INDICATOR);
            useddealdetails_banner.setImages(list);
            useddealdetails_banner.setOnBannerListener(this);
            useddealdetails_banner.setDelayTime(5 * 1000);
            useddealdetails_banner.isAutoPlay(false);
            useddealdetails_banner.start();
        }
        useddealdetails_rl_site.setOnClickListener(new NoMoreClickListener() {
            @Override
            public void OnMoreClick(View v) {
                Intent intent = new Intent(UsedDealDetailsActivity.this, UsedMapActivity.class);
                // Latitude and longitude must be numeric strings; a listing without them opens
                // no map.
                try {
                    intent.putExtra("lat", Double.parseDouble(data.getLatitude()));
                    intent.putExtra("lon", Double.parseDouble(data.getLongitude()));
                } catch (NumberFormatException | NullPointerException e) {
                    return;
                }
                intent.putExtra("location", data.getLocation());
                intent.putExtra("area", data.getArea());
                startActivity(intent);
            }
        });
        // Status 2 disables the buy button, blanks its text and swaps its background; any other
        // status enables it as "直接购买" (buy now) and binds the order request.
        if (data.getStatus() == 2) {
            useddealdetails_bt_next.setBackgroundResource(R.drawable.yipaixia_bt);
            useddealdetails_bt_next.setEnabled(false);
            useddealdetails_bt_next.setText("");
        } else {
            useddealdetails_bt_next.setBackgroundResource(R.drawable.useddealdetails_bt);
            useddealdetails_bt_next.setEnabled(true);
            useddealdetails_bt_next.setText("直接购买");
            useddealdetails_bt_next.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    HashMap<String, String> joinMap = new HashMap<>();
                    // The order carries the logged-in user's id as shop_id, that user's token, and
                    // the listing's id and goods_id.
                    joinMap.put("shop_id", UserBean.getInstance().getId() + "");
                    joinMap.put("token", UserBean.getInstance().getToken() + "");
                    joinMap.put("id", data.getId() + "");
                    joinMap.put("goods_id", data.getGoods_id() + "");
                    myPresenter.addOrderByShopId(joinMap);
                }
            });
        }
    }

    @Override
    public void onSuccessTwo(Object o) {
        if (id != null) {
            HashMap<String, String> joinMap = new HashMap<>();
            joinMap.put("id", id + "");
            myPresenter.getGoodsById(joinMap);
        }
    }

    @Override
    public void onSuccessThree(Object o) {


        // checkSelfPermission exists only from Android M; earlier versions grant CALL_PHONE at
        // install, hence the version test inside the granted action before dialing model's phone
        // with ACTION_CALL.
        AndPermission.with(UsedDealDetailsActivity.this).runtime().permission(Manifest.permission.CALL_PHONE).onGranted(new Action() {
            @Override
            public void onAction(Object permissions) {
                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + model.getPhone()));
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || checkSelfPermission(Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                    startActivity(intent);
                }
            }
        }).onDenied(new Action() {
            @Override
            public void onAction(Object data) {
                // On denial a dialog says the permission must be enabled by hand; its start button
                // opens this app's system details page through the package URI, and either button
                // dismisses it.
                PermissionDialog dialog = new PermissionDialog(UsedDealDetailsActivity.this);
                dialog.setContent("需要手动开启拨打电话权限");
                dialog.setCanelListener(new PermissionDialog.OnItemClickListener() {
                    @Override
                    public void onItemClick() {
                        dialog.dismiss();
                    }
                });
                dialog.setStartListener(new PermissionDialog.OnItemClickListener() {
                    @Override
                    public void onItemClick() {
                        Uri packageURI = Uri.parse("package:com.lantazo.hxShop");
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
                        startActivity(intent);
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
        }).start();


    }

    @Override
    public void onSuccessFour(Object o) {

        if (id != null) {
            HashMap<String, String> joinMap = new HashMap<>();
            joinMap.put("id", id + "");
            myPresenter.getGoodsById(joinMap);
        }
        // The refetch above runs in the background, so goods_id here comes from the listing held
        // before it returns.
        Intent intent = new Intent(UsedDealDetailsActivity.this, WXPayEntryActivity.class);
        intent.putExtra("from", "shoppay");
        intent.putExtra("goods_id",model.getGoods_id());
        startActivity(intent);
    }

    @Override
    public void onSuccessFive(Object o) {

    }

    @Override
    public void error(String error) {
        Toasty.error(UsedDealDetailsActivity.this, "" + error, Toast.LENGTH_SHORT, true).show();
    }

    public boolean isDestroy(Activity mActivity) {
        // isDestroyed exists only from Jelly Bean MR1, so on older versions only null and
        // isFinishing count.
        if (mActivity == null || mActivity.isFinishing() || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && mActivity.isDestroyed())) {
            return true;
        } else {
            return false;
        }

    }

    @Override
    public void OnBannerClick(int position) {

    }

    /**
     * Banner pages: the images list holds URL strings, so path is cast to String, and each page is
     * a RoundRectangleImageView with corner radius 40.
     */
    private class MyLoader extends ImageLoader {

        @Override
        public void displayImage(Context context, Object path, ImageView imageView) {
            Glide.with(context).load((String) path).into(imageView);
        }

        @Override
        public ImageView createImageView(Context context) {
            RoundRectangleImageView imageView = new RoundRectangleImageView(context);
            imageView.setRectAdius(40);

            return imageView;
        }
    }
}
