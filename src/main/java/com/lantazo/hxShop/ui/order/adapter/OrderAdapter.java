/*
 * Shows a list of orders in two row layouts, chosen per order by its exclusive value: 0 gives a
 * regular row (OrderHolder) and 1 gives a nominated row (NominatedOrderHolder). The host supplies
 * data through setData and addData and registers callbacks through the setters. Each bind connects
 * the holder's buttons to the matching adapter field, so a tap passes the row's OrderBean to the
 * host. A few taps are handled here instead: checking a price, and tapping a row, which opens a
 * detail screen. The forwarding listeners call the fields directly, so each callback a row's
 * buttons use must be set before that button is tapped.
 */
package com.lantazo.hxShop.ui.order.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lantazo.hxShop.R;
import com.lantazo.hxShop.ui.bean.OrderBean;
import com.lantazo.hxShop.ui.order.activity.HaveOrderDetailsActivity;
import com.lantazo.hxShop.ui.order.activity.InServiceDetailActivity;
import com.lantazo.hxShop.ui.order.activity.NoEvaluationDetailActivity;
import com.lantazo.hxShop.ui.order.activity.NominatedOrderDetailActivity;
import com.lantazo.hxShop.ui.order.activity.SubmitPrice2Activity;
import com.lantazo.hxShop.ui.order.activity.UnpaidDetailsActivity;
import com.lantazo.hxShop.ui.order.adapter.holder.NominatedOrderHolder;
import com.lantazo.hxShop.ui.order.adapter.holder.OrderHolder;
import com.lantazo.hxShop.units.units.NoMoreClickListener;

import java.util.List;

