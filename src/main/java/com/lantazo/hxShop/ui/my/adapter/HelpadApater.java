/*
 * Shows help entries as a numbered list, with each row holding a title and the entry's details.
 * Tapping a row opens WebViewActivity with that entry's content and title. setList replaces the
 * list and refreshes everything; nothing is ever appended.
 */
package com.lantazo.hxShop.ui.my.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lantazo.hxShop.R;
import com.lantazo.hxShop.ui.bean.HelpBean;
import com.lantazo.hxShop.ui.my.activity.WebViewActivity;
import com.lantazo.hxShop.units.units.NoMoreClickListener;

import java.util.List;

public class HelpadApater extends RecyclerView.Adapter<HelpadApater.ViewHolder> {
    private List<HelpBean> list;
    private Context context;

    public HelpadApater(Context context) {
        this.context = context;
    }

    public void setList(List<HelpBean> list) {
        this.list = list;
        this.notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.help_item, viewGroup, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, final int i) {
        // Numbering starts at 1 from the adapter position: position 0 shows "1、" followed by its
        // title.
        viewHolder.help_item_title.setText((i + 1) + "、" + list.get(i).getTitle());
        viewHolder.help_item_text.setText(list.get(i).getDetails());

        // The click action lives in OnMoreClick, the method this NoMoreClickListener subclass
        // overrides, and it captures position i.
        viewHolder.itemView.setOnClickListener(new NoMoreClickListener() {
            @Override
            protected void OnMoreClick(View view) {
                Intent intent= new Intent(context,WebViewActivity.class);
                // The extras carry the source tag "help" and the entry's content and title; these
                // keys must match the ones WebViewActivity reads.
                intent.putExtra("from","help");
                intent.putExtra("htmlContent",list.get(i).getContent());
                intent.putExtra("title",list.get(i).getTitle());
                context.startActivity(intent);
            }
        });


    }

    @Override
    public int getItemCount() {
        // Returns 0 until setList supplies a list.
        if (list == null) return 0;
        return list.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView help_item_title;
        TextView help_item_text;
        ImageView help_item_jiantou;
        LinearLayout help_item_line;

        public ViewHolder(@NonNull View view) {
            super(view);
            help_item_title = view.findViewById(R.id.help_item_title);
            help_item_text = view.findViewById(R.id.help_item_text);
            help_item_jiantou = view.findViewById(R.id.help_item_jiantou);
            help_item_line = view.findViewById(R.id.help_item_line);

        }
    }
}
