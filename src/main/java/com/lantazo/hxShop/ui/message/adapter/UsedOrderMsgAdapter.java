/*
 * Lists order-related MessageBean items in a RecyclerView, showing each one's title and a time
 * label. Data arrives through setData, which keeps the given list object, and addData appends to
 * that same list; each change triggers a full redraw. Tapping either the row layout or its button
 * hands the bound MessageBean to the listener registered through setReadListener, so that listener
 * has to be set before rows are tapped.
 */
package com.lantazo.hxShop.ui.message.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lantazo.hxShop.R;
import com.lantazo.hxShop.ui.bean.MessageBean;
import com.lantazo.hxShop.units.units.Common;
import com.lantazo.hxShop.units.units.NoMoreClickListener;

import java.util.List;

public class UsedOrderMsgAdapter extends RecyclerView.Adapter<UsedOrderMsgAdapter.ViewHolder> {
    private Context context;
    private List<MessageBean> list;

    public void setData(List<MessageBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    /**
     * Silently ignores the new items until setData has provided a list; appended items land in the
     * caller's own list object.
     */
    public void addData(List<MessageBean> arrayList) {
        if (list == null) {
            return;
        }
        list.addAll(arrayList);
        notifyDataSetChanged();
    }

    public UsedOrderMsgAdapter(Context context) {
        this.context = context;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView used_order_msg_time;
        TextView used_order_msg_content;
        Button used_order_msg_to_look;
        RelativeLayout used_order_msg_rel;
        public ViewHolder(View itemView) {
            super(itemView);
            used_order_msg_time = itemView.findViewById(R.id.used_order_msg_time);
            used_order_msg_content = itemView.findViewById(R.id.used_order_msg_content);
            used_order_msg_to_look = itemView.findViewById(R.id.used_order_msg_to_look);
            used_order_msg_rel = itemView.findViewById(R.id.used_order_msg_rel);
        }
    }



    @Override
    public UsedOrderMsgAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.used_order_msg_item, parent, false);
        UsedOrderMsgAdapter.ViewHolder holder = new UsedOrderMsgAdapter.ViewHolder(itemView);
        return holder;
    }

    @Override
    public void onBindViewHolder(UsedOrderMsgAdapter.ViewHolder holder, final int position) {
        holder.used_order_msg_content.setText(list.get(position).getTitle());
        // create_time is in seconds
        String time = "" + Common.getDate(list.get(position).getCreate_time() * 1000L);
        // Today and yesterday are detected by exact text equality between the message's date
        // string and the strings for offsets 0 and -1. Multiplying seconds by 1000L gives a long
        // millisecond value, so 1700000000 becomes 1700000000000.
        String toda = Common.getmoutian(0);
        String ytoda = Common.getmoutian(-1);
        // A reused holder may still carry the background set for yesterday's messages below.
        holder.used_order_msg_time.setBackgroundResource(0);
        // Today uses getTimeByTimestamp alone. Yesterday prefixes that text with 昨天 and sets the
        // zhong background. Any other date uses getTimeDay.
        if (toda.equals("" + time)) {
            holder.used_order_msg_time.setText(""+Common.getTimeByTimestamp(list.get(position).getCreate_time() * 1000L));
        } else if (ytoda.equals("" + time)) {
            holder.used_order_msg_time.setText("昨天 "+Common.getTimeByTimestamp(list.get(position).getCreate_time() * 1000L));
            holder.used_order_msg_time.setBackgroundResource(R.drawable.zhong);
        } else {
            holder.used_order_msg_time.setText(""+Common.getTimeDay(list.get(position).getCreate_time() * 1000L));
        }
        // Each listener captures the position passed to this bind call, so a tap reports the item
        // that sat at that position when the row was bound; the button and the whole row deliver
        // the same item.
        holder.used_order_msg_to_look.setOnClickListener(new NoMoreClickListener() {
            @Override
            protected void OnMoreClick(View v) {
                readListener.onItemClick(list.get(position));
            }
        });
        holder.used_order_msg_rel.setOnClickListener(new NoMoreClickListener() {
            @Override
            protected void OnMoreClick(View v) {
                readListener.onItemClick(list.get(position));
            }
        });

    }

    @Override
    public int getItemCount() {
        if (list == null) {
            return 0;
        }
        return list.size();
    }

    private UsedOrderMsgAdapter.OnItemClickListener readListener;

    public interface OnItemClickListener {
        void onItemClick(MessageBean bean);
    }

    public void setReadListener(UsedOrderMsgAdapter.OnItemClickListener readListener) {
        this.readListener = readListener;
    }


}
