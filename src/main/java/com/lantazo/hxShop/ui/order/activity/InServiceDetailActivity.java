/*
 * Shows one in-service order to the shop user and offers the actions available on it: viewing its
 * track, calling the customer, sending cancel, pend, renew and transfer requests, and opening
 * SubmitPrice2Activity. Each time the screen starts, onStart sends the order id from the launching
 * intent to OrderPresenter. The OrderBean that arrives in onSuccessOne fills the views, binds
 * every button to that bean and ends by calling getTransferShop. onSuccessFive keeps whatever
 * OrderTurnBean list it receives and raises isHaveTurn. The action sheets are PopupWindows that
 * dim the activity window through backgroundAlpha and restore it on dismiss, and every request
 * they send carries the shop id and token from UserBean.
 */
package com.lantazo.hxShop.ui.order.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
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
import com.lantazo.hxShop.ui.bean.OrderTurnBean;
import com.lantazo.hxShop.ui.bean.TelBean;
import com.lantazo.hxShop.ui.bean.UserBean;
import com.lantazo.hxShop.ui.my.activity.FeedbackActivity;
import com.lantazo.hxShop.ui.order.adapter.OrderImgAdapter;
import com.lantazo.hxShop.ui.order.adapter.OrderTurnAdapter;
import com.lantazo.hxShop.ui.order.presenter.OrderPresenter;
import com.lantazo.hxShop.units.Constants;
import com.lantazo.hxShop.units.base.BaseActivity;
import com.lantazo.hxShop.units.base.BaseView;
import com.lantazo.hxShop.units.ui.dialog.CanelOrderDialog;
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
 * The five BaseView type arguments type the five callbacks in order: OrderBean for onSuccessOne,
 * Object for onSuccessTwo and onSuccessThree, TelBean for onSuccessFour and a list of
 * OrderTurnBean for onSuccessFive.
 */
public class InServiceDetailActivity extends BaseActivity implements BaseView<OrderBean,Object,Object,TelBean,List<OrderTurnBean>> {

    private TextView in_service_details_title, in_service_details_create_time,
            in_service_details_service_time, in_service_details_address, in_service_details_user,
            in_service_details_id, in_service_details_remark,in_service_details_state;
    private Button in_service_details_tel, in_service_details_canel;
    private RelativeLayout common_top_back;
    private TextView common_top_title;
    private ImageView orderparticulars_iv_gengduo;
    private RecyclerView in_service_details_rv;
    private Button submit_price;
    /**
     * Order id read from the intent's "orderid" extra in initView. onStart and the cancel, pend
     * and transfer requests send it, while the handlers bound in onSuccessOne send the loaded
     * bean's getId instead.
     */
    private String orderid;
    private OrderPresenter orderPresenter;
    private OrderImgAdapter orderImgAdapter;
    /**
     * Image paths for the horizontal picture strip, filled once by initRv from the comma-separated
     * picture field.
     */
    private List<String> picList = new ArrayList<>();
    /**
     * Only showTurnOrderPopwindow stores its popup here. The other sheets live in locals of the
     * same name, so onDestroy can reach only the transfer sheet through this field.
     */
    private PopupWindow mPopupWindow;
    /**
     * Set to true in onSuccessFive and never reset. While it is false, showMorePopwindow hides the
     * transfer entry, and so keeps the null orderTurnBeanList away from showTurnOrderPopwindow.
     */
    private boolean isHaveTurn = false;
    /**
     * Kept as a field so onDestroy can dismiss it if the activity is destroyed while it is
     * showing.
     */
    private CanelOrderDialog submittedDialog;
    /**
     * Return-time choice for a pend request: 0 means nothing is chosen, the three radio buttons
     * set 1, 2 or 3, and the submit handler rejects 0.
     */
    private int again_time = 0;
    private ImageView in_service_details_img;

    /**
     * Last loaded order. onSuccessFour reads its id and phone, so onSuccessOne must have run
     * before that callback arrives.
     */
    private OrderBean orderData;
    /**
     * Stays null until onSuccessFive runs; showTurnOrderPopwindow builds its list from this value.
     */
    private List<OrderTurnBean> orderTurnBeanList;


    @Override
    public int getLayoutId() {
        return R.layout.activity_in_service_detail;
    }

