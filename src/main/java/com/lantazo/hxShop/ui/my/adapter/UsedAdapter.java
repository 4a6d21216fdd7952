/*
 * Binds a list of UsedBean items to RecyclerView rows inflated from used_item. Each row shows the
 * title, a ¥-prefixed price, a view count and a thumbnail with rounded top corners, and a tap
 * opens UsedDealDetailsActivity with the item id. The list is empty until setData supplies it;
 * addData appends to that same list, and both refresh every row.
 */
package com.lantazo.hxShop.ui.my.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.lantazo.hxShop.R;
import com.lantazo.hxShop.ui.bean.UsedBean;
import com.lantazo.hxShop.ui.my.activity.UsedDealDetailsActivity;
import com.lantazo.hxShop.units.Constants;
import com.lantazo.hxShop.units.ui.GlideRoundedCornersTransform;
import com.lantazo.hxShop.units.units.Common;

import java.util.List;

public class UsedAdapter extends RecyclerView.Adapter<UsedAdapter.ViewHolder> {
    private Context context;
    /**
     * Null until setData is called; while it is null, getItemCount returns 0 and addData ignores
     * its argument.
     */
    private List<UsedBean> list;

    public UsedAdapter(Context context) {
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.used_item, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {

        holder.used_order_title.setText(list.get(position).getTitle());
        holder.used_order_money.setText("¥" + Common.getPrice(list.get(position).getCost_price()));
        holder.used_order_time.setText(list.get(position).getClick()+"人浏览");

        // Only the top-left and top-right corners are rounded, with a 20 dp radius converted to
        // pixels (60 px at density 3.0).
        RequestOptions options = new RequestOptions().optionalTransform(new GlideRoundedCornersTransform(dip2px(context, 20), GlideRoundedCornersTransform.CornerType.TOP_LEFT_TOP_RIGHT));
        Glide.with(context).load(Constants.IMG_USED_URL + list.get(position).getThumbnail()).apply(options).into(holder.order_img);
        // An EXACTLY spec of 169 yields a measured width of 169. The next line treats that value
        // as dp, making the image a square of dip2px(169) pixels, for example 338 px per side at
        // density 2.0.
        holder.order_img.measure(View.MeasureSpec.makeMeasureSpec(169, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(dip2px(context, holder.order_img.getMeasuredWidth()), dip2px(context, holder.order_img.getMeasuredWidth()));
        holder.order_img.setLayoutParams(layoutParams);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, UsedDealDetailsActivity.class);
                // The id is converted to a string and passed as an extra under the key id.
                intent.putExtra("id",""+list.get(position).getId());
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView used_order_title, used_order_money, used_order_time;
        ImageView order_img;

        public ViewHolder(View itemView) {
            super(itemView);
            used_order_title = itemView.findViewById(R.id.used_order_title);
            used_order_money = itemView.findViewById(R.id.used_order_money);
            used_order_time = itemView.findViewById(R.id.used_order_time);
            order_img = itemView.findViewById(R.id.order_img);

        }

    }

    public void setData(List<UsedBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    /**
     * Appends to the same list object that setData received, so the caller's list grows as well.
     * Items added before setData are dropped.
     */
    public void addData(List<UsedBean> list) {
        if (this.list == null) {
            return;
        }
        this.list.addAll(list);
        notifyDataSetChanged();
    }


    //根据手机的分辨率从 dp 的单位 转成为 px(像素)
    private int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest pixel: 20 dp at density 3.0 gives
        // 60.5 and then 60, and 1.5 dp at density 1.5 gives 2.75 and then 2.
        return (int) (dpValue * scale + 0.5f);
    }
}
