/*
 * Shows one order to the shop. At start-up it asks OrderPresenter for the order named by the
 * "orderid" intent extra. The OrderBean handed to onSuccessOne fills the header views, sends a
 * second presenter request for price data and builds the order-picture strip. The PriceBean handed
 * to onSuccessTwo appends service pictures to a second strip whose adapter was already created in
 * initView. Tapping the time line fetches the order's track directly with OkGo and shows it in a
 * bottom popup that dims the window until it is dismissed. The more icon opens a small menu in
 * which only the feedback entry is visible, and every request sends shop_id and token from the
 * UserBean singleton.
 */
package com.lantazo.hxShop.ui.order.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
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

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.lantazo.hxShop.R;
import com.lantazo.hxShop.ui.bean.OrderBean;
import com.lantazo.hxShop.ui.bean.OrderTrackBean;
import com.lantazo.hxShop.ui.bean.PriceBean;
import com.lantazo.hxShop.ui.bean.UserBean;
import com.lantazo.hxShop.ui.my.activity.FeedbackActivity;
import com.lantazo.hxShop.ui.order.adapter.OrderImgAdapter;
import com.lantazo.hxShop.ui.order.presenter.OrderPresenter;
import com.lantazo.hxShop.units.Constants;
import com.lantazo.hxShop.units.base.BaseActivity;
import com.lantazo.hxShop.units.base.BaseView;
import com.lantazo.hxShop.units.units.Common;
import com.lantazo.hxShop.units.units.NoMoreClickListener;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @des 订单详情
 */
public class NoEvaluationDetailActivity extends BaseActivity implements BaseView<OrderBean, PriceBean, Object, Object,Object> {


    /**
     * Cover image of the ordered service, loaded by Glide in onSuccessOne.
     */
    private ImageView noevaluation_details_img;
    private TextView noevaluation_details_title, noevaluation_details_create_time, noevaluation_details_service_time, noevaluation_details_address, noevaluation_details_user, noevaluation_details_id,
            noevaluation_details_remark;
    private RecyclerView noevaluation_details_rv, noevaluation_details_rv2;
    /**
     * Order pictures split from OrderBean.getPicture(); filled by initRv and handed to
     * orderImgAdapter.
     */
    private List<String> picList = new ArrayList<>();
    /**
     * Service pictures split from PriceBean.getCover(). The same list object is given to
     * orderImgAdapter_service in initRv2 and passed again to setNewData, and it is only appended
     * to, never cleared.
     */
    private List<String> servicePicList = new ArrayList<>();
    /**
     * orderImgAdapter stays null until an order with pictures arrives, and that null check makes
     * initRv do its setup only once. orderImgAdapter_service is created at start-up, so
     * onSuccessTwo can use it directly.
     */
    private OrderImgAdapter orderImgAdapter, orderImgAdapter_service;
    private Button noevaluation_details_check_price;
    private TextView noevaluation_details_state;
    private Button have_order_details_message, have_order_details_tel;
    /**
     * Raw "orderid" intent extra; it is null if the launching intent omitted it.
     */
    private String orderid;
    private ImageView orderparticulars_iv_gengduo;
    private OrderPresenter orderPresenter;

    @Override
    public int getLayoutId() {
        return R.layout.activity_no_evaluation_detail;
    }

