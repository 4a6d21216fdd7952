/*
 * Shows grab-order items as RecyclerView rows and sends taps on each row's action buttons to a
 * presenter as requests. Each row holder creates its own presenter and registers itself as that
 * presenter's view, so results come back to the same holder through the BaseView callbacks. Each
 * callback shows a toast, asks the hosting fragment to refresh and hides the fragment's progress
 * dialog if it is showing. The list arrives through setData; addData has no effect until then, and
 * getItemCount reports zero before it.
 */
package com.lantazo.hxShop.ui.ordertaking.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.lantazo.hxShop.R;
import com.lantazo.hxShop.ui.bean.GrabOrderBean;
import com.lantazo.hxShop.ui.bean.UserBean;
import com.lantazo.hxShop.ui.login.activity.LoginActivity;
import com.lantazo.hxShop.ui.ordertaking.fragment.OrdertakingFragment;
import com.lantazo.hxShop.ui.ordertaking.presenter.OrdertakingPresenter;
import com.lantazo.hxShop.units.base.BaseView;
import com.lantazo.hxShop.units.units.Common;
import com.lantazo.hxShop.units.units.NoMoreClickListener;

import es.dmoral.toasty.Toasty;

import java.util.HashMap;
import java.util.List;

public class OrdertakingAdapter extends RecyclerView.Adapter<OrdertakingAdapter.OrdertakingViewHolder> {

    /**
     * Holds the caller's list by reference and is null until setData runs; addData appends into
     * this same object.
     */
    private List<GrabOrderBean> robBeanList;
    private Context context;
    /**
     * The adapter reaches directly into this fragment's onRefresh, progressDialog and
     * ordertaking_rv, so the fragment must expose those members.
     */
    private OrdertakingFragment ordertakingFragment;

    public OrdertakingAdapter(Context context, OrdertakingFragment ordertakingFragment) {
        this.context = context;
        this.ordertakingFragment = ordertakingFragment;
    }

    /**
     * Each holder is also the view for its own presenter, so a request started from a row reports
     * back to that row's holder even after the list refreshes.
     */
    class OrdertakingViewHolder extends RecyclerView.ViewHolder implements BaseView {
        ImageView ordertaking_item_rework, ordertaking_item_pai;
        TextView ordertaking_item_remark, ordertaking_item_service_name, ordertaking_item_time, ordertaking_item_distance, ordertaking_item_feedback, ordertaking_item_address;
        Button ordertaking_item_get, ordertaking_item_refuse;
        OrdertakingPresenter ordertakingPresenter = new OrdertakingPresenter();

        public OrdertakingViewHolder(View itemView) {
            super(itemView);
            // Registering this holder before any request is sent makes sure the presenter's
            // results reach these callbacks.
            ordertakingPresenter.setView(this);
            ordertaking_item_rework = itemView.findViewById(R.id.ordertaking_item_rework);
            ordertaking_item_remark = itemView.findViewById(R.id.ordertaking_item_remark);
            ordertaking_item_service_name = itemView.findViewById(R.id.ordertaking_item_service_name);
            ordertaking_item_time = itemView.findViewById(R.id.ordertaking_item_time);
            ordertaking_item_distance = itemView.findViewById(R.id.ordertaking_item_distance);
            ordertaking_item_get = itemView.findViewById(R.id.ordertaking_item_get);
            ordertaking_item_refuse = itemView.findViewById(R.id.ordertaking_item_refuse);
            ordertaking_item_pai = itemView.findViewById(R.id.ordertaking_item_pai);
            ordertaking_item_feedback = itemView.findViewById(R.id.ordertaking_item_feedback);
            ordertaking_item_address = itemView.findViewById(R.id.ordertaking_item_address);
        }

