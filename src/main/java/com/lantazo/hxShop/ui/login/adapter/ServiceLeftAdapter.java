/*
 * Backs a single-choice list of service categories, one RadioButton per entry, and tracks the
 * selected row by position in a map that starts with row 0 chosen. A click updates the map,
 * rebinds every row and reports the position to the registered listener. setCheck lets callers
 * move the selection, and setHotData puts an extra entry carrying a given class list at the front
 * of the list.
 */
package com.lantazo.hxShop.ui.login.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lantazo.hxShop.R;
import com.lantazo.hxShop.ui.bean.ServiceTypeBean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ServiceLeftAdapter extends RecyclerView.Adapter<ServiceLeftAdapter.ViewHolder> {
    private Context context;
    private List<ServiceTypeBean> list;
    public interface OnItemClickListener {
        void onItemClick(int position);
    }
    private ServiceLeftAdapter.OnItemClickListener mClickListener;
    /**
     * Keys are row positions, not ids; a click that checks a row, or a call to setCheck, leaves
     * exactly one key.
     */
    private Map<Integer, Boolean> map = new HashMap<>();
    private boolean onBind;

    public ServiceLeftAdapter(Context context, List<ServiceTypeBean> list) {
        this.context = context;
        this.list = list;
        map.put(0, true);
    }

    /**
     * Replaces the whole selection so that only this position is marked, then rebinds every row to
     * show it.
     */
    public void setCheck(int position) {
        map.clear();
        map.put(position, true);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.service_left_item, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.service_left_ckb.setText(list.get(position).getTitle() + "");

        // The listener captures this bind's position. setOnItemClickListener must have been called
        // before any row is clicked, because the listener is invoked without a null check.
        holder.service_left_ckb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (holder.service_left_ckb.isChecked()) {
                    map.clear();
                    map.put(position, true);
                } else {
                    map.remove(position);
                }
                if (!onBind) {
                    notifyDataSetChanged();
                }

                mClickListener.onItemClick(position);

            }
        });

        // onBind is true only while the checked state is applied here, so a click handled outside
        // binding always refreshes all rows.
        onBind = true;
        if (map != null && map.containsKey(position)) {
            holder.service_left_ckb.setChecked(true);
        } else {
            holder.service_left_ckb.setChecked(false);
        }
        onBind = false;

    }

    public void setHotData(List<ServiceTypeBean.ClassesBean> datas) {
        ServiceTypeBean hotType = new ServiceTypeBean();
        hotType.setTitle("热门");
        hotType.setClasses(datas);
        // Inserting at index 0 shifts every existing entry down by one, but the map keeps the old
        // positions, so a selection on row 0 now refers to the new entry. This changes the
        // caller's list, and no change notification is sent here.
        list.add(0, hotType);

    }

    @Override
    public int getItemCount() {
        if (list == null) {
            return 0;
        }
        return list.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        RadioButton service_left_ckb;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            service_left_ckb = itemView.findViewById(R.id.service_left_ckb);


        }
    }

    public void setOnItemClickListener(ServiceLeftAdapter.OnItemClickListener listener) {
        mClickListener = listener;
    }

}