    @Override
    public void initView() {
        initTitle();
        // If the extra is missing, orderid stays null, and every later concatenation with an empty
        // string sends the text "null" as the id.
        orderid = getIntent().getStringExtra("orderid");
        in_service_details_title = findViewById(R.id.in_service_details_title);
        in_service_details_tel = findViewById(R.id.in_service_details_tel);
        in_service_details_create_time = findViewById(R.id.in_service_details_create_time);
        in_service_details_service_time = findViewById(R.id.in_service_details_service_time);
        in_service_details_address = findViewById(R.id.in_service_details_address);
        in_service_details_user = findViewById(R.id.in_service_details_user);
        in_service_details_id = findViewById(R.id.in_service_details_id);
        in_service_details_remark = findViewById(R.id.in_service_details_remark);
        in_service_details_img = findViewById(R.id.in_service_details_img);
        in_service_details_rv = findViewById(R.id.in_service_details_rv);
        submit_price = findViewById(R.id.in_service_details_submit_price);
        in_service_details_canel = findViewById(R.id.in_service_details_canel);
        orderparticulars_iv_gengduo = findViewById(R.id.orderparticulars_iv_gengduo);
        in_service_details_state = findViewById(R.id.in_service_details_state);
        // onStart calls shopGetOrderInfo on this presenter and reads orderid, so initView must
        // have run before onStart.
        orderPresenter = new OrderPresenter();
        orderPresenter.setView(this);
    }

    @Override
    public void initData() {

    }

    @Override
    public void initListener() {

    }

    /**
     * Builds the picture strip at most once: a non-null adapter means it already ran, which stops
     * repeat order loads from appending the same paths to picList again. A null picture field
     * hides the strip instead. Splitting "a.jpg,b.jpg" gives two entries, and an empty string
     * gives one empty entry.
     */
    private void initRv(OrderBean o) {
        if (orderImgAdapter != null) {
            return;
        }

        if (o.getPicture() == null) {
            in_service_details_rv.setVisibility(View.GONE);
            return;
        }

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getApplicationContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        in_service_details_rv.setLayoutManager(linearLayoutManager);

        String[] imgs = o.getPicture().split(",");
        for (int i = 0; i < imgs.length; i++) {
            picList.add(imgs[i]);
        }

        orderImgAdapter = new OrderImgAdapter(getApplicationContext(), picList);
        in_service_details_rv.setAdapter(orderImgAdapter);
    }

    private void initTitle() {
        common_top_back = findViewById(R.id.common_top_back);
        common_top_title = findViewById(R.id.common_top_title);

        // Back closes this activity without setting any result.
        common_top_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        common_top_title.setText("订单详情");
    }

