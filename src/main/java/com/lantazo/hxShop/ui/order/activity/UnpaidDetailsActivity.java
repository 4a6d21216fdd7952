/*
 * Shows one unpaid order and offers actions on it: viewing its tracking history, showing a payment
 * QR dialog, opening the price form, calling the customer and filing feedback. initView reads the
 * order id from the launching intent and links an OrderPresenter to this activity. Each onStart
 * asks the presenter for the order. onSuccessOne then fills the views, binds the action buttons to
 * that order and requests its price, whose reply arrives in onSuccessTwo with the service photos.
 * orderData keeps the last loaded order so that onSuccessFour can dial its phone, while tracking
 * and call logging post to the server directly through OkGo and parse the JSON replies here.
 */
package com.lantazo.hxShop.ui.order.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.lantazo.hxShop.R;
import com.lantazo.hxShop.ui.bean.OrderBean;
import com.lantazo.hxShop.ui.bean.OrderTrackBean;
import com.lantazo.hxShop.ui.bean.PriceBean;
import com.lantazo.hxShop.ui.bean.TelBean;
import com.lantazo.hxShop.ui.bean.UserBean;
import com.lantazo.hxShop.ui.my.activity.FeedbackActivity;
import com.lantazo.hxShop.ui.order.adapter.OrderImgAdapter;
import com.lantazo.hxShop.ui.order.presenter.OrderPresenter;
import com.lantazo.hxShop.units.Constants;
import com.lantazo.hxShop.units.base.BaseActivity;
import com.lantazo.hxShop.units.base.BaseView;
import com.lantazo.hxShop.units.ui.dialog.PayDialog;
import com.lantazo.hxShop.units.ui.dialog.PermissionDialog;
import com.lantazo.hxShop.units.ui.dialog.TelUserDialog;
import com.lantazo.hxShop.units.units.Common;
import com.lantazo.hxShop.units.units.NoMoreClickListener;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives OrderBean, PriceBean and TelBean results through the BaseView callbacks; the two Object
 * callbacks are left empty.
 */
public class UnpaidDetailsActivity extends BaseActivity implements BaseView<OrderBean,PriceBean,Object,TelBean,Object>{
    /**
     * Order id from the "orderid" extra, sent as "id" on every load; a missing extra is sent as
     * the text "null" because it is joined onto an empty string.
     */
    private String orderid;
    private TextView unpaid_details_title,unpaid_details_create_time,unpaid_details_service_time,unpaid_details_address
            ,unpaid_details_user,unpaid_details_id,unpaid_details_remark;
    private ImageView unpaid_details_img;
    private RecyclerView unpaid_details_rv;
    private OrderImgAdapter orderImgAdapter;
    /**
     * Customer photo names, filled by initRv and never cleared, which is why initRv stops early
     * once its adapter exists.
     */
    private List<String> picList = new ArrayList<>();
    private Button unpaid_details_check_price;
    private OrderPresenter orderPresenter;
    private RelativeLayout common_top_back;
    private TextView common_top_title;
    /**
     * Service photo names from the price reply, rebuilt as a new list on each onSuccessTwo.
     */
    private List<String> servicePicList;
    private RecyclerView unpaid_details_rv2;
    private OrderImgAdapter orderImgAdapter_service;
    /**
     * Last order delivered to onSuccessOne; onSuccessFour reads its id and phone, so an order must
     * have loaded before a TelBean result arrives.
     */
    private OrderBean orderData;
    private ImageView orderparticulars_iv_gengduo;
    private Button have_order_details_message,have_order_details_tel;
    private TextView unpaid_show_qr_code;

    @Override
    public int getLayoutId() {
        return R.layout.activity_unpaid_details;
    }

