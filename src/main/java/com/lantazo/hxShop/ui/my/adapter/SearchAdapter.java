/*
 * Displays search results for second-hand items in a RecyclerView. Each row shows a title, a price
 * prefixed with ￥, a click count followed by 人浏览, and a thumbnail that Glide loads. Tapping a row
 * opens UsedDealDetailsActivity with the item's id. setData replaces the list. addData appends
 * only after a list exists.
 */
package com.lantazo.hxShop.ui.my.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.lantazo.hxShop.R;
import com.lantazo.hxShop.ui.bean.SearchBean;
import com.lantazo.hxShop.ui.my.activity.UsedDealDetailsActivity;
import com.lantazo.hxShop.units.Constants;

import java.util.List;

public class SearchAdapter extends RecyclerView.Adapter<SearchAdapter.ViewHolder> {

    private Context context;
    private List<SearchBean> list;

    public SearchAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<SearchBean> list) {
        this.list = list;
        this.notifyDataSetChanged();
    }

    public void addData(List<SearchBean> list) {
        // Without an earlier setData the new items are dropped and nothing is refreshed.
        if (this.list == null) return;

        this.list.addAll(list);
        this.notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.used_seach_item, viewGroup, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, final int i) {
        viewHolder.used_order_title.setText(list.get(i).getTitle());
        // The price and click count are concatenated as returned, so a cost price of 30 reads
        // "￥30".
        viewHolder.used_order_money.setText("￥" + list.get(i).getCost_price());
        viewHolder.used_order_time.setText(list.get(i).getClick() + "人浏览");
        // The image address is built by joining the base constant and the bean's thumbnail value,
        // and Glide.with(context) ties the load to that context's lifecycle when it is an
        // Activity.
        Glide.with(context).load(Constants.IMG_USED_URL + list.get(i).getThumbnail()).into(viewHolder.order_img);

        // Each bind replaces the listener, which captures position i and reads that list entry
        // when tapped.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //进入详情
                Intent intent = new Intent(context, UsedDealDetailsActivity.class);
                // The id is turned into a String through "" + before going into the "id" extra, so
                // the detail screen receives it as text.
                intent.putExtra("id", "" + list.get(i).getId());
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        // Returns 0 until setData has been called.
        if (list == null) return 0;

        return list.size();
    }

    /**
     * Caches the title, price, click-count and image views once per inflated row.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView used_order_title;//标题
        TextView used_order_money;
        TextView used_order_time;
        ImageView order_img;

        public ViewHolder(@NonNull View view) {
            super(view);
            used_order_title = view.findViewById(R.id.used_order_title);
            used_order_money = view.findViewById(R.id.used_order_money);
            used_order_time = view.findViewById(R.id.used_order_time);
            order_img = view.findViewById(R.id.order_img);

        }
    }
}
