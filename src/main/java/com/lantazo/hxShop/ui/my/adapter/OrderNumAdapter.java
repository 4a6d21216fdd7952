/*
 * Renders orders in one row layout that holds two alternative sections. Exclusive orders show the
 * nominated section: service time, address, contact, and who buys the parts. A row tap there opens
 * NominatedOrderDetailActivity. All other orders show the ordinary section: receive time, service
 * title, address and a state label. A row tap there opens NoEvaluationDetailActivity, and a check
 * button opens EvaluationActivity. setData must run before addData, which appends to the held
 * list.
 */
package com.lantazo.hxShop.ui.my.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lantazo.hxShop.R;
import com.lantazo.hxShop.ui.bean.OrderBean;
import com.lantazo.hxShop.ui.my.activity.EvaluationActivity;
import com.lantazo.hxShop.ui.order.activity.NoEvaluationDetailActivity;
import com.lantazo.hxShop.ui.order.activity.NominatedOrderDetailActivity;
import com.lantazo.hxShop.units.units.Common;
import com.lantazo.hxShop.units.units.NoMoreClickListener;

import java.util.List;

public class OrderNumAdapter extends RecyclerView.Adapter<OrderNumAdapter.ViewHolder> {
    private Context context;
    private List<OrderBean> list;
    /**
     * Only keeps the context used for inflating rows and starting activities; the list arrives
     * later through setData.
     */
    public OrderNumAdapter(Context context) {
        this.context=context;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view=LayoutInflater.from(context).inflate(R.layout.order_num_item,viewGroup,false);
        ViewHolder holder= new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder viewHolder, final int i) {
        // Only the exact string "1" selects the nominated section; any other value falls to the
        // ordinary one.
        if (list.get(i).getExclusive().equals("1")){
            // Both sections get their visibility on every bind, because a holder may be reused
            // from a row of the other kind.
            viewHolder.nominated_order_item_line.setVisibility(View.VISIBLE);
            viewHolder.ordernum_item_line.setVisibility(View.GONE);
            // Service time is scaled by 1000 in long arithmetic, and the "" prefix turns the
            // formatted result into the text set.
            viewHolder.nominated_order_item_time.setText(""+Common.getTimeDay(list.get(i).getService_time()*1000l));
            viewHolder.nominated_order_item_address.setText(""+list.get(i).getAddress());
            viewHolder.nominated_order_item_user.setText(""+list.get(i).getContact_name());
            // A fitting value of "1" picks 客户购买 and any other value 师傅购买; the trailing "" leaves
            // the text unchanged.
            viewHolder.nominated_order_item_part.setText((list.get(i).getFitting().equals("1")?"客户购买":"师傅购买")+"");
            // The order id goes to the detail screen under the key "orderid", the same key the
            // ordinary branch uses.
            viewHolder.itemView.setOnClickListener(new NoMoreClickListener() {
                @Override
                protected void OnMoreClick(View view) {
                    //进入我的指定页面
                    Intent intent=new Intent(context, NominatedOrderDetailActivity.class);
                    intent.putExtra("orderid",list.get(i).getId());
                    context.startActivity(intent);
                }
            });
        }else {
            //普通订单
            viewHolder.nominated_order_item_line.setVisibility(View.GONE);
            viewHolder.ordernum_item_line.setVisibility(View.VISIBLE);

            // This branch formats receive_time, while the nominated branch uses service_time.
            viewHolder.ordernum_item_time.setText("接单时间："+Common.getTimeDay(list.get(i).getReceive_time()*1000l));
            viewHolder.ordernum_item_service_name.setText(list.get(i).getService().getTitle());
            viewHolder.ordernum_item_address.setText(list.get(i).getAddress());
            // Only state 6 shows 已完成, shows the check button and hides the two time views; every
            // other state shows 已取消 with the time views visible.
            if (list.get(i).getOrder_state()!=6){
                //已取消
                viewHolder.check_evaluate.setVisibility(View.GONE);
                // A recycled row that showed a completed order gets its time views back.
                viewHolder.ordernum_item_create_time.setVisibility(View.VISIBLE);
                viewHolder.ordernum_item_time_tv.setVisibility(View.VISIBLE);
                viewHolder.ordernum_item_state.setText("已取消");
            }else {
                viewHolder.check_evaluate.setVisibility(View.VISIBLE);//查看评价
                // INVISIBLE rather than GONE keeps the views' space, so the row keeps the same
                // height in both states.
                viewHolder.ordernum_item_create_time.setVisibility(View.INVISIBLE);
                viewHolder.ordernum_item_time_tv.setVisibility(View.INVISIBLE);
                viewHolder.ordernum_item_state.setText("已完成");
            }


            // Each bind replaces the row listener, so a holder recycled from a nominated row opens
            // the ordinary detail screen instead.
            viewHolder.itemView.setOnClickListener(new NoMoreClickListener() {
                @Override
                protected void OnMoreClick(View view) {
                    //订单详情
                    Intent intent=new Intent(context, NoEvaluationDetailActivity.class);
                    intent.putExtra("orderid",list.get(i).getId());
                    context.startActivity(intent);
                }
            });

            // The listener is attached even when the button is GONE; a GONE view receives no taps,
            // so it fires only for state 6.
            viewHolder.check_evaluate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //评价详情
                    Intent intent=new Intent(context, EvaluationActivity.class);
                    // The whole OrderBean is passed under "data", so it must be Serializable or
                    // Parcelable for this putExtra call.
                    intent.putExtra("data", list.get(i));
                    context.startActivity(intent);
                }
            });

        }


    }

    /**
     * Stores the caller's list by reference and redraws every row.
     */
    public void setData(List<OrderBean> list) {
        this.list=list;

        this.notifyDataSetChanged();
    }
    /**
     * Needs a list from setData first, since the items are added into that same list.
     */
    public void addData(List<OrderBean> list) {
        this.list.addAll(list);
        this.notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {

        // Returns 0 until setData has supplied a list.
        if (list==null)return 0;
        return list.size();
    }

    /**
     * Holds the views of both sections, because every row inflates the same layout and binding
     * only toggles which section shows.
     */
    public class ViewHolder extends RecyclerView.ViewHolder{
        private TextView ordernum_item_time;
        private TextView ordernum_item_service_name;
        private TextView ordernum_item_address;
        private Button check_evaluate;

        private TextView ordernum_item_create_time;
        private TextView ordernum_item_state;
        private TextView ordernum_item_time_tv;
        private LinearLayout ordernum_item_line;

        //指定订单
        private LinearLayout nominated_order_item_line;
        private TextView nominated_order_item_time;
        private TextView nominated_order_item_address;
        private TextView nominated_order_item_user;
        private TextView nominated_order_item_part;
        private TextView item_state;
        public ViewHolder(@NonNull View view) {
            super(view);
            ordernum_item_time=view.findViewById(R.id.ordernum_item_time);
            ordernum_item_service_name=view.findViewById(R.id.ordernum_item_service_name);
            ordernum_item_address=view.findViewById(R.id.ordernum_item_address);
            check_evaluate=view.findViewById(R.id.check_evaluate);//查看评价
            ordernum_item_create_time=view.findViewById(R.id.ordernum_item_create_time);//创建时间
            ordernum_item_state=view.findViewById(R.id.ordernum_item_state);//订单状态
            ordernum_item_time_tv=view.findViewById(R.id.ordernum_item_time_tv);
            ordernum_item_line=view.findViewById(R.id.ordernum_item_line);


            nominated_order_item_line=view.findViewById(R.id.nominated_order_item_line);//指定订单布局
            nominated_order_item_time=view.findViewById(R.id.nominated_order_item_time);//指定订单时间
            nominated_order_item_address=view.findViewById(R.id.nominated_order_item_address);//指定订单地址
            nominated_order_item_user=view.findViewById(R.id.nominated_order_item_user);//联系人
            nominated_order_item_part=view.findViewById(R.id.nominated_order_item_part);//配件购买方
            item_state=view.findViewById(R.id.item_state);//状态
        }
    }
}
