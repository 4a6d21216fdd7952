/*
 * Shows the images attached to an order, in one of two modes set by del. In delete mode each entry
 * is loaded exactly as stored, and its delete icon removes that entry. In view mode each entry is
 * prefixed with Constants.IMG_URL and the icon is hidden. Tapping an image in either mode opens
 * ShowBigImageActivity. setData appends entries and setNewData replaces the list; both also set
 * the mode.
 */
package com.lantazo.hxShop.ui.order.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.lantazo.hxShop.R;
import com.lantazo.hxShop.units.Constants;
import com.lantazo.hxShop.units.ui.ShowBigImageActivity;

import java.util.List;

public class OrderImgAdapter extends RecyclerView.Adapter<OrderImgAdapter.ViewHolder> {

    private Context context;
    private List<String> picList;
    /**
     * When true, entries are loaded unchanged and can be removed. When false, they are joined to
     * Constants.IMG_URL.
     */
    private boolean del = false;

    public OrderImgAdapter(Context context, List<String> picList) {
        this.context = context;
        this.picList = picList;
    }


    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView order_img_del;
        ImageView order_img;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            order_img = itemView.findViewById(R.id.order_img);
            order_img_del = itemView.findViewById(R.id.order_img_del);
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.order_img_item, viewGroup, false);
        return new ViewHolder(view);
    }

    /**
     * Copies del on every bind. The image tap reads this field at click time, so it sends the mode
     * from the latest bind.
     */
    private boolean isLocal=false;
    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int position) {
        if (del) {
            Glide.with(context).load("" + picList.get(position)).into(viewHolder.order_img);
            viewHolder.order_img_del.setVisibility(View.VISIBLE);
            viewHolder.order_img_del.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Removes the entry from the list object itself, which getPicList returns, and
                    // then redraws all rows. The rows after it rebind with their positions shifted
                    // down by one.
                    picList.remove(position);
                    notifyDataSetChanged();
                }
            });
            isLocal=true;
        } else {
            Glide.with(context).load(Constants.IMG_URL + picList.get(position)).into(viewHolder.order_img);
            viewHolder.order_img_del.setVisibility(View.GONE);
            isLocal=false;
        }
        viewHolder.order_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ShowBigImageActivity.class);
                intent.putExtra("url", "" + picList.get(position).toString());
                intent.putExtra("isLocal",isLocal);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        });
    }

    /**
     * Empties the list in place but sends no change notification, so the caller must trigger a
     * redraw afterwards.
     */
    public void clearData() {
        if (picList != null) {
            picList.clear();
        }
    }

    @Override
    public int getItemCount() {
        return picList == null ? 0 : picList.size();
    }

    public void setData(List<String> picList, boolean del) {
        // Appends into the list given to the constructor, which must therefore be non-null and
        // mutable.
        this.picList.addAll(picList);
        this.del = del;
        notifyDataSetChanged();
    }

    public void setNewData(List<String> picList, boolean del) {
        // Replaces the list reference, so later deletes and getPicList work on this new list.
        this.picList = picList;
        this.del = del;
        notifyDataSetChanged();
    }

    public List<String> getPicList() {
        return picList;
    }
}
