/*
 * Binds a nominated order to a row showing service time, address, contact name and who buys the
 * parts, then uses order_state to set the state label and which action views appear. Three
 * listeners, set through the setters, receive the bound OrderBean when the finish, call or
 * navigation view is clicked. They are read at click time, so each must be set before its view can
 * be pressed. States 2 and 3 render the same way, 4 hides navigation, and 6 hides every action
 * view and the divider. Any other order_state value changes neither the label nor the
 * visibilities.
 */
package com.lantazo.hxShop.ui.order.adapter.holder;

import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lantazo.hxShop.R;
import com.lantazo.hxShop.ui.bean.OrderBean;
import com.lantazo.hxShop.units.units.Common;

public class NominatedOrderHolder  extends AbstractiViewHolder<OrderBean>{
    private TextView nominated_order_item_title;
    private TextView nominated_order_item_time;
    private TextView nominated_order_item_address;
    private TextView nominated_order_item_user;
    private TextView nominated_order_item_part;
    private TextView nominated_order_item_daohang;
    private Button nominated_order_item_finishservice;
    private Button nominated_order_item_tel;
    private TextView item_state;
    private OnItemClickListener telUserServiceListener;
    private OnItemClickListener startDaoHangListener;
    private OnItemClickListener completeServiceListener;
    private View nominated_order_line;

    public NominatedOrderHolder(View itemView) {
        super(itemView);
        nominated_order_item_title = itemView.findViewById(R.id.nominated_order_item_title);
        nominated_order_item_time = itemView.findViewById(R.id.nominated_order_item_time);
        nominated_order_item_address = itemView.findViewById(R.id.nominated_order_item_address);
        nominated_order_item_user = itemView.findViewById(R.id.nominated_order_item_user);
        nominated_order_item_part = itemView.findViewById(R.id.nominated_order_item_part);
        nominated_order_item_daohang = itemView.findViewById(R.id.nominated_order_item_daohang);
        nominated_order_item_finishservice = itemView.findViewById(R.id.nominated_order_item_finishservice);
        nominated_order_item_tel = itemView.findViewById(R.id.nominated_order_item_tel);
        item_state = itemView.findViewById(R.id.item_state);
        nominated_order_line =itemView.findViewById(R.id.nominated_order_line);
    }
    @Override
    public void bindHolder(final OrderBean model){
        // Service time is stored in seconds; the long factor 1000L gives milliseconds for
        // Common.getTimeDay. Concatenating with an empty string hands setText a String whatever
        // each getter returns.
        nominated_order_item_time.setText(""+Common.getTimeDay(model.getService_time() * 1000L));
        nominated_order_item_address.setText(""+model.getAddress());
        nominated_order_item_user.setText(""+model.getContact_name());
        // A fitting value of "1" selects the first parts label and any other value the second. The
        // comparison is called on the fitting string, so it must be non-null.
        nominated_order_item_part.setText((model.getFitting().equals("1") ? "客户购买":"师傅购买")+"");
        // Cases 2, 3 and 4 all show the call and finish buttons and the line and attach the finish
        // handler. Only 4 hides navigation and uses a different label.
        switch (model.getOrder_state()){
            case 2 :
                item_state.setText("已接单");
                nominated_order_item_tel.setVisibility(View.VISIBLE);
                nominated_order_item_daohang.setVisibility(View.VISIBLE);
                nominated_order_item_finishservice.setVisibility(View.VISIBLE);
                nominated_order_line.setVisibility(View.VISIBLE);
                // The finish handler is attached only in states 2, 3 and 4; state 6 hides the
                // button rather than clearing its handler.
                nominated_order_item_finishservice.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        completeServiceListener.onItemClick(model);
                    }
                });
                break;
            case 3:
                item_state.setText("已接单");
                nominated_order_item_tel.setVisibility(View.VISIBLE);
                nominated_order_item_daohang.setVisibility(View.VISIBLE);
                nominated_order_item_finishservice.setVisibility(View.VISIBLE);
                nominated_order_line.setVisibility(View.VISIBLE);
                nominated_order_item_finishservice.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        completeServiceListener.onItemClick(model);
                    }
                });
                Log.d("lll", "bindHolder: ");
                break;
            case 4 :
                item_state.setText("已收款");
                nominated_order_item_tel.setVisibility(View.VISIBLE);
                nominated_order_item_daohang.setVisibility(View.GONE);
                nominated_order_item_finishservice.setVisibility(View.VISIBLE);
                nominated_order_line.setVisibility(View.VISIBLE);
                nominated_order_item_finishservice.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        completeServiceListener.onItemClick(model);
                    }
                });
                break;
            // State 6 hides all three action views and the line, so no click on them can reach a
            // listener for a finished order.
            case 6:
                item_state.setText("已完成");
                nominated_order_item_tel.setVisibility(View.GONE);
                nominated_order_item_daohang.setVisibility(View.GONE);
                nominated_order_item_finishservice.setVisibility(View.GONE);
                nominated_order_line.setVisibility(View.GONE);
                break;
        }
        // Call and navigation handlers are attached after the switch for every state, even when
        // the view is hidden, and each captures this bind's model.
        nominated_order_item_tel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                telUserServiceListener.onItemClick(model);
            }
        });
        nominated_order_item_daohang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startDaoHangListener.onItemClick(model);
            }
        });
    }

    /**
     * Setters only store the listener. The handlers above read these fields when clicked, so a
     * listener may be set before or after bindHolder.
     */
    public void setTelUserClickListener(OnItemClickListener listener) {
        telUserServiceListener = listener;
    }
    public void setStartDaoHangListener(OnItemClickListener listener) {
        startDaoHangListener = listener;
    }
    public void setCompleteServiceListener(OnItemClickListener listener) {
        completeServiceListener = listener;
    }

    /**
     * Each holder declares its own OnItemClickListener, so a listener written for this interface
     * is a different type from another holder's.
     */
    public interface OnItemClickListener {
        void onItemClick(OrderBean orderBean);
    }
}