public class OrderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Used both to inflate rows and to start activities; every intent adds FLAG_ACTIVITY_NEW_TASK,
     * which lets a non-Activity context start them.
     */
    private Context context;
    /**
     * Held by reference, not copied, and null until setData runs; getItemCount reports 0 rows
     * while it is null.
     */
    List<OrderBean> orderBeanList;
    private OnItemClickListener startServiceListener;
    private OnItemClickListener telUserServiceListener;
    private OnItemClickListener startDaoHangListener;
    private OnItemClickListener renewAndSubmitPriceOrderListener;
    private OnItemClickListener showQRCode;
    private OnItemClickListener timeEndListener;
    private OnItemClickListener telNominatedServiceListener;
    private OnItemClickListener completeServiceListener;


    public OrderAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<OrderBean> orderBeanList) {
        this.orderBeanList = orderBeanList;
        notifyDataSetChanged();
    }

    /**
     * Appends a further page to the current list and redraws. It does nothing until setData has
     * supplied a list, so the first page must come through setData. addAll changes the list object
     * passed to setData, so the caller's list grows too.
     */
    public void addData(List<OrderBean> orderBeanList) {
        if (this.orderBeanList == null) {
            return;
        }
        this.orderBeanList.addAll(orderBeanList);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = null;
        switch (i) {
            case 0:
                view = LayoutInflater.from(context).inflate(R.layout.have_order_item, viewGroup, false);
                return new OrderHolder(view);
            case 1:
                view = LayoutInflater.from(context).inflate(R.layout.nominated_order_haveorder_item, viewGroup, false);
                return new NominatedOrderHolder(view);


        }
        return null;
    }

    @Override
    public int getItemViewType(int position) {
        // The exclusive field is parsed as an int, so "1" becomes 1 and selects the nominated
        // layout. A value that is not numeric makes parseInt throw NumberFormatException.
        return Integer.parseInt(orderBeanList.get(position).getExclusive());
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        // The type is recomputed from the data rather than read from the holder. The cast below
        // matches the holder onCreateViewHolder built as long as the order's exclusive value has
        // not changed since.
        int viewType = getItemViewType(i);
        switch (viewType) {
            case 0:
                OrderHolder orderHolder = (OrderHolder) viewHolder;
                orderHolder.bindHolder(orderBeanList.get(i));
                // Every bind installs fresh anonymous listeners, replacing those of whichever
                // order this recycled view showed before. Each one reads its adapter field when
                // tapped, so a setter called after binding still takes effect.
                orderHolder.setStartDaoHangListener(new OrderHolder.OnItemClickListener() {
                    @Override
                    public void onItemClick(OrderBean orderBean) {
                        startDaoHangListener.onItemClick(orderBean);
                    }
                });
                orderHolder.setStartServiceClickListener(new OrderHolder.OnItemClickListener() {
                    @Override
                    public void onItemClick(OrderBean orderBean) {
                        startServiceListener.onItemClick(orderBean);
                    }
                });
                orderHolder.setTelUserClickListener(new OrderHolder.OnItemClickListener() {
                    @Override
                    public void onItemClick(OrderBean orderBean) {
                        telUserServiceListener.onItemClick(orderBean);
                    }
                });
                orderHolder.setTimeEndListener(new OrderHolder.OnItemClickListener() {
                    @Override
                    public void onItemClick(OrderBean orderBean) {
                        timeEndListener.onItemClick(orderBean);
                    }
                });
                orderHolder.submitPriceListener(new OrderHolder.OnItemClickListener() {
                    @Override
                    public void onItemClick(OrderBean orderBean) {
                        renewAndSubmitPriceOrderListener.onItemClick(orderBean);
                    }
                });
                // Handled here rather than forwarded: opens SubmitPrice2Activity with isUpdate
                // true and the whole OrderBean as the "data" extra. That extra needs OrderBean to
                // be Serializable or Parcelable.
                orderHolder.checkPriceListener(new OrderHolder.OnItemClickListener() {
                    @Override
                    public void onItemClick(OrderBean orderBean) {
                        Intent intent = new Intent(context, SubmitPrice2Activity.class);
                        intent.putExtra("isUpdate", true);
                        intent.putExtra("data", orderBean);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    }
                });
                orderHolder.setShowQRCode(new OrderHolder.OnItemClickListener() {
                    @Override
                    public void onItemClick(OrderBean orderBean) {
                        showQRCode.onItemClick(orderBean);
                    }
                });
                // A row tap picks the detail screen from order_state: 2 opens
                // HaveOrderDetailsActivity, 3 InServiceDetailActivity, 4 UnpaidDetailsActivity and
                // 5 NoEvaluationDetailActivity. Any other state does nothing. Each screen gets
                // only the order id, under "orderid". The index i is captured at bind time and
                // looked up in orderBeanList when the tap happens.
                orderHolder.itemView.setOnClickListener(new NoMoreClickListener() {
                    @Override
                    public void OnMoreClick(View view) {
                        switch (orderBeanList.get(i).getOrder_state()) {
                            case 2:
                                Intent intent = new Intent(context, HaveOrderDetailsActivity.class);
                                intent.putExtra("orderid", orderBeanList.get(i).getId());
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                context.startActivity(intent);
                                break;
                            case 3:
                                intent = new Intent(context, InServiceDetailActivity.class);
                                intent.putExtra("orderid", orderBeanList.get(i).getId());
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                context.startActivity(intent);
                                break;
                            case 4:
                                intent = new Intent(context, UnpaidDetailsActivity.class);
                                intent.putExtra("orderid", orderBeanList.get(i).getId());
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                context.startActivity(intent);
                                break;
                            case 5:
                                intent = new Intent(context, NoEvaluationDetailActivity.class);
                                intent.putExtra("orderid", orderBeanList.get(i).getId());
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                context.startActivity(intent);
                                break;
                        }
                    }
                });
                break;
            // Nominated rows forward only phone, navigation and complete-service actions. A row
            // tap always opens NominatedOrderDetailActivity, whatever the order state.
            case 1:
                NominatedOrderHolder nominatedOrderHolder = (NominatedOrderHolder) viewHolder;
                nominatedOrderHolder.bindHolder(orderBeanList.get(i));
                nominatedOrderHolder.setTelUserClickListener(new NominatedOrderHolder.OnItemClickListener() {
                    @Override
                    public void onItemClick(OrderBean orderBean) {
                        telUserServiceListener.onItemClick(orderBean);
                    }
                });
                nominatedOrderHolder.setStartDaoHangListener(new NominatedOrderHolder.OnItemClickListener() {
                    @Override
                    public void onItemClick(OrderBean orderBean) {
                        startDaoHangListener.onItemClick(orderBean);
                    }
                });
                nominatedOrderHolder.setCompleteServiceListener(new NominatedOrderHolder.OnItemClickListener() {
                    @Override
                    public void onItemClick(OrderBean orderBean) {
                        completeServiceListener.onItemClick(orderBean);
                    }
                });
                nominatedOrderHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, NominatedOrderDetailActivity.class);
                        intent.putExtra("orderid", orderBeanList.get(i).getId());
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    }
                });
                break;
        }
    }

    @Override
    public int getItemCount() {
        return orderBeanList == null ? 0 : orderBeanList.size();
    }

    /**
     * Each setter stores a host callback. The forwarding listeners installed in onBindViewHolder
     * read the stored callback at tap time.
     */
    public void setStartServiceClickListener(OnItemClickListener startServiceListener) {
        this.startServiceListener = startServiceListener;
    }

    public void setTelUserClickListener(OnItemClickListener telUserServiceListener) {
        this.telUserServiceListener = telUserServiceListener;
    }

    public void setStartDaoHangListener(OnItemClickListener startDaoHangListener) {
        this.startDaoHangListener = startDaoHangListener;
    }

    public void setRenewAndSubmitPriceOrderListenerListener(OnItemClickListener renewAndSubmitPriceOrderListener) {
        this.renewAndSubmitPriceOrderListener = renewAndSubmitPriceOrderListener;
    }

    public void setShowQRCode(OnItemClickListener showQRCode) {
        this.showQRCode = showQRCode;
    }

    public void setTimeEndListener(OnItemClickListener timeEndListener) {
        this.timeEndListener = timeEndListener;
    }

    public void setTelNominatedServiceListener(OnItemClickListener telNominatedServiceListener) {
        this.telNominatedServiceListener = telNominatedServiceListener;
    }

    public void setCompleteServiceListener(OnItemClickListener completeServiceListener) {
        this.completeServiceListener = completeServiceListener;
    }

    /**
     * Receives the OrderBean of the row whose control was tapped.
     */
    public interface OnItemClickListener {
        void onItemClick(OrderBean orderBean);
    }
}
