/*
 * Renders one order row whose layout and actions depend on order_state. bindHolder first cancels
 * any countdown left by an earlier bind, resets the shared views to visible and the state colour
 * to grey, and fills the common fields. A switch on order_state then hides views, sets captions
 * and attaches handlers. State 2 also computes the distance from the current position held in
 * Constants to the customer, and may start a countdown whose finish reports the order to
 * timeEndListener. Seven listeners are stored by the setters and read only when a click or the
 * finish happens, so each must be set before its event can occur.
 */
package com.lantazo.hxShop.ui.order.adapter.holder;

import android.graphics.Color;
import android.os.CountDownTimer;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.lantazo.hxShop.R;
import com.lantazo.hxShop.ui.bean.OrderBean;
import com.lantazo.hxShop.units.Constants;
import com.lantazo.hxShop.units.units.Common;
import com.lantazo.hxShop.units.units.NoMoreClickListener;

public class OrderHolder extends AbstractiViewHolder<OrderBean> {
    private TextView state;
    private TextView time;
    private TextView service_name;
    private TextView create_time;
    private TextView address;
    private TextView distance_tv;
    private Button tel_user;
    private Button order_next;
    private TextView service_daohang;
    private TextView service_miao;
    private CountDownTimer timer;
    private LinearLayout service_time_line;
    private OnItemClickListener startServiceListener;
    private OnItemClickListener telUserServiceListener;
    private OnItemClickListener startDaoHangListener;
    private OnItemClickListener timeEndListener;
    private OnItemClickListener submitPriceListener;
    private OnItemClickListener checkPriceListener;
    private OnItemClickListener showQRCode;
    private RelativeLayout map_rel;
    private TextView show_qr_code;

    public OrderHolder(View itemView) {
        super(itemView);
        state = itemView.findViewById(R.id.state);
        time = itemView.findViewById(R.id.time);
        service_name = itemView.findViewById(R.id.service_name);
        create_time = itemView.findViewById(R.id.create_time);
        address = itemView.findViewById(R.id.address);
        distance_tv = itemView.findViewById(R.id.distance_tv);
        tel_user = itemView.findViewById(R.id.tel_user);
        order_next = itemView.findViewById(R.id.order_next);
        service_daohang = itemView.findViewById(R.id.service_daohang);
        service_miao = itemView.findViewById(R.id.service_miao);
        service_time_line = itemView.findViewById(R.id.service_time_line);
        map_rel = itemView.findViewById(R.id.map_rel);
        show_qr_code = itemView.findViewById(R.id.show_qr_code);
    }

