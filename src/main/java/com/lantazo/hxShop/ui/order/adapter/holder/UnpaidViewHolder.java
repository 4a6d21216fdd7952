/*
 * Binds an unpaid order to a row with reception time, service title (or a fixed label when there
 * is no service object), service time (尽快 when 0) and address. Three clickable views pass the
 * bound OrderBean to the check-price, call and QR-code listeners set through the setters. The
 * handlers read those fields at click time, so each listener must be set before its view can be
 * clicked.
 */
package com.lantazo.hxShop.ui.order.adapter.holder;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lantazo.hxShop.R;
import com.lantazo.hxShop.ui.bean.OrderBean;
import com.lantazo.hxShop.units.units.Common;
import com.lantazo.hxShop.units.units.NoMoreClickListener;

public class UnpaidViewHolder extends AbstractiViewHolder<OrderBean> {
    private TextView unpaid_item_time;
    private TextView unpaid_item_service_name;
    private TextView unpaid_item__create_time;
    private TextView unpaid_item_address;
    private Button check_price;
    private Button tel_user;
    private OnItemClickListener telUserServiceListener;
    private OnItemClickListener checkPriceListener;
    private TextView unpaid_item_show_qr_code;
    private OnItemClickListener showQRCode;


    public UnpaidViewHolder(View itemView) {
        super(itemView);
        unpaid_item_time  = itemView.findViewById(R.id.unpaid_item_time);
        unpaid_item_service_name = itemView.findViewById(R.id.unpaid_item_service_name);
        unpaid_item__create_time = itemView.findViewById(R.id.unpaid_item__create_time);
        unpaid_item_address = itemView.findViewById(R.id.unpaid_item_address);
        check_price = itemView.findViewById(R.id.check_price);
        tel_user = itemView.findViewById(R.id.tel_user);
        unpaid_item_show_qr_code = itemView.findViewById(R.id.unpaid_item_show_qr_code);
    }

    @Override
    public void bindHolder(final OrderBean model) {
        // Receive and service times are seconds; 1000L converts them to milliseconds in long
        // arithmetic.
        unpaid_item_time.setText("接单时间："+Common.getTimeDay(model.getReceive_time()*1000L));
        if (model.getService() == null) {
            unpaid_item_service_name.setText("指定客户服务订单");
        } else {
            unpaid_item_service_name.setText(model.getService().getTitle());
        }
        if (model.getService_time()==0){
            unpaid_item__create_time.setText("尽快");
        } else {
            unpaid_item__create_time.setText(Common.getTimeDay(model.getService_time() * 1000L));
        }
        unpaid_item_address.setText(model.getAddress());
        // All three handlers are recreated on each bind, so they capture the order now shown. Only
        // the price button goes through NoMoreClickListener's OnMoreClick callback; the call and
        // QR views use plain click listeners.
        check_price.setOnClickListener(new NoMoreClickListener() {
            @Override
            public void OnMoreClick(View v) {
                checkPriceListener.onItemClick(model);
            }
        });
        tel_user.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                telUserServiceListener.onItemClick(model);
            }
        });
        unpaid_item_show_qr_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showQRCode.onItemClick(model);
            }
        });
    }
    /**
     * Setters only store the listener in the field that the matching handler reads.
     */
    public void checkPriceListener(OnItemClickListener listener) {
        checkPriceListener = listener;
    }
    public void setTelUserClickListener(OnItemClickListener listener) {
        telUserServiceListener = listener;
    }
    public void setShowQRCode(OnItemClickListener listener) {
        showQRCode = listener;
    }
    public interface OnItemClickListener {

        void onItemClick(OrderBean orderBean);
    }
}
