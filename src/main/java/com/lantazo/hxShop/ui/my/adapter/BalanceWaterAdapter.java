/*
 * Shows balance records in a RecyclerView, one row per bean, with a title, an icon, a type label,
 * a signed amount and a formatted day. setData swaps in the backing list, and it must run before
 * addData, which appends to whatever list is already held. Both methods refresh every row through
 * notifyDataSetChanged. onBindViewHolder picks the icon, label and sign from the record's type
 * string. getItemCount reports zero until a list has been set.
 */
package com.lantazo.hxShop.ui.my.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lantazo.hxShop.R;
import com.lantazo.hxShop.ui.bean.BalanceWaterWaterBean;
import com.lantazo.hxShop.units.units.Common;

import java.util.List;

public class BalanceWaterAdapter extends RecyclerView.Adapter<BalanceWaterAdapter.ViewHolder> {
    private Context context;
    private List<BalanceWaterWaterBean> list;


    public BalanceWaterAdapter(Context context) {
        this.context = context;
    }

    /**
     * The list is stored by reference, so later changes the caller makes to it reach the screen
     * only after the next notify call.
     */
    public void setData(List<BalanceWaterWaterBean> list) {
        this.list = list;
        this.notifyDataSetChanged();
    }

    /**
     * Requires an earlier setData, since the items are appended into the list that call stored.
     */
    public void addData(List<BalanceWaterWaterBean> list) {
        this.list.addAll(list);
        this.notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // Inflates with attachToRoot false so RecyclerView attaches the row itself while the
        // parent's layout params still apply.
        View view = LayoutInflater.from(context).inflate(R.layout.blance_water_item, viewGroup, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    /**
     * 余额 类型：1收入 2提现 3退款 4充值 5佣金 7二手交易
     *
     * @param viewHolder
     * @param i
     */
    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int i) {
        viewHolder.balance_watere_item_title.setText(list.get(i).getTitle());
        // The type string is matched exactly, and only "1", "2", "3", "4", "5" and "7" set the
        // icon, label and amount; any other value leaves those three views as a recycled row last
        // showed them.
        switch (list.get(i).getType()) {
            case "2":
                //提现
                viewHolder.balance_watere_item_img.setImageResource(R.drawable.yitixian);
                viewHolder.balance_watere_item_type.setText("提现");
                // The finished withdrawal icon and label are set first and a transfer state of "0"
                // then overrides both with the in-progress ones, so these steps must stay in this
                // order.
                if (list.get(i).getTransfer_state().equals("0")) {
                    viewHolder.balance_watere_item_img.setImageResource(R.drawable.tixianzhong);
                    viewHolder.balance_watere_item_type.setText("提现中");
                }
                // The amount is shown as returned with a sign in front: a withdrawal of 50 reads
                // "-50", while income types such as "4" would read "+50".
                viewHolder.balance_watere_item_money.setText("-" + list.get(i).getAmount());
                break;
            case "3":
                //退款
                viewHolder.balance_watere_item_img.setImageResource(R.drawable.yitixian);
                viewHolder.balance_watere_item_type.setText("退款");
                viewHolder.balance_watere_item_money.setText("-" + list.get(i).getAmount());
                break;
            case "4":
                //充值
                viewHolder.balance_watere_item_img.setImageResource(R.drawable.chongzhi);
                viewHolder.balance_watere_item_type.setText("充值");
                viewHolder.balance_watere_item_money.setText("+" + list.get(i).getAmount());
                break;
            case "1":
                //收入
                viewHolder.balance_watere_item_img.setImageResource(R.drawable.shouru);
                viewHolder.balance_watere_item_type.setText("收入");
                viewHolder.balance_watere_item_money.setText("+" + list.get(i).getAmount());
                break;

            case "5":
                //佣金
                viewHolder.balance_watere_item_img.setImageResource(R.drawable.yongjin);
                // Commission rows get their own icon but share the label 收入 with type "1".
                viewHolder.balance_watere_item_type.setText("收入");
                viewHolder.balance_watere_item_money.setText("+" + list.get(i).getAmount());
                break;

            case "7":
                //支出
                viewHolder.balance_watere_item_img.setImageResource(R.drawable.ershoujiaoyi);
                viewHolder.balance_watere_item_type.setText("支出");
                viewHolder.balance_watere_item_money.setText("-" + list.get(i).getAmount());
                break;
        }

        // The long literal 1000l makes the product long arithmetic, so a value such as 1600000000
        // becomes 1600000000000 without int overflow before Common.getTimeDay formats it.
        viewHolder.balance_watere_time.setText(Common.getTimeDay(list.get(i).getCreate_time() * 1000l));
    }

    @Override
    public int getItemCount() {
        // Returns 0 while no list has been set, so nothing is drawn before the first setData.
        if (list == null) return 0;
        return list.size();
    }

    /**
     * Looks up the five row views once per inflated row, so binding a recycled row does not repeat
     * findViewById.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView balance_watere_item_title;
        TextView balance_watere_item_type;
        TextView balance_watere_time;
        TextView balance_watere_item_money;
        ImageView balance_watere_item_img;

        public ViewHolder(@NonNull View view) {
            super(view);
            balance_watere_item_title = view.findViewById(R.id.balance_watere_item_title);
            balance_watere_item_type = view.findViewById(R.id.balance_watere_item_type);
            balance_watere_time = view.findViewById(R.id.balance_watere_time);
            balance_watere_item_money = view.findViewById(R.id.balance_watere_item_money);
            balance_watere_item_img = view.findViewById(R.id.balance_watere_item_img);
        }
    }
}