        @Override
        public void onSuccessOne(Object obj) {
            Toasty.success(context, obj + "", Toast.LENGTH_SHORT, true).show();
            OrdertakingAdapter.this.ordertakingFragment.onRefresh();
            //发送广播
            Intent intent = new Intent();
            intent.setAction("Rob_Order");
            context.sendBroadcast(intent);
            // Stored in the adapter-wide field, so a later success replaces the reference; the
            // completion listener releases each player itself once its sound ends.
            mPlayer = MediaPlayer.create(ordertakingFragment.getContext(), R.raw.rob_seccess);
            mPlayer.setOnCompletionListener(MediaPlayer::release);
            mPlayer.start();
            // The dialog is optional on the fragment, so it is checked for null and only dismissed
            // while it is showing.
            if (ordertakingFragment.progressDialog != null) {
                if (ordertakingFragment.progressDialog.isShowing()) {
                    ordertakingFragment.progressDialog.dismiss();
                }
            }
        }

        @Override
        public void onSuccessTwo(Object obj) {
            Toasty.success(context, obj + "", Toast.LENGTH_SHORT, true).show();
            OrdertakingAdapter.this.ordertakingFragment.onRefresh();
            if (ordertakingFragment.progressDialog != null) {
                if (ordertakingFragment.progressDialog.isShowing()) {
                    ordertakingFragment.progressDialog.dismiss();
                }
            }
        }

        @Override
        public void onSuccessThree(Object obj) {
            // This callback differs from the other success callbacks only in using a
            // warning-styled toast.
            Toasty.warning(context, obj + "", Toast.LENGTH_SHORT, true).show();
            OrdertakingAdapter.this.ordertakingFragment.onRefresh();
            if (ordertakingFragment.progressDialog != null) {
                if (ordertakingFragment.progressDialog.isShowing()) {
                    ordertakingFragment.progressDialog.dismiss();
                }
            }
        }

        @Override
        public void onSuccessFour(Object obj) {
            Toasty.success(context, obj + "", Toast.LENGTH_SHORT, true).show();
            OrdertakingAdapter.this.ordertakingFragment.onRefresh();
            if (ordertakingFragment.progressDialog != null) {
                if (ordertakingFragment.progressDialog.isShowing()) {
                    ordertakingFragment.progressDialog.dismiss();
                }
            }
        }

        @Override
        public void onSuccessFive(Object obj) {
            Toasty.error(context, obj + "", Toast.LENGTH_SHORT, true).show();
            // A local player for the failure sound, released by its own completion listener.
            MediaPlayer mp = MediaPlayer.create(context, R.raw.rob_failing);
            mp.setOnCompletionListener(MediaPlayer::release);
            mp.start();
            OrdertakingAdapter.this.ordertakingFragment.onRefresh();
            if (ordertakingFragment.progressDialog != null) {
                if (ordertakingFragment.progressDialog.isShowing()) {
                    ordertakingFragment.progressDialog.dismiss();
                }
            }
        }

        @Override
        public void error(String message) {
            // On error the list is refreshed first, then the message is shown; concatenating ""
            // turns a null message into the text "null".
            OrdertakingAdapter.this.ordertakingFragment.onRefresh();
            Toasty.error(context, message + "", Toast.LENGTH_SHORT, true).show();
            if (ordertakingFragment.progressDialog != null) {
                if (ordertakingFragment.progressDialog.isShowing()) {
                    ordertakingFragment.progressDialog.dismiss();
                }
            }
        }