    @Override
    public void initView() {
        initTitle();
        // Must be read before the request map below uses it. If the extra is missing, "" + orderid
        // sends the text "null" as id.
        orderid = getIntent().getStringExtra("orderid");

        noevaluation_details_title = findViewById(R.id.noevaluation_details_title);
        noevaluation_details_create_time = findViewById(R.id.noevaluation_details_create_time);
        noevaluation_details_service_time = findViewById(R.id.noevaluation_details_service_time);
        noevaluation_details_address = findViewById(R.id.noevaluation_details_address);
        noevaluation_details_user = findViewById(R.id.noevaluation_details_user);
        noevaluation_details_id = findViewById(R.id.noevaluation_details_id);
        noevaluation_details_remark = findViewById(R.id.noevaluation_details_remark);
        noevaluation_details_img = findViewById(R.id.noevaluation_details_img);
        noevaluation_details_rv = findViewById(R.id.noevaluation_details_rv);
        noevaluation_details_state = findViewById(R.id.noevaluation_details_state);

        have_order_details_message = findViewById(R.id.have_order_details_message);
        have_order_details_tel = findViewById(R.id.have_order_details_tel);
        orderparticulars_iv_gengduo = findViewById(R.id.orderparticulars_iv_gengduo);

        noevaluation_details_rv2 = findViewById(R.id.noevaluation_details_rv2);
        // Creates the service-picture adapter before any request is sent, so it already exists
        // when price data comes back.
        initRv2();

        // setView comes before the request so the presenter has a view to report back to.
        orderPresenter = new OrderPresenter();
        orderPresenter.setView(this);
        HashMap<String, String> map = new HashMap<>();
        // The "" + prefix turns the id and token into strings whatever their type; a null token
        // becomes the text "null".
        map.put("shop_id", "" + UserBean.getInstance().getId());
        map.put("token", "" + UserBean.getInstance().getToken());
        map.put("id", "" + orderid);
        orderPresenter.shopGetOrderInfo(map);

    }

    @Override
    public void initData() {

    }

    /**
     * Called from onSuccessOne on each order delivery, but the adapter check lets only the first
     * complete build count. If getPicture() is null, it returns after setting the layout manager
     * and without an adapter, so a later delivery would try again.
     */
    private void initRv(OrderBean data) {
        if (orderImgAdapter != null)
            return;
        LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        noevaluation_details_rv.setLayoutManager(layoutManager);
        if (data.getPicture() == null)
            return;
        // Comma-separated names become one entry each, e.g. "a.jpg,b.jpg" gives two. An empty
        // string gives one empty entry, and split drops trailing empty pieces.
        String[] split = data.getPicture().split(",");
        for (int i = 0; i < split.length; i++) {
            picList.add(split[i]);
        }
        orderImgAdapter = new OrderImgAdapter(this, picList);
        noevaluation_details_rv.setAdapter(orderImgAdapter);
    }

    /**
     * Builds the horizontal service-picture strip over the still-empty servicePicList; it is
     * guarded like initRv, so a second call does nothing.
     */
    private void initRv2() {
        if (orderImgAdapter_service != null)
            return;
        LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        noevaluation_details_rv2.setLayoutManager(layoutManager);
        orderImgAdapter_service = new OrderImgAdapter(this, servicePicList);
        noevaluation_details_rv2.setAdapter(orderImgAdapter_service);
    }

