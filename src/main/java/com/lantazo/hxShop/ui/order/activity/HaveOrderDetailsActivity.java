/*
 * Shows one accepted order. initView sets up the title bar, finds the views and sends
 * shopGetOrderInfo through an OrderPresenter, using the id and token of UserBean.getInstance() and
 * the order id passed in the intent as "orderid". The reply comes back through the BaseView slots:
 * onSuccessOne fills the views from the OrderBean, error shows a toast and tokenFailure hands over
 * to toLogin; the other four slots do nothing on this screen.
 */
package com.lantazo.hxShop.ui.order.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lantazo.hxShop.R;
import com.lantazo.hxShop.ui.bean.OrderBean;
import com.lantazo.hxShop.ui.bean.UserBean;
import com.lantazo.hxShop.ui.order.presenter.OrderPresenter;
import com.lantazo.hxShop.units.Constants;
import com.lantazo.hxShop.units.base.BaseActivity;
import com.lantazo.hxShop.units.base.BaseView;
import com.lantazo.hxShop.units.units.Common;

import java.util.HashMap;

import es.dmoral.toasty.Toasty;

/**
 * @des 已接单订单详情
 */
public class HaveOrderDetailsActivity extends BaseActivity implements BaseView<OrderBean, Object, Object, Object, Object> {
    private ImageView have_order_details_img;
    private TextView have_order_details_title, have_order_details_service_time, have_order_details_address,
            have_order_details_user, have_order_details_phone, have_order_details_id, have_order_details_remark;
    private RelativeLayout common_top_back;
    private TextView common_top_title;
    /**
     * Created in initView; it reports to this activity through setView.
     */
    private OrderPresenter orderPresenter;

    @Override
    public int getLayoutId() {
        return R.layout.activity_have_order_details;
    }

    @Override
    public void initView() {
        initTitle();
        have_order_details_img = findViewById(R.id.have_order_details_img);
        have_order_details_title = findViewById(R.id.have_order_details_title);
        have_order_details_service_time = findViewById(R.id.have_order_details_service_time);
        have_order_details_address = findViewById(R.id.have_order_details_address);
        have_order_details_user = findViewById(R.id.have_order_details_user);
        have_order_details_phone = findViewById(R.id.have_order_details_phone);
        have_order_details_id = findViewById(R.id.have_order_details_id);
        have_order_details_remark = findViewById(R.id.have_order_details_remark);

        orderPresenter = new OrderPresenter();
        // setView comes before the request, because the presenter's reply handler reaches this
        // screen through getView.
        orderPresenter.setView(this);
        HashMap<String, String> map = new HashMap<>();
        // Prepending "" turns each value into text; a missing orderid extra is sent as the text
        // "null".
        map.put("shop_id", "" + UserBean.getInstance().getId());
        map.put("token", "" + UserBean.getInstance().getToken());
        map.put("id", "" + getIntent().getStringExtra("orderid"));
        orderPresenter.shopGetOrderInfo(map);
    }

    @Override
    public void initListener() {

    }

    @Override
    public void initData() {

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
        common_top_title.setText("订单详情");
    }

    @Override
    public void onSuccessOne(OrderBean dataBean) {
        // Without a service the image and title keep what the layout gives them; the other fields
        // are filled either way.
        if (dataBean.getService() != null) {
            // The cover value is appended to Constants.IMG_URL to build what Glide loads.
            Glide.with(HaveOrderDetailsActivity.this).load(Constants.IMG_URL + dataBean.getService().getCover()).into(have_order_details_img);
            have_order_details_title.setText(dataBean.getService().getTitle());
        }
        // A service time of 0 shows "尽快" (as soon as possible) instead of a date.
        if (dataBean.getService_time() == 0) {
            have_order_details_service_time.setText("尽快");
        } else {
            // The time is in seconds; multiplying by 1000L works in long, so 1600000000 s becomes
            // 1600000000000 ms for Common.getTimeDay without int overflow.
            have_order_details_service_time.setText(Common.getTimeDay(dataBean.getService_time() * 1000L));
        }
        have_order_details_address.setText(dataBean.getAddress());
        have_order_details_user.setText(dataBean.getContact_name());
        have_order_details_phone.setText(dataBean.getPhone());
        have_order_details_id.setText(dataBean.getOrder_number());
        have_order_details_remark.setText(dataBean.getRemark());
    }

    @Override
    public void onSuccessTwo(Object two) {

    }

    @Override
    public void onSuccessThree(Object three) {

    }

    @Override
    public void onSuccessFour(Object four) {

    }

    @Override
    public void onSuccessFive(Object five) {

    }

    @Override
    public void error(String err) {
        // Prepending "" lets a null message show as the text "null".
        Toasty.error(getApplicationContext(), "" + err, Toasty.LENGTH_SHORT, true).show();
    }

    @Override
    public void tokenFailure() {
        toLogin();
    }
}
