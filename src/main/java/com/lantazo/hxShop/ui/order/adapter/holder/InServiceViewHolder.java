/*
 * Binds an in-service order to a list row: reception time, service title, service time, address,
 * and a state label whose text and colour depend on the pending flag. Two buttons pass the bound
 * OrderBean to listeners that the adapter supplies through the two setters. The click handlers
 * read the listener fields only when clicked, so each setter must have run before its button can
 * be pressed, though not necessarily before bindHolder.
 */
package com.lantazo.hxShop.ui.order.adapter.holder;

import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lantazo.hxShop.R;
import com.lantazo.hxShop.ui.bean.OrderBean;
import com.lantazo.hxShop.units.units.Common;
import com.lantazo.hxShop.units.units.NoMoreClickListener;

public class InServiceViewHolder extends AbstractiViewHolder<OrderBean> {
    private TextView inservice_item_time;
    private TextView inservice_item_service_name;
    private TextView inservice_item__create_time;
    private TextView inservice_item_address;
    private TextView inservice_item_state;
    private Button submit_price;
    private Button tel_user;
    private OnItemClickListener telUserServiceListener;
    private OnItemClickListener submitPriceListener;

    public InServiceViewHolder(View itemView) {
        super(itemView);
        inservice_item_time = itemView.findViewById(R.id.inservice_item_time);
        inservice_item_service_name = itemView.findViewById(R.id.inservice_item_service_name);
        inservice_item__create_time = itemView.findViewById(R.id.inservice_item__create_time);
        inservice_item_address = itemView.findViewById(R.id.inservice_item_address);
        inservice_item_state = itemView.findViewById(R.id.inservice_item_state);
        submit_price = itemView.findViewById(R.id.submit_price);
        tel_user = itemView.findViewById(R.id.tel_user);
    }

    @Override
    public void bindHolder(final OrderBean model) {
            // Receive time is in seconds; multiplying by the long literal 1000L gives milliseconds
            // in long arithmetic before formatting.
            inservice_item_time.setText("接单时间：" + Common.getTimeDay(model.getReceive_time() * 1000L));
            // An order with no service object is shown with a fixed label instead of a title.
            if (model.getService() == null) {
                inservice_item_service_name.setText("指定客户服务订单");
            } else {
                inservice_item_service_name.setText(model.getService().getTitle());
            }
            // A service time of 0 shows the fixed text 尽快 rather than a formatted date.
            if (model.getService_time() == 0) {
                inservice_item__create_time.setText("尽快");
            } else {
                inservice_item__create_time.setText(Common.getTimeDay(model.getService_time() * 1000L));
            }
            inservice_item_address.setText(model.getAddress());
            // A new handler is set on every bind, so a recycled row reports the order it currently
            // shows.
            tel_user.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    telUserServiceListener.onItemClick(model);
                }
            });
            // The pending flag drives the state label's text and colour and the submit_price
            // caption. Both branches set all three, so nothing from an earlier bind remains.
            if (model.getPend_state().equals("1")){
                inservice_item_state.setText("挂单中");
                inservice_item_state.setTextColor(Color.parseColor("#3037EF"));
                submit_price.setText("取单");
            }else {
                inservice_item_state.setText("服务中");
                inservice_item_state.setTextColor(Color.parseColor("#525252"));
                submit_price.setText("报价");
            }
            submit_price.setOnClickListener(new NoMoreClickListener() {
                @Override
                public void OnMoreClick(View v) {
                    submitPriceListener.onItemClick(model);
                }
            });

    }
    public void submitPriceListener(OnItemClickListener listener) {
        submitPriceListener = listener;
    }
    public void setTelUserClickListener(OnItemClickListener listener) {
        telUserServiceListener = listener;
    }

    public interface OnItemClickListener {

        void onItemClick(OrderBean orderBean);
    }
}
