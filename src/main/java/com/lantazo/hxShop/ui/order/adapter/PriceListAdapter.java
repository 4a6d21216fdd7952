/*
 * Shows price list entries, one row per entry with the title and the price followed by its unit.
 * setData replaces the list and redraws, and a null list shows no rows.
 */
package com.lantazo.hxShop.ui.order.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lantazo.hxShop.R;
import com.lantazo.hxShop.ui.bean.PriceListBean;

import java.util.List;

public class PriceListAdapter extends RecyclerView.Adapter<PriceListAdapter.ViewHolder> {


    private Context context;
    private List<PriceListBean> list;

    public PriceListAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<PriceListBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.price_list_item, viewGroup, false);
        return new PriceListAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int position) {
        // Joining with "" turns the title into a String, so setText receives text rather than an
        // int that it would treat as a resource id.
        viewHolder.price_list_item_project.setText("" + list.get(position).getTitle());
        // Price and unit are joined with no separator: a price of "50" and a unit of "元/次" display
        // as "50元/次".
        viewHolder.price_list_item_price.setText(list.get(position).getPrice() + list.get(position).getUnit());
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    /**
     * Finds the two TextViews once per view, so binding a row does not call findViewById again.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView price_list_item_project, price_list_item_price;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            price_list_item_project = itemView.findViewById(R.id.price_list_item_project);
            price_list_item_price = itemView.findViewById(R.id.price_list_item_price);
        }
    }
}
