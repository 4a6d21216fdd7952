/*
 * Fills a list row for an order awaiting evaluation with its reception time, service title,
 * service time and address. It has no buttons or listeners, so bindHolder is its only work.
 */
package com.lantazo.hxShop.ui.order.adapter.holder;

import android.view.View;
import android.widget.TextView;

import com.lantazo.hxShop.R;
import com.lantazo.hxShop.ui.bean.OrderBean;
import com.lantazo.hxShop.units.units.Common;

public class NoEvaluationViewHolder extends AbstractiViewHolder<OrderBean> {
    private TextView noevaluation_item_time;
    private TextView noevaluation_item_service_name;
    private TextView noevaluation_item__create_time;
    private TextView noevaluation_item_address;
    public NoEvaluationViewHolder(View itemView) {
        super(itemView);
        noevaluation_item_time = itemView.findViewById(R.id.noevaluation_item_time);
        noevaluation_item_service_name = itemView.findViewById(R.id.noevaluation_item_service_name);
        noevaluation_item__create_time = itemView.findViewById(R.id.noevaluation_item__create_time);
        noevaluation_item_address = itemView.findViewById(R.id.noevaluation_item_address);
    }
    @Override
    public void bindHolder(OrderBean bean) {
        // Both timestamps are seconds; the 1000L factor converts them to milliseconds in long
        // arithmetic for Common.getTimeDay.
        noevaluation_item_time.setText("接单时间：" + Common.getTimeDay(bean.getReceive_time() * 1000L));
        // Orders without a service object get a fixed label instead of a title.
        if (bean.getService() == null) {
            noevaluation_item_service_name.setText("指定客户服务订单");
        } else {
            noevaluation_item_service_name.setText(bean.getService().getTitle());
        }
        // A zero service time shows the fixed text 尽快 instead of a date.
        if (bean.getService_time()==0){
            noevaluation_item__create_time.setText("尽快");
        } else {
            noevaluation_item__create_time.setText(Common.getTimeDay(bean.getService_time() * 1000L));
        }
        noevaluation_item_address.setText(bean.getAddress());
    }
}
