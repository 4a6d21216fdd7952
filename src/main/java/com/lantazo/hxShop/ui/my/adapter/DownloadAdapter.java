/*
 * Lists lines of text in a RecyclerView, one numbered row per string. setList keeps the given list
 * itself and tells RecyclerView the whole data set changed; getItemCount reads that list, and
 * onBindViewHolder prefixes each line with its position counted from 1.
 */
package com.lantazo.hxShop.ui.my.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lantazo.hxShop.R;

import java.util.List;

/**
 * 更新说明列表，每行一条
 */
public class DownloadAdapter extends RecyclerView.Adapter<DownloadAdapter.ViewHolder> {
    private List<String> list;
    private Context context;

    public DownloadAdapter(Context context) {
        this.context = context;
    }

    public void setList(List<String> list) {
        this.list = list;
        this.notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.download_item, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int i) {
        // Positions start at 0, so the first row, i = 0, reads "1、" followed by its text.
        viewHolder.download_item_text.setText((i + 1) + "、" + list.get(i));
    }

    @Override
    public int getItemCount() {
        // Before setList, or after setList(null), the count is 0, so no row is bound and list.get
        // is not reached.
        return list == null ? 0 : list.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView download_item_text;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            download_item_text = itemView.findViewById(R.id.download_item_text);
        }
    }
}