        @Override
        public void tokenFailure() {
            // The application context is used because the holder has no activity of its own, so the
            // start needs a new task.
            context.getApplicationContext().startActivity(new Intent(context.getApplicationContext(), LoginActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }
    /**
     * Keeps only the most recent success-sound player; it is not read anywhere else in the
     * adapter.
     */
    private MediaPlayer mPlayer;
    @Override
    public OrdertakingViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the row itself.
        View view = LayoutInflater.from(context).inflate(R.layout.ordertaking_item, parent, false);
        OrdertakingViewHolder holder = new OrdertakingViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(OrdertakingViewHolder holder, int position) {
        holder.ordertaking_item_remark.setText("备注:" + robBeanList.get(position).getRemark());
        holder.ordertaking_item_address.setText("地址:" + robBeanList.get(position).getLocation_name());
        holder.ordertaking_item_service_name.setText(robBeanList.get(position).getTitle());
        // Reset first, because a recycled holder may still carry the tint and the hidden remark set
        // for exclusive orders further down.
        holder.itemView.setBackgroundColor(Color.parseColor("#FFFFFF"));
        holder.ordertaking_item_remark.setVisibility(View.VISIBLE);

        // A service time of 0 shows "as soon as possible"; any other value is treated as seconds
        // and multiplied by 1000L so the product is a long, since a value near 2,000,000,000 times
        // 1000 would overflow an int.
        if (robBeanList.get(position).getService_time() == 0) {
            holder.ordertaking_item_time.setText("时间:尽快");
        } else {
            holder.ordertaking_item_time.setText("时间:" + Common.getTimeDay(robBeanList.get(position).getService_time() * 1000L));
        }

        // The distance string must parse as a number, read here as metres.
        double distance = Double.parseDouble(robBeanList.get(position).getDistance());

        // Example: 2399 is cut to int 2399, divided to 23, then shown as 23.0 / 10 = 2.3 km, so
        // the tenth is truncated, not rounded; values under 1000 show the raw string in metres.
        if (distance >= 1000) {
            // 以公里显示，保留一位小数
            double hundredMetres = (int) distance / 100;
            holder.ordertaking_item_distance.setText("距离"+hundredMetres / 10 + "公里");
        } else {
            holder.ordertaking_item_distance.setText("距离"+robBeanList.get(position).getDistance() + "米");
        }

        // An is_rework of "1" shows the badge and the feedback line; the badge image depends on
        // whether cid is "21". Any other value hides both, so recycled rows do not keep them.
        if (robBeanList.get(position).getIs_rework().equals("1")) {
            holder.ordertaking_item_rework.setVisibility(View.VISIBLE);
            if (robBeanList.get(position).getCid().equals("21")) {
                holder.ordertaking_item_rework.setImageResource(R.mipmap.fangong);
            } else {
                holder.ordertaking_item_rework.setImageResource(R.mipmap.fanxiu);
            }
            holder.ordertaking_item_feedback.setText("反馈:" + robBeanList.get(position).getContent());
            holder.ordertaking_item_feedback.setVisibility(View.VISIBLE);
        } else {
            holder.ordertaking_item_rework.setVisibility(View.GONE);
            holder.ordertaking_item_feedback.setVisibility(View.GONE);
        }

        // An order_state above 1 marks the order as taken: the grab button is disabled and
        // relabelled, and the refuse button and pai badge are hidden.
        if (Integer.parseInt(robBeanList.get(position).getOrder_state()) > 1) {
            holder.ordertaking_item_get.setText("已接单");
            holder.ordertaking_item_get.setEnabled(false);
            holder.ordertaking_item_get.setBackgroundResource(R.mipmap.ordertaking_refuse);
            holder.ordertaking_item_pai.setVisibility(View.GONE);
            holder.ordertaking_item_refuse.setVisibility(View.GONE);
            // Exclusive orders replace the title with a fixed label and hide the remark; the else
            // branch restores both for a recycled row.
            if (robBeanList.get(position).getExclusive().equals("1")) {
                holder.ordertaking_item_service_name.setText("专属定制服务单");
                holder.ordertaking_item_remark.setVisibility(View.GONE);
            } else {
                holder.ordertaking_item_remark.setVisibility(View.VISIBLE);
                holder.ordertaking_item_service_name.setText(robBeanList.get(position).getTitle());
            }
        } else {
            // For an order that is still open, the grab button is re-enabled, because a recycled
            // holder may have been disabled for a taken order.
            holder.ordertaking_item_get.setEnabled(true);
            holder.ordertaking_item_get.setBackgroundResource(R.mipmap.ordertaking_rob);
            // When the order's shop id equals the logged-in user's id, the row offers accept and
            // refuse and shows the pai badge.
            if (robBeanList.get(position).getShop_id() == UserBean.getInstance().getId()) {
                holder.ordertaking_item_refuse.setVisibility(View.VISIBLE);
                holder.ordertaking_item_get.setText("接单");
                holder.ordertaking_item_pai.setVisibility(View.VISIBLE);
                holder.ordertaking_item_pai.setImageResource(R.mipmap.pai_img);
            } else {
                // An open exclusive order for another shop gets a tinted background, a fixed
                // title, and no remark, badge or refuse button.
                if (robBeanList.get(position).getExclusive().equals("1")) {
                    holder.ordertaking_item_get.setText("接单");
                    holder.itemView.setBackgroundColor(Color.parseColor("#FCF7EB"));
                    holder.ordertaking_item_service_name.setText("专属定制服务单");
                    holder.ordertaking_item_remark.setVisibility(View.GONE);
                    holder.ordertaking_item_pai.setVisibility(View.GONE);
                    holder.ordertaking_item_refuse.setVisibility(View.GONE);
                } else {
                    holder.ordertaking_item_pai.setVisibility(View.GONE);
                    holder.ordertaking_item_refuse.setVisibility(View.GONE);
                    holder.ordertaking_item_get.setText("抢单");
                }
            }
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the row toggles the remark: if it is not limited to one line it
                // collapses to one line, otherwise it expands to unlimited lines.
                if (holder.ordertaking_item_remark.getMaxLines()!=1) {
                    holder.ordertaking_item_remark.setMaxLines(1);
                }else{
                    holder.ordertaking_item_remark.setMaxLines(Integer.MAX_VALUE);
                }
            }
        });

        holder.ordertaking_item_get.setOnClickListener(new NoMoreClickListener() {
            @Override
            public void OnMoreClick(View v) {
                // A reviewed status of "-1" blocks grabbing with an error toast, and no request is
                // sent.
                if(UserBean.getInstance().getReviewed().equals("-1")){
                    Toasty.error(context, "账号已禁用，无法抢单", Toast.LENGTH_SHORT, true).show();
                }else {
                    // Parameters are built as strings: shop id, token and this row's order id,
                    // each concatenated with "" so a null becomes the text "null".
                    HashMap<String, String> parmsMap = new HashMap<>();
                    parmsMap.put("shop_id", UserBean.getInstance().getId() + "");
                    parmsMap.put("token", UserBean.getInstance().getToken() + "");
                    // Uses the position captured when this row was bound.
                    parmsMap.put("id", robBeanList.get(position).getId() + "");
                    holder.ordertakingPresenter.robOrder(parmsMap);
                    // Disables the list and shows the progress dialog after the request is
                    // started; the holder's callbacks dismiss the dialog when the result arrives.
                    ordertakingFragment.ordertaking_rv.setEnabled(false);
                    if (ordertakingFragment.progressDialog != null) {
                        ordertakingFragment.progressDialog.show();
                    }
                }
            }
        });

        // Refusing sends the same three parameters to refuseOrder, but without the reviewed check
        // or the progress dialog.
        holder.ordertaking_item_refuse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HashMap<String, String> parmsMap = new HashMap<>();
                parmsMap.put("shop_id", UserBean.getInstance().getId() + "");
                parmsMap.put("token", UserBean.getInstance().getToken() + "");
                parmsMap.put("id", robBeanList.get(position).getId() + "");
                holder.ordertakingPresenter.refuseOrder(parmsMap);
            }
        });
    }

    /**
     * 设置数据
     */
    public void setData(List<GrabOrderBean> robBeanList) {
        // Replaces the list reference, and notifyDataSetChanged rebinds every visible row.
        this.robBeanList = robBeanList;
        notifyDataSetChanged();
    }

    /**
     * 追加数据
     */
    public void addData(List<GrabOrderBean> robBeanList) {
        // Appending is ignored until setData has supplied a list.
        if (this.robBeanList == null) {
            return;
        }
        // Appends into the list object given to setData, so the caller's list grows as well.
        this.robBeanList.addAll(robBeanList);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // Before setData the list is null, and zero rows are reported instead of failing.
        if (robBeanList == null) {
            return 0;
        } else {
            return robBeanList.size();
        }
    }
}
