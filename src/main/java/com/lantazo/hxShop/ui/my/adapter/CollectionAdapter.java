/*
 * Lists orders in a RecyclerView, showing per row the receive time, a status label, the service
 * title, the creation time and the address. Each row also has a comment button that opens
 * EvaluationActivity with that order. setData replaces the list by reference. addData appends only
 * once a list exists and otherwise does nothing. Both methods refresh the whole list.
 */
package com.lantazo.hxShop.ui.my.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lantazo.hxShop.R;
import com.lantazo.hxShop.ui.bean.OrderBean;
import com.lantazo.hxShop.ui.my.activity.EvaluationActivity;
import com.lantazo.hxShop.units.units.Common;

import java.util.List;

public class CollectionAdapter extends RecyclerView.Adapter<CollectionAdapter.ViewHolder> {

    private Context context;
    private List<OrderBean> list;

    public CollectionAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<OrderBean> list) {
        this.list = list;
        this.notifyDataSetChanged();
    }

    public void addData(List<OrderBean> list) {
        // Without an earlier setData there is no list to append to, so the new items are dropped
        // and nothing is refreshed.
        if (this.list == null) return;

        this.list.addAll(list);
        this.notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.collection_item, viewGroup, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder viewHolder, final int i) {
        // last_time is scaled by 1000 in long arithmetic, formatted, and prefixed with 接单时间：.
        viewHolder.collection_item_time.setText("接单时间：" + Common.getTimeDay(list.get(i).getLast_time() * 1000l));
        // Order state 5 shows 待评价; every other state shows 已完成.
        viewHolder.collection_item_state.setText(list.get(i).getOrder_state() == 5 ? "待评价" : "已完成");
        viewHolder.collection_item_service_name.setText(list.get(i).getService().getTitle());
        viewHolder.collection_item_create_time.setText(Common.getTimeDay(list.get(i).getCreate_time() * 1000l));
        viewHolder.collection_item_create_addresss.setText(list.get(i).getAddress());
        // Both branches set visibility because a recycled holder keeps whatever its last binding
        // left: state 5 hides the comment button, and every other state shows it.
        if (list.get(i).getOrder_state() == 5) {
            viewHolder.collection_item_comment.setVisibility(View.GONE);
        } else {
            viewHolder.collection_item_comment.setVisibility(View.VISIBLE);
        }

        // Each bind replaces the button's listener, which captures position i and reads that list
        // entry when clicked.
        viewHolder.collection_item_comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //评价
                Intent intent = new Intent(context, EvaluationActivity.class);
                // The whole OrderBean goes into the "data" extra, which putExtra accepts only
                // because OrderBean is Serializable or Parcelable.
                intent.putExtra("data", list.get(i));
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        if (list == null) return 0;
        return list.size();
    }

    /**
     * Caches the row's views once per inflation so binding only sets text, visibility and
     * listeners.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView collection_item_time;//时间
        TextView collection_item_state;
        TextView collection_item_service_name;//服务名称
        TextView collection_item_create_time;
        TextView collection_item_create_addresss;//服务地址

        Button collection_item_comment;//评论

        public ViewHolder(@NonNull View view) {
            super(view);
            collection_item_time = view.findViewById(R.id.collection_item_time);
            collection_item_state = view.findViewById(R.id.collection_item_state);
            collection_item_service_name = view.findViewById(R.id.collection_item_service_name);
            collection_item_create_time = view.findViewById(R.id.collection_item_create_time);
            collection_item_create_addresss = view.findViewById(R.id.collection_item_create_addresss);

            collection_item_comment = view.findViewById(R.id.collection_item_comment);
        }

    }
}
