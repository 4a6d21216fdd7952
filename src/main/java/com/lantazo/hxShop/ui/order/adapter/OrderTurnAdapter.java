/*
 * Each OrderTurnBean becomes a row showing its cover image, name, address and remaining reward.
 * One row at a time can be selected. The selection is kept in two places: map, which marks the
 * tapped position, and selectedPosition, which holds its index as text. A tap rewrites map and
 * redraws. When the tapped row is bound again it is highlighted and its index is copied into
 * selectedPosition. setData clears both.
 */
package com.lantazo.hxShop.ui.order.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.lantazo.hxShop.R;
import com.lantazo.hxShop.ui.bean.OrderTurnBean;
import com.lantazo.hxShop.units.Constants;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Single-choice list of orders that can be taken over. Tapping a row highlights it, and
 * getSelectedPosition reports the chosen index.
 */
public class OrderTurnAdapter extends RecyclerView.Adapter<OrderTurnAdapter.ViewHolder> {


    private Context context;
    private List<OrderTurnBean> list;

    public OrderTurnAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<OrderTurnBean> list) {
        this.list = list;
        // A new list starts with no row selected.
        map.clear();
        // An empty string means no row is chosen. getSelectedPosition returns it until a
        // highlighted row has been bound.
        selectedPosition = "";
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.turn_order_item, viewGroup, false);
        return new ViewHolder(view);
    }

    /**
     * Keys are row positions. The map holds at most one entry, because each tap clears it before
     * adding the new one.
     */
    private Map<Integer, Boolean> map = new HashMap<>();

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int position) {
        // The same placeholder image shows while the cover loads, when it fails, and when the
        // model is null.
        RequestOptions options = new RequestOptions()
                .placeholder(R.mipmap.zhanweitu)
                .fallback(R.mipmap.zhanweitu)
                .error(R.mipmap.zhanweitu);
        Glide.with(context)
                .load(Constants.IMG_URL + list.get(position).getCover())
                .apply(options)
                .into(viewHolder.turn_order_img);


        viewHolder.turn_order_name.setText(list.get(position).getTrue_name());
        viewHolder.turn_order_address.setText(list.get(position).getService_address());
        // Shown as two lines, for example a reward of 12 shows "剩余奖励金" and then "12元".
        viewHolder.turn_order_gold.setText("剩余奖励金\n" + list.get(position).getReward() + "元");


        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears and marks only the tapped position, then redraws. The old highlight goes
                // away and the new one appears when rows rebind.
                map.clear();
                map.put(position, true);
                // onBind is true only while the rest of a bind runs. A click arriving in that
                // window updates map without asking for a redraw.
                if (!onBind) {
                    notifyDataSetChanged();
                }
            }
        });
        onBind = true;
        // Rows that are not selected are set back to white explicitly, so a recycled view does not
        // keep an old highlight.
        if (map != null && map.containsKey(position)) {
            viewHolder.itemView.setBackgroundResource(R.drawable.turn_order_bg);
            // Stored as text, so position 3 becomes "3".
            selectedPosition = "" + position;
        } else {
            viewHolder.itemView.setBackgroundColor(Color.parseColor("#ffffff"));
        }
        onBind = false;
    }

    private boolean onBind;
    private String selectedPosition = "";

    /**
     * Returns "" or the selected index as text, so the caller must parse it.
     */
    public String getSelectedPosition() {
        return selectedPosition;
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView turn_order_name, turn_order_address, turn_order_gold;
        ImageView turn_order_img;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            turn_order_name = itemView.findViewById(R.id.turn_order_name);
            turn_order_address = itemView.findViewById(R.id.turn_order_address);
            turn_order_gold = itemView.findViewById(R.id.turn_order_gold);
            turn_order_img = itemView.findViewById(R.id.turn_order_img);
        }
    }
}