    @Override
    public void initListener() {

        orderparticulars_iv_gengduo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMorePopwindow();
            }
        });
        // Tapping the time line loads the order's status history, and the request is made here
        // with OkGo directly instead of through the presenter.
        noevaluation_details_create_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HashMap<String, String> map = new HashMap<>();
                map.put("shop_id", "" + UserBean.getInstance().getId());
                map.put("token", "" + UserBean.getInstance().getToken());
                map.put("id", "" + orderid);
                // Inside the listener, this refers to the anonymous OnClickListener, so the
                // request is tagged with that listener, not with the activity.
                OkGo.<String>post(Constants.BASE_URL + "Order/shopGetTrackInfo").tag(this)
                        .params(map).execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        String string = response.body();
                        try {
                            JSONObject jsonObject = new JSONObject(string);
                            // get returns the raw JSON value, so the cast expects code to arrive
                            // as a JSON number.
                            int code = (int) jsonObject.get("code");
                            //成功
                            if (code == 1) {
                                // Only code 1 opens the popup. Any other code, or a JSONException
                                // while parsing, leaves the screen unchanged with no message.
                                JSONArray data = jsonObject.getJSONArray("data");
                                List<OrderTrackBean> trackBeanList = new ArrayList<>();
                                for (int i = 0; i < data.length(); i++) {
                                    // Each array element is turned back into JSON text and parsed
                                    // by Gson into an OrderTrackBean, keeping the server's order.
                                    OrderTrackBean orderTrackBean = new Gson().fromJson(String.valueOf(data.getJSONObject(i)), OrderTrackBean.class);
                                    trackBeanList.add(orderTrackBean);
                                }
                                showTrackPopwindow(trackBeanList);
                                // Dims the window to half opacity after the popup is shown; the
                                // popup's dismiss listener restores full opacity.
                                backgroundAlpha(0.5f);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                });
            }
        });
    }


    @Override
    protected void onStart() {
        super.onStart();
    }


    @Override
    public void onSuccessOne(OrderBean dataBean) {
        // The cover value is appended to IMG_URL as a path before Glide loads it.
        Glide.with(NoEvaluationDetailActivity.this).load(Constants.IMG_URL + dataBean.getService().getCover()).into(noevaluation_details_img);
        noevaluation_details_title.setText(dataBean.getService().getTitle());
        // Times come in seconds; multiplying by 1000L gives milliseconds as a long, e.g.
        // 1600000000 becomes 1600000000000, before Common.getTime formats it.
        noevaluation_details_create_time.setText("收款时间  " + Common.getTime(dataBean.getPay_time() * 1000L));
        // A service time of 0 is shown as "尽快" (as soon as possible) instead of a formatted date.
        if (dataBean.getService_time() == 0) {
            noevaluation_details_service_time.setText("尽快");
        } else {
            noevaluation_details_service_time.setText("" + Common.getTimeDay(dataBean.getService_time() * 1000L));
        }
        noevaluation_details_address.setText(dataBean.getAddress());
        noevaluation_details_user.setText(dataBean.getContact_name());
        noevaluation_details_id.setText(dataBean.getOrder_number());
        noevaluation_details_remark.setText(dataBean.getRemark());

        HashMap<String, String> map = new HashMap<>();
        map.put("shop_id", "" + UserBean.getInstance().getId());
        map.put("token", "" + UserBean.getInstance().getToken());
        // The price request uses the id from the delivered order, not the orderid extra that
        // fetched it.
        map.put("order_id", "" + dataBean.getId());
        orderPresenter.getPrice(map);
        // Only states 6 (已完成, completed) and -1 (已取消, cancelled) change the label; any other state
        // keeps whatever text the layout gave it.
        if (dataBean.getOrder_state() == 6) {
            noevaluation_details_state.setText("已完成");
        } else if (dataBean.getOrder_state() == -1) {
            noevaluation_details_state.setText("已取消");
        }
        // The picture strip is built last, after the text views are filled and the price request
        // has been sent.
        initRv(dataBean);
    }

    @Override
    public void onSuccessTwo(PriceBean priceBean) {
        // A null cover leaves the service strip as it is.
        if (priceBean.getCover() == null) {
            return;
        }
        // Pieces are appended to the existing list, so a second delivery of price data would add
        // the same pictures again.
        String[] split = priceBean.getCover().split(",");
        for (int i = 0; i < split.length; i++) {
            servicePicList.add(split[i]);
        }
        orderImgAdapter_service.setNewData(servicePicList, false);
    }

    @Override
    public void onSuccessThree(Object Three) {

    }

    @Override
    public void onSuccessFour(Object Four) {

    }

    @Override
    public void onSuccessFive(Object Five) {

    }

    @Override
    public void error(String err) {

    }

    /**
     * @description:标题栏
     */
    private RelativeLayout common_top_back;
    private TextView common_top_title;

    /**
     * Wires the shared title bar: back closes this activity, and the title is fixed to "订单详情"
     * (order details).
     */
    private void initTitle() {
        common_top_back = findViewById(R.id.common_top_back);
        common_top_title = findViewById(R.id.common_top_title);

        common_top_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        common_top_title.setText("订单详情");
    }

    /**
     * Holds the track popup last shown so its cancel button can dismiss it; each
     * showTrackPopwindow call replaces it.
     */
    private PopupWindow mPopupWindow;

    @Override
    public void tokenFailure() {
    }


    /**
     * Builds one row per track entry in list order, and the last row's marker is switched to the
     * blue ring. An empty list still opens the popup, with no rows.
     */
    private void showTrackPopwindow(List<OrderTrackBean> list) {
        // 利用layoutInflater获得View
        LayoutInflater inflater = (LayoutInflater) this
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.popup_order_track, null);
        LinearLayout popup_order_track_line = view.findViewById(R.id.popup_order_track_line);
        for (int i = 0; i < list.size(); i++) {
            View inflate = LayoutInflater.from(NoEvaluationDetailActivity.this).inflate(R.layout.order_track_item, null);
            TextView prder_track_item_state = inflate.findViewById(R.id.prder_track_item_state);
            TextView prder_track_item_time = inflate.findViewById(R.id.prder_track_item_time);
            prder_track_item_state.setText(list.get(i).getOrder_state());
            prder_track_item_time.setText(Common.getTimeDay(list.get(i).getOrder_time() * 1000L));
            if (i == (list.size() - 1)) {
                ImageView prder_track_item_img = inflate.findViewById(R.id.prder_track_item_img);
                prder_track_item_img.setImageResource(R.drawable.ring_state_blue);
            }
            popup_order_track_line.addView(inflate);
        }

        // Full width, with height wrapping the rows. Being focusable and outside-touchable, a tap
        // outside or the back key closes it, which also fires the dismiss listener.
        mPopupWindow = new PopupWindow(view,
                ViewGroup.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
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
        ImageView popup_order_track_canel = view.findViewById(R.id.popup_order_track_canel);
        popup_order_track_canel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopupWindow.dismiss();
            }
        });


        // Shown at the bottom of the window that holds the state label; the label serves only to
        // reach that window.
        mPopupWindow.showAtLocation((View) findViewById(R.id.noevaluation_details_state),
                Gravity.BOTTOM, 0, 0);
    }

    /**
     * Opens a small menu under the more icon. Unlike the track popup, it neither dims the window
     * nor is kept in a field.
     */
    private void showMorePopwindow() {
        // 利用layoutInflater获得View
        LayoutInflater inflater = (LayoutInflater) this
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.popup_order_more, null);

        final PopupWindow window = new PopupWindow(view, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        window.setTouchable(true);
        window.setFocusable(true);
        window.setOutsideTouchable(true);
        // The menu is shown only on API 19 and above; on older devices the window is built but
        // never shown. The offsets move it 200 pixels left and 5 down from the icon's lower-left
        // corner.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.showAsDropDown(orderparticulars_iv_gengduo, -200, 5);
        }

        TextView popup_order_turn = view.findViewById(R.id.popup_order_turn);
        TextView popup_order_pend = view.findViewById(R.id.popup_order_pend);
        TextView popup_order_tousu = view.findViewById(R.id.popup_order_tousu);

        // Only the complaint entry stays visible, and it opens FeedbackActivity through
        // NoMoreClickListener.
        popup_order_tousu.setOnClickListener(new NoMoreClickListener() {
            @Override
            protected void OnMoreClick(View view) {
                startActivity(new Intent(NoEvaluationDetailActivity.this, FeedbackActivity.class));
            }
        });
        popup_order_pend.setVisibility(View.GONE);
        popup_order_turn.setVisibility(View.GONE);
    }

    /**
     * getAttributes returns the window's layout params, and setAttributes must be called again for
     * the new alpha to take effect: 0.5f dims the whole activity window and 1f restores it.
     */
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getWindow().setAttributes(lp);
    }
}