    /**
     * Builds a bottom sheet with one inflated row per track entry, in list order, each showing the
     * state text and a formatted time. Only the last row gets the blue ring drawable, so for three
     * entries only index 2 is marked. An empty list gives a sheet with no rows.
     */
    private void showTrackPopwindow(List<OrderTrackBean> orderTrackBeans) {

        LayoutInflater mLayoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        //调用布局
        View popupWindow_view = mLayoutInflater.inflate(R.layout.popup_order_track, null);

        LinearLayout popup_order_track_line = popupWindow_view.findViewById(R.id.popup_order_track_line);
        for (int i = 0; i < orderTrackBeans.size(); i++) {
            View view = LayoutInflater.from(this).inflate(R.layout.order_track_item, null);
            TextView prder_track_item_state = view.findViewById(R.id.prder_track_item_state);
            TextView prder_track_item_time = view.findViewById(R.id.prder_track_item_time);

            prder_track_item_state.setText(orderTrackBeans.get(i).getOrder_state());
            // The long literal makes the product 64-bit, so a value such as 2000000000 becomes
            // 2000000000000 instead of wrapping as a 32-bit product would.
            prder_track_item_time.setText(Common.getTimeDay(orderTrackBeans.get(i).getOrder_time()*1000L));
            if (i == (orderTrackBeans.size() - 1)) {
                ImageView prder_track_item_img = view.findViewById(R.id.prder_track_item_img);
                prder_track_item_img.setImageResource(R.drawable.ring_state_blue);
            }

            popup_order_track_line.addView(view);
        }

        // This is a local, not the mPopupWindow field. The close icon's listener below captures
        // this local.
        PopupWindow mPopupWindow = new PopupWindow(popupWindow_view, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        //点击外部关闭。
        mPopupWindow.setTouchable(true);
        // Focusable lets the sheet take key input. However it is dismissed, the listener below
        // restores the full window alpha that the caller lowered to 0.5.
        mPopupWindow.setFocusable(true);
        mPopupWindow.setOutsideTouchable(true);

        //设置一个动画。
        mPopupWindow.setAnimationStyle(R.style.take_photo_anim);

        //设置Poppupwindow消失监听
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                //设置背景颜色变化
                backgroundAlpha(1f);
            }
        });

        ImageView popup_order_track_canel = popupWindow_view.findViewById(R.id.popup_order_track_canel);
        popup_order_track_canel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPopupWindow.dismiss();
            }
        });
        // showAtLocation runs only on API 19 and above; on older devices the sheet is built but
        // not shown.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            mPopupWindow.showAtLocation(in_service_details_state, Gravity.BOTTOM, 0, 0);
        }
    }

    /**
     * Drop-down menu anchored under the more icon, shifted 200 px left and 5 px down. With
     * pend_state "1", the transfer and pend entries are both hidden. Otherwise the transfer entry
     * shows only while isHaveTurn is true. The complaint entry always shows.
     */
    private void showMorePopwindow(String pend_state) {

        LayoutInflater mLayoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        //调用布局
        View popupWindow_view = mLayoutInflater.inflate(R.layout.popup_order_more, null);

        PopupWindow mPopupWindow = new PopupWindow(popupWindow_view, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        //点击外部关闭。
        mPopupWindow.setTouchable(true);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setOutsideTouchable(true);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            mPopupWindow.showAsDropDown(orderparticulars_iv_gengduo, -200, 5);
        }

        TextView popup_order_turn = popupWindow_view.findViewById(R.id.popup_order_turn);
        TextView popup_order_pend = popupWindow_view.findViewById(R.id.popup_order_pend);
        TextView popup_order_tousu = popupWindow_view.findViewById(R.id.popup_order_tousu);

        if (pend_state.equals("1")) {
            popup_order_turn.setVisibility(View.GONE);
            popup_order_pend.setVisibility(View.GONE);
        }

        if (!isHaveTurn)
            popup_order_turn.setVisibility(View.GONE);

        popup_order_tousu.setOnClickListener(new NoMoreClickListener() {
            @Override
            protected void OnMoreClick(View v) {
                // Opens the feedback screen without passing any order data.
                startActivity(new Intent(InServiceDetailActivity.this, FeedbackActivity.class));
            }
        });

        popup_order_pend.setOnClickListener(new NoMoreClickListener() {
            @Override
            protected void OnMoreClick(View v) {
                // Opens the next sheet, dims the window, then closes this menu. This menu has no
                // dismiss listener, so closing it does not undo the 0.5 alpha just set; the new
                // sheet's own listener restores it later.
                showPendOrderPopwindow();
                backgroundAlpha(0.5f);
                mPopupWindow.dismiss();
            }
        });

        popup_order_turn.setOnClickListener(new NoMoreClickListener() {
            @Override
            protected void OnMoreClick(View v) {
                // The list passed here is the one stored by onSuccessFive. The entry is reachable
                // only after isHaveTurn has been set.
                showTurnOrderPopwindow(orderTurnBeanList);
                backgroundAlpha(0.5f);
                mPopupWindow.dismiss();
            }
        });
    }

    /**
     * Scales the alpha of the whole activity window. Sheets are opened alongside a call with 0.5,
     * and their dismiss listeners call it with 1.
     */
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getWindow().setAttributes(lp);
    }

    /**
     * onStart runs every time the activity becomes visible, so the order is requested again after
     * returning from SubmitPrice2Activity or FeedbackActivity. Each result that reaches
     * onSuccessOne rebinds views and listeners to the new bean, while initRv keeps the first
     * picture strip.
     */
    @Override
    protected void onStart() {
        super.onStart();
        HashMap<String, String> params = new HashMap<>();
        params.put("shop_id", UserBean.getInstance().getId() + "");
        params.put("token", UserBean.getInstance().getToken() + "");
        params.put("id", orderid + "");
        orderPresenter.shopGetOrderInfo(params);
    }

    /**
     * Stores the bean in orderData, then fills the views and binds every action to o. Handlers
     * therefore use this load's values until a later load rebinds them.
     */
    @Override
    public void onSuccessOne(OrderBean o) {
        orderData = o;
        // The cover path is appended to the IMG_URL constant to form the full image address passed
        // to Glide.
        Glide.with(this).load(Constants.IMG_URL + o.getService().getCover()).into(in_service_details_img);
        in_service_details_title.setText(o.getService().getTitle());
        in_service_details_create_time.setText("上门时间  " + Common.getTime(o.getVisit_time() * 1000L));
        // A service time of 0 shows a fixed text in place of a date. Any other value is multiplied
        // by 1000 and formatted by Common.getTimeDay.
        if (o.getService_time() == 0) {
            in_service_details_service_time.setText("尽快");
        } else {
            in_service_details_service_time.setText(Common.getTimeDay(o.getService_time() * 1000L) + "");
        }
        in_service_details_address.setText(o.getAddress());
        in_service_details_user.setText(o.getContact_name());
        in_service_details_id.setText(o.getOrder_number());
        in_service_details_remark.setText(o.getRemark());

        // Pend state "1" switches the screen to its pending layout. The submit button gets a new
        // label and a fixed 100 x 40 dp size with a 15 dp right margin, the state label changes
        // its text and color, and the cancel button is hidden. At density 3.0 that is 300 x 120 px
        // with a 45 px margin.
        if (o.getPend_state().equals("1")) {
            submit_price.setText("取单");
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(dip2px(this, 100), dip2px(this, 40));
            layoutParams.rightMargin = dip2px(this, 15);
            layoutParams.gravity = Gravity.RIGHT;
            submit_price.setLayoutParams(layoutParams);
            in_service_details_state.setText("挂单中");
            in_service_details_state.setTextColor(Color.parseColor("#3037EF"));
            in_service_details_canel.setVisibility(View.GONE);
        }

        in_service_details_tel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTelDialog(o);
            }
        });

        // Tapping the visit time line fetches the order track directly with OkGo, without going
        // through the presenter, and shows it in a bottom sheet.
        in_service_details_create_time.setOnClickListener(new NoMoreClickListener() {
            @Override
            public void OnMoreClick(View v) {
                HashMap<String, String> params = new HashMap<>();
                params.put("shop_id", UserBean.getInstance().getId() + "");
                params.put("token", UserBean.getInstance().getToken() + "");
                params.put("id", o.getId() + "");
                OkGo.<String>post(Constants.BASE_URL + "Order/shopGetTrackInfo").tag(this).params(params).execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        String body = response.body();
                        try {
                            JSONObject json = new JSONObject(body);
                            // Only code 1 opens the sheet. Any other code shows nothing, and a
                            // body that is not valid JSON only prints a stack trace.
                            int code = (int) json.get("code");
                            if (code == 1) {
                                JSONArray jsonArray = json.getJSONArray("data");
                                List<OrderTrackBean> orderTrackBeans = new ArrayList<>();
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    // Each array element is turned back into a string and parsed
                                    // separately into an OrderTrackBean.
                                    OrderTrackBean orderTrackBean = new Gson().fromJson(String.valueOf(jsonArray.getJSONObject(i)), OrderTrackBean.class);
                                    orderTrackBeans.add(orderTrackBean);
                                }
                                showTrackPopwindow(orderTrackBeans);
                                backgroundAlpha(0.5f);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        });

        // pend_state is read from this load's bean each time the icon is tapped.
        orderparticulars_iv_gengduo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMorePopwindow(o.getPend_state());
            }
        });

        in_service_details_canel.setOnClickListener(new NoMoreClickListener() {
            @Override
            public void OnMoreClick(View v) {
                showCanelOrderPopwindow();
                backgroundAlpha(0.5f);
            }
        });
        submit_price.setOnClickListener(new NoMoreClickListener() {
            @Override
            public void OnMoreClick(View v) {
                // A pended order uses this button to send renew for this order. In any other state
                // it opens SubmitPrice2Activity with isUpdate false and the whole bean as the
                // "data" extra, so OrderBean must be Serializable or Parcelable.
                if (o.getPend_state().equals("1")) {
                    HashMap<String, String> params = new HashMap<>();
                    params.put("shop_id", UserBean.getInstance().getId() + "");
                    params.put("token", UserBean.getInstance().getToken() + "");
                    params.put("order_id", o.getId() + "");
                    orderPresenter.renew(params);
                } else {
                    Intent intent = new Intent(InServiceDetailActivity.this, SubmitPrice2Activity.class);
                    intent.putExtra("isUpdate", false);
                    intent.putExtra("data", o);
                    startActivity(intent);
                }
            }
        });

        // The picture strip is built only on the first load that reaches this point.
        initRv(o);

        HashMap<String, String> params = new HashMap<>();
        params.put("shop_id", UserBean.getInstance().getId() + "");
        params.put("token", UserBean.getInstance().getToken() + "");
        params.put("order_id", o.getId() + "");
        // Final step of each load: asks the presenter for transfer data with this order's id.
        // Until onSuccessFive runs, isHaveTurn stays false and the more menu hides the transfer
        // entry.
        orderPresenter.getTransferShop(params);
    }

    /**
     * Shows a dialog whose single button closes both the dialog and this activity, then shows o as
     * a success toast. A null o appears as the text "null".
     */
    @Override
    public void onSuccessTwo(Object o) {

        submittedDialog = new CanelOrderDialog(InServiceDetailActivity.this, true);
        submittedDialog.setDialogText("申请已提交，请等待客户操作");
        submittedDialog.setNo_bt_Text("确定");
        submittedDialog.setNoListener(new CanelOrderDialog.OnItemClickListener() {
            @Override
            public void onItemClick() {
                submittedDialog.dismiss();
                InServiceDetailActivity.this.finish();
            }
        });
        if (submittedDialog != null) {
            submittedDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            Window window = submittedDialog.getWindow();
            if (window != null) {
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
        }
        submittedDialog.show();
        Toasty.success(this, o + "", Toast.LENGTH_SHORT, true).show();
    }

    @Override
    public void onSuccessThree(Object o) {
        Toasty.success(this, o + "", Toast.LENGTH_SHORT, true).show();
        finish();
    }

    @Override
    public void onSuccessFour(TelBean data) {
        HashMap<String, String> params = new HashMap<>();
        params.put("shop_id", UserBean.getInstance().getId() + "");
        params.put("token", UserBean.getInstance().getToken() + "");
        // orderData must already hold a loaded order here, since its id is read at this point.
        params.put("order_id", orderData.getId() + "");

        OkGo.<String>post(Constants.BASE_URL + "Order/callUser").tag(this).params(params).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                String body = response.body();
                try {
                    JSONObject json = new JSONObject(body);
                    int code = (int) json.get("code");
                    if (code == 1) {
                        if (data.getTel_x() != null && (!data.getTel_x().equals("")) && (!data.getTel_x().equals("null"))) {
                            toTell(data.getTel_x());
                        } else {
                            toTell(orderData.getPhone());
                        }
                    } else {
                        if (data.getTel_x() != null && (!data.getTel_x().equals("")) && (!data.getTel_x().equals("null"))) {
                            toTell(data.getTel_x());
                        } else {
                            toTell(data.getCall_number());
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onSuccessFive(List<OrderTurnBean> orderTurnBeans) {
        isHaveTurn = true;
        orderTurnBeanList = orderTurnBeans;
    }

    @Override
    public void error(String msg) {
        // Concatenation turns a null msg into the text "null" before it is shown.
        Toasty.error(this, msg + "", Toast.LENGTH_SHORT, true).show();
    }

    @Override
    public void tokenFailure() {

    }

    /**
     * Bottom sheet that lists transfer targets through OrderTurnAdapter. This is the one sheet
     * stored in the mPopupWindow field. Its confirm button sends transfer with the chosen entry's
     * id as to_shop_id.
     */
    private void showTurnOrderPopwindow(List<OrderTurnBean> orderTurnBeans) {

        LayoutInflater mLayoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        //调用布局
        View popupWindow_view = mLayoutInflater.inflate(R.layout.popup_turn_order, null);

        mPopupWindow = new PopupWindow(popupWindow_view, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        //点击外部关闭。
        mPopupWindow.setTouchable(true);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setOutsideTouchable(true);

        //设置一个动画。
        mPopupWindow.setAnimationStyle(R.style.take_photo_anim);

        // The sheet is shown before its dismiss listener is attached. Both happen synchronously in
        // this call, so the listener is in place before any dismissal can occur.
        mPopupWindow.showAtLocation(submit_price, Gravity.BOTTOM, 0, 0);

        //设置Poppupwindow消失监听
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                //设置背景颜色变化
                backgroundAlpha(1f);
            }
        });

        RecyclerView popup_turn_order_rv = popupWindow_view.findViewById(R.id.popup_turn_order_rv);
        Button popup_turn_order_bt = popupWindow_view.findViewById(R.id.popup_turn_order_bt);

        ImageView popup_order_track_canel = popupWindow_view.findViewById(R.id.popup_order_track_canel);
        popup_order_track_canel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the field when clicked, so it closes whichever transfer sheet was stored
                // there last.
                mPopupWindow.dismiss();
            }
        });

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getApplicationContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        popup_turn_order_rv.setLayoutManager(linearLayoutManager);

        OrderTurnAdapter adapter = new OrderTurnAdapter(this);
        adapter.setData(orderTurnBeans);
        popup_turn_order_rv.setAdapter(adapter);

        popup_turn_order_bt.setOnClickListener(new NoMoreClickListener() {
            @Override
            protected void OnMoreClick(View v) {
                // The value from getSelectedPosition is parsed as an index into orderTurnBeans. It
                // must be a valid position in that list; null or empty stops here with a warning.
                if (adapter.getSelectedPosition() == null || adapter.getSelectedPosition().equals("")) {
                    Toasty.warning(InServiceDetailActivity.this, "请选择您要转单的师傅", Toast.LENGTH_SHORT, true).show();
                    return;
                }
                HashMap<String, String> params = new HashMap<>();
                params.put("shop_id", UserBean.getInstance().getId() + "");
                params.put("token", UserBean.getInstance().getToken() + "");
                params.put("order_id", orderid + "");
                // For a selected position "2", this reads the third bean and sends its getId. The
                // order id comes from the intent's orderid, not from orderData.
                params.put("to_shop_id", orderTurnBeans.get(Integer.parseInt(adapter.getSelectedPosition())).getId() + "");
                orderPresenter.transfer(params);
            }
        });
    }

    /**
     * Bottom sheet for a cancel request with a free-text reason. Submitting with an empty reason
     * shows an error and keeps the sheet open. Otherwise a confirmation dialog appears, the
     * keyboard is hidden and the sheet closes. Only the dialog's yes button sends
     * submitCanelOrder.
     */
    private void showCanelOrderPopwindow() {

        LayoutInflater mLayoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        //调用布局
        View popupWindow_view = mLayoutInflater.inflate(R.layout.popup_canel_order, null);

        PopupWindow mPopupWindow = new PopupWindow(popupWindow_view, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        //点击外部关闭。
        mPopupWindow.setTouchable(true);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setOutsideTouchable(true);

        //设置一个动画。
        mPopupWindow.setAnimationStyle(R.style.take_photo_anim);
        mPopupWindow.showAtLocation(submit_price, Gravity.BOTTOM, 0, 0);

        TextView popup_canel_order_submit = popupWindow_view.findViewById(R.id.popup_canel_order_submit);
        TextView popup_canel_order_canel = popupWindow_view.findViewById(R.id.popup_canel_order_canel);
        EditText popup_canel_order_content = popupWindow_view.findViewById(R.id.popup_canel_order_content);

        popup_canel_order_canel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopupWindow.dismiss();
            }
        });

        popup_canel_order_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the exact empty string is rejected; a reason made of a single space passes.
                if (popup_canel_order_content.getText().toString().equals("")) {
                    Toasty.error(InServiceDetailActivity.this, "请填写取消原因", Toast.LENGTH_SHORT, true).show();
                    return;
                }

                CanelOrderDialog confirmDialog = new CanelOrderDialog(InServiceDetailActivity.this, false);
                confirmDialog.setDialogText("取消订单需要经客户同意\n是否申请退单？");
                confirmDialog.setYesListener(new CanelOrderDialog.OnItemClickListener() {
                    @Override
                    public void onItemClick() {
                        HashMap<String, String> params = new HashMap<>();
                        params.put("shop_id", UserBean.getInstance().getId() + "");
                        params.put("token", UserBean.getInstance().getToken() + "");
                        params.put("order_id", orderid + "");
                        // The text is read when yes is tapped, after the sheet has closed; the
                        // EditText object still holds what was typed.
                        params.put("content", popup_canel_order_content.getText().toString() + "");
                        orderPresenter.submitCanelOrder(params);
                        confirmDialog.dismiss();
                    }
                });
                confirmDialog.setNoListener(new CanelOrderDialog.OnItemClickListener() {
                    @Override
                    public void onItemClick() {
                        confirmDialog.dismiss();
                    }
                });
                confirmDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                Window window = confirmDialog.getWindow();
                if (window != null) {
                    window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                }
                confirmDialog.show();

                hideKeyboard(InServiceDetailActivity.this);
                mPopupWindow.dismiss();
            }
        });

        //设置Poppupwindow消失监听
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                //设置背景颜色变化
                backgroundAlpha(1f);
            }
        });
    }

    /**
     * Bottom sheet for a pend request that needs both a reason and a return-time choice. Each
     * radio button turns bold and records its number in again_time when checked, and turns italic
     * when unchecked.
     */
    private void showPendOrderPopwindow() {
        // Each popup starts with no return time chosen.
        again_time = 0;

        LayoutInflater mLayoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        //调用布局
        View popupWindow_view = mLayoutInflater.inflate(R.layout.popup_pend_order, null);

        PopupWindow mPopupWindow = new PopupWindow(popupWindow_view, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        //点击外部关闭。
        mPopupWindow.setTouchable(true);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setOutsideTouchable(true);

        //设置一个动画。
        mPopupWindow.setAnimationStyle(R.style.take_photo_anim);
        mPopupWindow.showAtLocation(submit_price, Gravity.BOTTOM, 0, 0);

        TextView popup_pend_order_submit = popupWindow_view.findViewById(R.id.popup_pend_order_submit);
        TextView popup_pend_order_canel = popupWindow_view.findViewById(R.id.popup_pend_order_canel);
        RadioButton popup_pend_order_rb1 = popupWindow_view.findViewById(R.id.popup_pend_order_rb1);
        RadioButton popup_pend_order_rb2 = popupWindow_view.findViewById(R.id.popup_pend_order_rb2);
        RadioButton popup_pend_order_rb3 = popupWindow_view.findViewById(R.id.popup_pend_order_rb3);
        EditText popup_pend_order_content = popupWindow_view.findViewById(R.id.popup_pend_order_content);

        popup_pend_order_rb1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    popup_pend_order_rb1.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                    again_time = 1;
                } else {
                    popup_pend_order_rb1.setTypeface(Typeface.defaultFromStyle(Typeface.ITALIC));
                }
            }
        });

        popup_pend_order_rb2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    popup_pend_order_rb2.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                    again_time = 2;
                } else {
                    popup_pend_order_rb2.setTypeface(Typeface.defaultFromStyle(Typeface.ITALIC));
                }
            }
        });

        popup_pend_order_rb3.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    popup_pend_order_rb3.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                    again_time = 3;
                } else {
                    popup_pend_order_rb3.setTypeface(Typeface.defaultFromStyle(Typeface.ITALIC));
                }
            }
        });

        popup_pend_order_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popup_pend_order_content.getText().toString().equals("")) {
                    Toasty.error(InServiceDetailActivity.this, "请填写挂单原因", Toast.LENGTH_SHORT, true).show();
                    return;
                }

                // The reason is checked before the time choice, so when both are missing only the
                // reason error appears.
                if (again_time == 0) {
                    Toasty.error(InServiceDetailActivity.this, "请选择再次服务时间", Toast.LENGTH_SHORT, true).show();
                    return;
                }

                CanelOrderDialog confirmDialog = new CanelOrderDialog(InServiceDetailActivity.this, false);
                confirmDialog.setDialogText("挂单需要经客户同意\n是否申请挂单？");
                confirmDialog.setYesListener(new CanelOrderDialog.OnItemClickListener() {
                    @Override
                    public void onItemClick() {
                        HashMap<String, String> params = new HashMap<>();
                        params.put("shop_id", UserBean.getInstance().getId() + "");
                        params.put("token", UserBean.getInstance().getToken() + "");
                        params.put("order_id", orderid + "");
                        params.put("pend_reason", popup_pend_order_content.getText().toString() + "");
                        // Sent as "1", "2" or "3", since the check above already rejected 0.
                        params.put("again_time", again_time + "");
                        orderPresenter.pending(params);
                        confirmDialog.dismiss();
                    }
                });
                confirmDialog.setNoListener(new CanelOrderDialog.OnItemClickListener() {
                    @Override
                    public void onItemClick() {
                        confirmDialog.dismiss();
                    }
                });
                confirmDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                Window window = confirmDialog.getWindow();
                if (window != null) {
                    window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                }
                confirmDialog.show();

                hideKeyboard(InServiceDetailActivity.this);
                mPopupWindow.dismiss();
            }
        });

        popup_pend_order_canel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopupWindow.dismiss();
            }
        });

        //设置Poppupwindow消失监听
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                //设置背景颜色变化
                backgroundAlpha(1f);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses windows that may still be showing so they do not outlive the activity: the
        // transfer sheet held in mPopupWindow and the submitted dialog. Sheets held only in locals
        // are not reached here.
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }

        if (submittedDialog == null)
            return;
        if (submittedDialog.isShowing()) {
            submittedDialog.dismiss();
        }
    }

    /**
     * Dials phone through ACTION_CALL after a runtime CALL_PHONE request. When granted, it checks
     * the permission again on API 23 and above and returns without dialing if it is missing. When
     * denied, it shows a dialog offering to open this app's details page in system settings. A
     * null phone becomes the URI text "tel:null".
     */
    private void toTell(String phone) {
        AndPermission.with(this)
                .runtime()
                .permission(Manifest.permission.CALL_PHONE)
                .onGranted(new Action() {
                    @Override
                    public void onAction(Object data) {
                        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                                checkSelfPermission(Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                            return;
                        }

                        startActivity(intent);
                    }
                })
                .onDenied(new Action() {
                    @Override
                    public void onAction(Object data) {
                        PermissionDialog permissionDialog = new PermissionDialog(InServiceDetailActivity.this);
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
                                // The package URI makes the settings screen open on this app's own
                                // details page.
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
     * Shows a dialog prefilled with the order's call number. If the number is unchanged, the call
     * is recorded through Order/callUser. Once the response arrives, tel_x is dialed when usable
     * and the order phone otherwise, whatever code came back, and the dialog closes only inside
     * that success callback. A changed number is sent to shopAlterCall as "phone", and the dialog
     * closes at once.
     */
    private void showTelDialog(OrderBean orderBean) {
        TelUserDialog telUserDialog = new TelUserDialog(this);
        telUserDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        telUserDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        telUserDialog.setPhone(orderBean.getCall_number() + "");
        telUserDialog.setOnCallClickListener(new TelUserDialog.OnItemClickListener() {
            @Override
            public void onItemClick(String phone) {
                // Compares the dialog's current number with the original call number. A null call
                // number compares as the text "null".
                if (telUserDialog.getPhoneNummber().equals(orderBean.getCall_number() + "")) {
                    HashMap<String, String> params = new HashMap<>();
                    params.put("shop_id", UserBean.getInstance().getId() + "");
                    params.put("token", UserBean.getInstance().getToken() + "");
                    params.put("order_id", orderBean.getId() + "");
                    OkGo.<String>post(Constants.BASE_URL + "Order/callUser").tag(this).params(params).execute(new StringCallback() {
                        @Override
                        public void onSuccess(Response<String> response) {
                            String body = response.body();
                            try {
                                JSONObject json = new JSONObject(body);
                                int code = (int) json.get("code");
                                if (code == 1) {
                                    if (orderBean.getTel_x() != null && (!orderBean.getTel_x().equals("")) && (!orderBean.getTel_x().equals("null"))) {
                                        toTell(orderBean.getTel_x());
                                    } else {
                                        toTell(orderBean.getPhone());
                                    }
                                } else {
                                    if (orderBean.getTel_x() != null && (!orderBean.getTel_x().equals("")) && (!orderBean.getTel_x().equals("null"))) {
                                        toTell(orderBean.getTel_x());
                                    } else {
                                        toTell(orderBean.getPhone());
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            telUserDialog.dismiss();
                        }
                    });


                } else {
                    HashMap<String, String> params = new HashMap<>();
                    params.put("shop_id", UserBean.getInstance().getId() + "");
                    params.put("token", UserBean.getInstance().getToken() + "");
                    params.put("order_id", orderBean.getId() + "");
                    params.put("phone", phone + "");
                    orderPresenter.shopAlterCall(params);
                    telUserDialog.dismiss();
                }
            }
        });
        telUserDialog.show();

    }

    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px
     */
    public int dip2px(Context context, float dpValue) {
        // Adding 0.5 before the int cast rounds positive values to the nearest pixel. For example,
        // 3 dp at density 2.625 is 7.875, plus 0.5 gives 8.375, which casts to 8.
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * On API 21-24, clears the night-mode bits from the override configuration.
     */
    @Override
    public void applyOverrideConfiguration(Configuration configuration) {
        // The AND with the inverted mask clears only the night bits of uiMode and keeps the
        // device-type bits before the superclass applies the configuration.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
                && Build.VERSION.SDK_INT < Build.VERSION_CODES.N_MR1) {
            configuration.uiMode &= ~Configuration.UI_MODE_NIGHT_MASK;
        }

        super.applyOverrideConfiguration(configuration);

    }

    /**
     * Hides the soft keyboard using the window token of the activity's focused view. It returns
     * early when the activity, the input service or the focused view is null, and does nothing
     * while the input manager is inactive.
     */
    public void hideKeyboard(Activity activity) {
        if (activity == null) {
            return;
        }
        InputMethodManager imm =
                (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) {
            return;
        }
        if (activity.getCurrentFocus() == null) {
            return;
        }
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
        }
    }
}