    @Override
    public void initView() {
        initTitle();
        // Read here so that it is set before onStart sends the first load request.
        orderid = getIntent().getStringExtra("orderid");
        unpaid_details_title = findViewById(R.id.unpaid_details_title);
        unpaid_details_create_time = findViewById(R.id.unpaid_details_create_time);
        unpaid_details_service_time = findViewById(R.id.unpaid_details_service_time);
        unpaid_details_address = findViewById(R.id.unpaid_details_address);
        unpaid_details_user = findViewById(R.id.unpaid_details_user);
        unpaid_details_id = findViewById(R.id.unpaid_details_id);
        unpaid_details_remark = findViewById(R.id.unpaid_details_remark);
        unpaid_details_img = findViewById(R.id.unpaid_details_img);
        unpaid_details_rv = findViewById(R.id.unpaid_details_rv);
        unpaid_details_check_price = findViewById(R.id.unpaid_details_check_price);
        have_order_details_message = findViewById(R.id.have_order_details_message);
        have_order_details_tel = findViewById(R.id.have_order_details_tel);
        unpaid_details_rv2 = findViewById(R.id.unpaid_details_rv2);
        orderparticulars_iv_gengduo = findViewById(R.id.orderparticulars_iv_gengduo);
        unpaid_show_qr_code = findViewById(R.id.unpaid_show_qr_code);
        // The presenter reports back through the onSuccess callbacks and error once setView has
        // linked it to this activity.
        orderPresenter = new OrderPresenter();
        orderPresenter.setView(this);
    }

    private void initRv(OrderBean model)
    {
        // onSuccessOne runs after every onStart, so without this guard the photo names would be
        // appended again and a new adapter built each time the screen returns.
        if(orderImgAdapter!=null)
            return;
        LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        unpaid_details_rv.setLayoutManager(layoutManager);
        // With no picture string the photo row is hidden and no adapter is made.
        if(model.getPicture() ==null){
            unpaid_details_rv.setVisibility(View.GONE);
            return;
        }
        // The picture field is a comma-separated list, so "a.jpg,b.jpg" gives two entries.
        String[] imgIds = model.getPicture().split(",");

        for(int i=0;i<imgIds.length;i++)
            picList.add(imgIds[i]);

        orderImgAdapter = new OrderImgAdapter(this,picList);
        unpaid_details_rv.setAdapter(orderImgAdapter);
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
        // Fixed title text for the order details screen.
        common_top_title.setText("订单详情");
    }

    @Override
    public void initData() {

    }

    @Override
    public void initListener() {
        // The more icon opens the dropdown menu built in showMorePopwindow.
        orderparticulars_iv_gengduo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showMorePopwindow();
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Reloads on each onStart so changes made in the price form show once the user comes back;
        // the signed-in shop's id and token go with the request.
        HashMap<String, String> map = new HashMap<>();
        map.put("shop_id",""+ UserBean.getInstance().getId());
        map.put("token",""+UserBean.getInstance().getToken());
        map.put("id",""+orderid);
        orderPresenter.shopGetOrderInfo(map);
    }