    @Override
    public void bindHolder(final OrderBean model) {
            // Cancel the timer left from an earlier bind of this recycled holder, whatever this
            // order shows. Otherwise it keeps writing to service_miao and reports the old order
            // when it finishes.
            if (timer != null) {
                timer.cancel();
            }
            // Resetting every toggled view and the state colour first means a recycled row does
            // not keep what a previous state hid or tinted. An order_state outside 2 to 5 keeps
            // these defaults and the previous label text.
            show_qr_code.setVisibility(View.VISIBLE);
            map_rel.setVisibility(View.VISIBLE);
            service_daohang.setVisibility(View.VISIBLE);
            order_next.setVisibility(View.VISIBLE);
            tel_user.setVisibility(View.VISIBLE);
            service_time_line.setVisibility(View.VISIBLE);
            state.setTextColor(Color.parseColor("#525252"));
            // Times are in seconds; the long factor 1000L gives milliseconds.
            time.setText("接单时间：" + Common.getTimeDay(model.getReceive_time() * 1000L));
            // The service object must be present for every order bound here, since its title is
            // read directly.
            service_name.setText(model.getService().getTitle());
            if (model.getService_time() == 0) {
                create_time.setText("尽快");
            } else {
                create_time.setText(Common.getTimeDay(model.getService_time() * 1000L));
            }
            address.setText(model.getAddress());
            //拨打电话
            tel_user.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    telUserServiceListener.onItemClick(model);
                }
            });
            switch (model.getOrder_state()) {
                //已接单
                case 2:
                    state.setText("已接单");
                    map_rel.setVisibility(View.VISIBLE);
                    service_daohang.setVisibility(View.VISIBLE);
                    show_qr_code.setVisibility(View.GONE);
                    order_next.setVisibility(View.VISIBLE);
                    tel_user.setVisibility(View.VISIBLE);
                    order_next.setText("开始服务");
                    // Distance in metres from the current position stored in Constants to the
                    // order's coordinates. The coordinates arrive as strings and are parsed here;
                    // a non-numeric latitude or longitude makes parseDouble throw.
                    double distance = DistanceUtil.getDistance(new LatLng(Constants.nowLat, Constants.nowLon)
                            , new LatLng(Double.parseDouble(model.getLatitude()), Double.parseDouble(model.getLongitude())));

                    // From 1000 m upward the distance is shown in kilometres with one decimal,
                    // truncated rather than rounded: 1234.5 m becomes (int) 1234 / 100 = 12, then
                    // 12.0 / 10 = 1.2. The prefix is 10 characters (five, a newline, four), so the
                    // first span covers it exactly, and the last span covers the two-character
                    // unit.
                    if (distance >= 1000) {
                        double hundreds = (int) distance / 100;
                        String distanceText = "请准时上门\n距离客户" + (hundreds / 10) + "公里";
                        Spannable spanDistance = new SpannableStringBuilder(distanceText);
                        int textColor1 = Color.parseColor("#000000");
                        spanDistance.setSpan(new ForegroundColorSpan(textColor1), 0, 10, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                        int textColor2 = Color.parseColor("#000000");
                        spanDistance.setSpan(new ForegroundColorSpan(textColor2), spanDistance.length() - 2, spanDistance.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                        distance_tv.setText(spanDistance);
                    } else {
                        // Below 1000 m the value is cut to whole metres, for example 987.6 becomes
                        // 987, and the final span covers the one-character unit.
                        String distanceText = "请准时上门\n距离客户" + (int) distance + "米";
                        Spannable spanDistance = new SpannableStringBuilder(distanceText);
                        int textColor1 = Color.parseColor("#000000");
                        spanDistance.setSpan(new ForegroundColorSpan(textColor1), 0, 10, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                        int textColor2 = Color.parseColor("#000000");
                        spanDistance.setSpan(new ForegroundColorSpan(textColor2), spanDistance.length() - 1, spanDistance.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                        distance_tv.setText(spanDistance);
                    }
                    // An is_call value of "1" hides the countdown. Otherwise a countdown runs only
                    // while fewer than 100 seconds have passed since the order was received.
                    if (model.getIs_call().equals("1")) {
                        service_time_line.setVisibility(View.GONE);
                    } else {
                        // Elapsed milliseconds, found by comparing the device clock with
                        // receive_time converted from seconds.
                        long elapsed = System.currentTimeMillis() - model.getReceive_time() * 1000L;
                        if (elapsed < 100 * 1000) {
                            service_time_line.setVisibility(View.VISIBLE);
                            // The countdown ends 1.5 s after the 100-second mark. An order
                            // received 30 s ago gives elapsed 30000 and remaining 100000 + 1500 -
                            // 30000 = 71500 ms. Ticks then show 71秒, 70秒 and so on, because onTick
                            // truncates millisUntilFinished / 1000.
                            long remaining = 100 * 1000 + 1500 - elapsed;
                            // The new timer is kept in the field so the next bind of this holder
                            // can cancel it; onFinish passes the order captured at this bind.
                            timer = new CountDownTimer(remaining, 1000) {
                                @Override
                                public void onTick(long millisUntilFinished) {
                                    service_miao.setText((millisUntilFinished / 1000) + "秒");
                                }

                                @Override
                                public void onFinish() {
                                    timeEndListener.onItemClick(model);
                                }
                            }.start();

                        } else {
                            service_time_line.setVisibility(View.GONE);
                        }
                    }
                    order_next.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            startServiceListener.onItemClick(model);
                        }
                    });
                    service_daohang.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            startDaoHangListener.onItemClick(model);
                        }
                    });
                    break;
                //服务中或挂单
                case 3:
                    // State 3 hides the map, navigation, QR and countdown views. The pending flag
                    // picks the label, its colour and the button caption, but in both branches the
                    // button goes to submitPriceListener.
                    map_rel.setVisibility(View.GONE);
                    service_daohang.setVisibility(View.GONE);
                    show_qr_code.setVisibility(View.GONE);
                    service_time_line.setVisibility(View.GONE);
                    order_next.setVisibility(View.VISIBLE);
                    tel_user.setVisibility(View.VISIBLE);
                    if (model.getPend_state().equals("1")){
                        state.setText("挂单中");
                        state.setTextColor(Color.parseColor("#3037EF"));
                        order_next.setText("取单");
                    }else {
                        state.setText("服务中");
                        state.setTextColor(Color.parseColor("#525252"));
                        order_next.setText("报价");
                    }
                    order_next.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            submitPriceListener.onItemClick(model);
                        }
                    });

                    break;
                // State 4 shows the QR view and routes the button through NoMoreClickListener to
                // checkPriceListener, and the QR view to showQRCode.
                case 4:
                    state.setText("待收款");
                    map_rel.setVisibility(View.GONE);
                    service_daohang.setVisibility(View.GONE);
                    service_time_line.setVisibility(View.GONE);
                    show_qr_code.setVisibility(View.VISIBLE);
                    order_next.setVisibility(View.VISIBLE);
                    tel_user.setVisibility(View.VISIBLE);
                    order_next.setText("查看报价");
                    order_next.setOnClickListener(new NoMoreClickListener() {
                        @Override
                        public void OnMoreClick(View v) {
                            checkPriceListener.onItemClick(model);
                        }
                    });
                    show_qr_code.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showQRCode.onItemClick(model);
                        }
                    });
                    break;
                // State 5 hides every action view, so handlers attached by earlier binds cannot be
                // reached.
                case 5:
                    state.setText("未评价");
                    map_rel.setVisibility(View.GONE);
                    service_daohang.setVisibility(View.GONE);
                    show_qr_code.setVisibility(View.GONE);
                    order_next.setVisibility(View.GONE);
                    tel_user.setVisibility(View.GONE);
                    service_time_line.setVisibility(View.GONE);
                    break;

            }
    }

    /**
     * The setters only store a listener. Handlers and the timer read these fields when they fire,
     * so setting one after bindHolder still takes effect.
     */
    public void setStartServiceClickListener(OnItemClickListener listener) {
        startServiceListener = listener;
    }

    public void setTelUserClickListener(OnItemClickListener listener) {
        telUserServiceListener = listener;
    }

    public void setStartDaoHangListener(OnItemClickListener listener) {
        startDaoHangListener = listener;
    }

    public void setTimeEndListener(OnItemClickListener listener) {
        timeEndListener = listener;
    }
    public void submitPriceListener(OnItemClickListener listener) {
        submitPriceListener = listener;
    }

    public void checkPriceListener(OnItemClickListener listener) {
        checkPriceListener = listener;
    }
    public void setShowQRCode(OnItemClickListener listener) {
        showQRCode = listener;
    }
    /**
     * Item的点击事件接口
     */
    public interface OnItemClickListener {
        /**
         * @param orderBean
         * 数据实体类
         */
        void onItemClick( OrderBean orderBean);
    }

}
