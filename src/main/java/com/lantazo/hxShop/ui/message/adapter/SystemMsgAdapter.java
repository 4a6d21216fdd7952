/*
 * Shows a list of MessageBean items as system-message rows in a RecyclerView. The caller hands in
 * the list with setData, and the adapter keeps that same list object. addData appends further
 * items onto it, and each change redraws the whole list. Binding fills each row's content and a
 * time label whose format depends on whether the message date matches today, yesterday or neither.
 */
package com.lantazo.hxShop.ui.message.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lantazo.hxShop.R;
import com.lantazo.hxShop.ui.bean.MessageBean;
import com.lantazo.hxShop.units.units.Common;

import java.util.List;

public class SystemMsgAdapter extends RecyclerView.Adapter<SystemMsgAdapter.ViewHolder> {
    private Context context;
    private List<MessageBean> list;

    public void setData(List<MessageBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    /**
     * Does nothing until setData has supplied a list; otherwise the new items are appended to the
     * caller's own list object, so the caller sees them too.
     */
    public void addData(List<MessageBean> arrayList) {
        if (list == null) {
            return;
        }
        list.addAll(arrayList);
        notifyDataSetChanged();
    }

    public SystemMsgAdapter(Context context) {
        this.context = context;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView system_msg_time;
        TextView system_msg_content;
        TextView system_msg_to_look;

        public ViewHolder(View itemView) {
            super(itemView);
            system_msg_time = itemView.findViewById(R.id.system_msg_time);
            system_msg_content = itemView.findViewById(R.id.system_msg_content);
            system_msg_to_look = itemView.findViewById(R.id.system_msg_to_look);
        }
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.system_msg_item, parent, false);
        ViewHolder holder = new ViewHolder(itemView);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        holder.system_msg_content.setText(list.get(position).getContent());
        // create_time is in seconds
        String time = "" + Common.getDate(list.get(position).getCreate_time() * 1000L);
        // The message's date string is compared as text with the strings for offsets 0 and -1, so
        // only an exact match picks the today or yesterday format. The 1000L literal keeps the
        // product a long, so 1700000000 seconds becomes 1700000000000 ms.
        String toda = Common.getmoutian(0);
        String ytoda = Common.getmoutian(-1);
        // A reused holder may still carry the background set for yesterday's messages below.
        holder.system_msg_time.setBackgroundResource(0);
        if (toda.equals("" + time)) {
            holder.system_msg_time.setText("" + Common.getTimeByTimestamp(list.get(position).getCreate_time() * 1000L));
        } else if (ytoda.equals("" + time)) {
            holder.system_msg_time.setText("昨天 " + Common.getTimeByTimestamp(list.get(position).getCreate_time() * 1000L));
            holder.system_msg_time.setBackgroundResource(R.drawable.zhong);
        } else {
            holder.system_msg_time.setText("" + Common.getTimeDay(list.get(position).getCreate_time() * 1000L));
        }

    }

    @Override
    public int getItemCount() {
        // Returning 0 before setData lets the RecyclerView attach the adapter while no list exists
        // yet.
        if (list == null) {
            return 0;
        }
        return list.size();
    }

    private OnItemClickListener readListener;

    public interface OnItemClickListener {
        void onItemClick(MessageBean bean);
    }

    public void setReadListener(OnItemClickListener readListener) {
        this.readListener = readListener;
    }

}