    @Override
    public void onSuccessOne(final OrderBean model) {
        orderData = model;
        // The cover is a path appended to the image base URL and loaded by Glide.
        Glide.with(this).load(Constants.IMG_URL+model.getService().getCover()).into(unpaid_details_img);
        unpaid_details_title.setText(model.getService().getTitle());
        // Times arrive in seconds; multiplying by 1000L keeps the math in long, so 1600000000
        // seconds becomes 1600000000000 ms, which would overflow an int.
        unpaid_details_create_time.setText("开始服务  "+Common.getTime(model.getServiced_time()*1000L));
        // A service time of zero means no fixed time, so a fixed "as soon as possible" text is
        // shown instead of a date.
        if(model.getService_time()==0)
            unpaid_details_service_time.setText("尽快");
        else unpaid_details_service_time.setText(""+Common.getTimeDay(model.getService_time()*1000L));
        unpaid_details_address.setText(model.getAddress());
        unpaid_details_user.setText(model.getContact_name());
        unpaid_details_id.setText(model.getOrder_number());
        unpaid_details_remark.setText(model.getRemark());

        // Listeners are bound again on each load so they capture the latest model.
        unpaid_show_qr_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final PayDialog payDialog = new PayDialog(UnpaidDetailsActivity.this);
                payDialog.setUrl("https://www.shop-service.example/Api/Order/showPaid/order_number/"+model.getOrder_number());
                payDialog.setTitle("师傅收款码");
                // Width and height both come from the call button's width minus 100 px, so the
                // code dialog is square and scales with the screen.
                payDialog.setWidth(have_order_details_tel.getWidth()-100);
                payDialog.setHeight(have_order_details_tel.getWidth()-100);
                payDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                payDialog.setGuanbiListener(new PayDialog.OnItemClickListener() {
                    @Override
                    public void onItemClick() {
                        payDialog.dismiss();
                    }
                });
                payDialog.show();
            }
        });

        //报价
        unpaid_details_check_price.setOnClickListener(new NoMoreClickListener() {
            @Override
            public void OnMoreClick(View view) {
                // Opens the price form in update mode with the whole order passed as the "data"
                // extra.
                Intent intent = new Intent(UnpaidDetailsActivity.this, SubmitPrice2Activity.class);
                intent.putExtra("isUpdate",true);
                intent.putExtra("data",model);
                startActivity(intent);
            }
        });

        //拨打电话
        have_order_details_tel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the number dialog handled in showTelDialog.
                showTelDialog(model);
            }
        });

        // Tapping the start time fetches the tracking history for this order and shows it in a
        // popup.
        unpaid_details_create_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                HashMap<String, String> map = new HashMap<>();
                map.put("shop_id", "" + UserBean.getInstance().getId());
                map.put("token", "" + UserBean.getInstance().getToken());
                map.put("id", "" + model.getId());

                OkGo.<String>post(Constants.BASE_URL + "Order/shopGetTrackInfo")
                        .tag(this)
                        .params(map)
                        .execute(new StringCallback() {
                            @Override
                            public void onSuccess(Response<String> response) {
                                String body = response.body();
                                try {
                                    JSONObject obj = new JSONObject(body);
                                    // The cast needs "code" to be an integer in the JSON; any
                                    // value other than 1 leaves the screen unchanged, and a JSON
                                    // error is only logged.
                                    int code = (int) obj.get("code");
                                    if(code == 1) {
                                        JSONArray array = obj.getJSONArray("data");
                                        List<OrderTrackBean> trackList = new ArrayList<>();
                                        for (int i = 0; i < array.length(); i++) {
                                            // Each array element is turned back into a JSON string
                                            // and mapped by Gson onto an OrderTrackBean.
                                            OrderTrackBean orderTrackBean = new Gson().fromJson(String.valueOf(array.getJSONObject(i)), OrderTrackBean.class);
                                            trackList.add(orderTrackBean);
                                        }
                                        showTrackPopwindow(trackList);
                                        // The window is dimmed after the popup opens; the popup's
                                        // dismiss listener restores full alpha.
                                        backgroundAlpha(0.5f);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
            }
        });

        // Customer photos are set up before the price request is sent.
        initRv(model);
        //获取报价
        HashMap<String, String> map = new HashMap<>();
        map.put("shop_id",""+ UserBean.getInstance().getId());
        map.put("token",""+UserBean.getInstance().getToken());
        map.put("order_id",""+model.getId());
        // Requests the quoted price for this order; the reply goes to onSuccessTwo.
        orderPresenter.getPrice(map);
    }

    @Override
    public void onSuccessTwo(final PriceBean model) {
        // Without a cover string the service photo row keeps whatever it showed before.
        if(model.getCover()==null)
            return;
        // A new list and adapter are made for each reply, so a reload replaces the photos rather
        // than appending to them.
        servicePicList = new ArrayList<>();
        String[] img = model.getCover().split(",");
        for(int i=0;i<img.length;i++)
            servicePicList.add(img[i]);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        unpaid_details_rv2.setLayoutManager(layoutManager);
        orderImgAdapter_service = new OrderImgAdapter(this,servicePicList);
        unpaid_details_rv2.setAdapter(orderImgAdapter_service);
    }

    @Override
    public void onSuccessThree(Object model) {

    }

    @Override
    public void onSuccessFour(final TelBean data) {
        // Logs the call with the server before dialing, using the id of orderData.
        HashMap<String, String> map = new HashMap<>();
        map.put("shop_id",""+ UserBean.getInstance().getId());
        map.put("token",""+UserBean.getInstance().getToken());
        map.put("order_id",""+ orderData.getId());
        OkGo.<String>post(Constants.BASE_URL + "Order/callUser")
                .tag(this)
                .params(map)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        String body = response.body();
                        try {
                            JSONObject obj = new JSONObject(body);
                            int code = (int) obj.get("code");
                            // The dial goes ahead whatever code the server returns: a tel_x that
                            // is null, empty or the text "null" falls back to the order's own
                            // phone, and any other tel_x is dialed.
                            if(code==1)
                            {
                                if(data.getTel_x()==null || data.getTel_x().equals("") ||data.getTel_x().equals( "null"))
                                    toTell(orderData.getPhone());
                                else
                                    toTell(data.getTel_x());
                            }
                            else
                            {
                                if(data.getTel_x()==null || data.getTel_x().equals("") ||data.getTel_x().equals( "null"))
                                    toTell(orderData.getPhone());
                                else
                                    toTell(data.getTel_x());
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    @Override
    public void onSuccessFive(Object model) {

    }

    @Override
    public void error(String errorInfo) {
        // The empty-string prefix turns null error text into "null" so the toast still shows.
        Toasty.error(UnpaidDetailsActivity.this, ""+errorInfo,Toast.LENGTH_SHORT,true).show();
    }

    @Override
    public void tokenFailure() {
    }

    private void showTrackPopwindow(List<OrderTrackBean> list) {
        // 利用layoutInflater获得View
        LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Popup layout whose line container receives one row per tracking entry.
        View view = inflater.inflate(R.layout.popup_order_track, null);

        LinearLayout linearLayout = view.findViewById(R.id.popup_order_track_line);
        // Rows follow list order, and only the last row's marker is turned blue, so with three
        // entries the third is highlighted; an empty list gives a popup with no rows.
        for(int i = 0; i < list.size(); i++) {
            View track_item = LayoutInflater.from(this).inflate(R.layout.order_track_item, null);
            TextView stateTv = track_item.findViewById(R.id.prder_track_item_state);
            TextView timeTv = track_item.findViewById(R.id.prder_track_item_time);
            stateTv.setText(list.get(i).getOrder_state());
            timeTv.setText(Common.getTimeDay(list.get(i).getOrder_time()*1000L));

            if(i  == list.size() - 1) {
                ImageView statImgae = track_item.findViewById(R.id.prder_track_item_img);
                statImgae.setImageResource(R.drawable.ring_state_blue);
            }
            linearLayout.addView(track_item);
        }

        // 设置好参数之后再show
        final PopupWindow mPopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setTouchable(true);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setAnimationStyle(R.style.take_photo_anim);
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(1f);
            }
        });

        ImageView imageView = view.findViewById(R.id.popup_order_track_canel);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopupWindow.dismiss();
            }
        });
        // Anchored through the start_daohang view from the layout and placed at the bottom of the
        // window.
        mPopupWindow.showAtLocation((View) this.findViewById(R.id.start_daohang), Gravity.BOTTOM, 0, 0);
    }

    private void showMorePopwindow() {
        // 利用layoutInflater获得View
        LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.popup_order_more, null);

        // Dropdown menu sized to its content, closed by a tap outside.
        final PopupWindow window = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setTouchable(true);
        window.setFocusable(true);
        window.setOutsideTouchable(true);
        // Shown only on API 19 and above; on older devices the menu is built but never displayed.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // An x offset of -200 px shifts the menu left of the more icon, and it sits 5 px below
            // it.
            window.showAsDropDown(orderparticulars_iv_gengduo, -200, 5);
        }
        TextView popup_order_turn = view.findViewById(R.id.popup_order_turn);
        TextView popup_order_pend = view.findViewById(R.id.popup_order_pend);
        TextView popup_order_tousu = view.findViewById(R.id.popup_order_tousu);
        popup_order_tousu.setOnClickListener(new NoMoreClickListener() {
            @Override
            protected void OnMoreClick(View v) {
                startActivity(new Intent(UnpaidDetailsActivity.this, FeedbackActivity.class));
            }
        });

        // Of the three menu entries only the complaint entry stays visible, and it opens
        // FeedbackActivity.
        popup_order_pend.setVisibility(View.GONE);
        popup_order_turn.setVisibility(View.GONE);
    }

    private void toTell(final String phone) {
        // Asks for CALL_PHONE at runtime; when granted a direct call starts, when denied a dialog
        // offers the settings page.
        AndPermission.with(this)
                .runtime()
                .permission(Manifest.permission.CALL_PHONE)
                .onGranted(new Action() {
                    @Override
                    public void onAction(Object data) {
                        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
                        // Checks the permission again on API 23 and above right before
                        // ACTION_CALL; if it is still not granted, no call is made.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            if (checkSelfPermission(Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED)
                                return;
                        }
                        startActivity(intent);
                    }
                })
                .onDenied(new Action() {
                    @Override
                    public void onAction(Object data) {
                        final PermissionDialog permissionDialog = new PermissionDialog(UnpaidDetailsActivity.this);
                        permissionDialog.setContent("需要手动开启拨打电话权限");
                        permissionDialog.setCanelListener(new PermissionDialog.OnItemClickListener() {
                            @Override
                            public void onItemClick() {
                                permissionDialog.dismiss();
                            }
                        });

                        permissionDialog.setStartListener(new PermissionDialog.OnItemClickListener() {
                            @Override
                            public void onItemClick() {
                                // Opens this app's details page in system settings so the user can
                                // grant the permission by hand.
                                Uri packageURI = Uri.parse("package:com.lantazo.hxShop");
                                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
                                startActivity(intent);
                                permissionDialog.dismiss();
                            }
                        });
                        permissionDialog.show();
                    }
                })
                .start();
    }

    /**
     * The dialog is prefilled with the order's call number; if the user keeps it, the call is
     * logged and dialed, and if it was edited the new number goes to shopAlterCall and no call is
     * placed here.
     */
    private void showTelDialog(final OrderBean model) {
        final TelUserDialog telUserDialog = new TelUserDialog(this);
        telUserDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // Clearing FLAG_ALT_FOCUSABLE_IM lets the dialog's input field bring up the soft keyboard
        // so the number can be edited.
        telUserDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        telUserDialog.setPhone(""+model.getCall_number());
        telUserDialog.setOnCallClickListener(new TelUserDialog.OnItemClickListener() {
            @Override
            public void onItemClick(String tel) {
                // Both sides carry the same empty-string prefix, so a null call number matches the
                // text "null".
                if (telUserDialog.getPhoneNummber().equals("" + model.getCall_number())) {
                    HashMap<String, String> map = new HashMap<>();
                    map.put("shop_id", "" + UserBean.getInstance().getId());
                    map.put("token", "" + UserBean.getInstance().getToken());
                    map.put("order_id", "" + model.getId());
                    OkGo.<String>post(Constants.BASE_URL + "Order/callUser")
                            .tag(this)
                            .params(map)
                            .execute(new StringCallback() {
                                @Override
                                public void onSuccess(Response<String> response) {
                                    String body = response.body();
                                    try {
                                        JSONObject obj = new JSONObject(body);
                                        int code = (int) obj.get("code");
                                        if (code == 1) {
                                            // Same dial rule as onSuccessFour, but tel_x and the
                                            // fallback phone are read from the order itself.
                                            if (model.getTel_x() == null || model.getTel_x().equals("") || model.getTel_x().equals("null"))
                                                toTell(model.getPhone());
                                            else
                                                toTell(model.getTel_x());
                                        } else {
                                            if (model.getTel_x() == null || model.getTel_x().equals("") || model.getTel_x().equals("null"))
                                                toTell(model.getPhone());
                                            else
                                                toTell(model.getTel_x());
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }

                                    // The dialog closes only once the server reply arrives, so it
                                    // stays open while waiting.
                                    telUserDialog.dismiss();
                                }
                            });
                } else {
                    // The number was edited: ask the server to change the call number
                    HashMap<String, String> map = new HashMap<>();
                    map.put("shop_id", "" + UserBean.getInstance().getId());
                    map.put("token", "" + UserBean.getInstance().getToken());
                    map.put("order_id", "" + model.getId());
                    map.put("phone", "" + tel);
                    orderPresenter.shopAlterCall(map);
                    telUserDialog.dismiss();
                }
            }
        });
        telUserDialog.show();
    }

    public void backgroundAlpha(float bgAlpha) {
        // Sets the alpha of the activity window, 0.5 while the track popup is open and 1 when it
        // closes; the popup has its own window and is not dimmed.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getWindow().setAttributes(lp);
    }
}
