/*
 * Lists the orders requested with order_state 3, with pull-to-refresh and paging, and wires each
 * row to dial the customer or to renew or quote. The OrderPresenter is created on first use in
 * onRefresh, which onStart calls, and replies return through the BaseView callbacks: onSuccessOne
 * replaces the list, onSuccessTwo appends a page and advances page, and onSuccessThree and
 * onSuccessFour show the message and reload from page 1. Every request carries the shop id and
 * token from UserBean with a page size of 10.
 */
package com.lantazo.hxShop.ui.order.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.lantazo.hxShop.R;
import com.lantazo.hxShop.ui.bean.OrderBean;
import com.lantazo.hxShop.ui.bean.UserBean;
import com.lantazo.hxShop.ui.login.activity.LoginActivity;
import com.lantazo.hxShop.ui.order.activity.SubmitPriceActivity;
import com.lantazo.hxShop.ui.order.adapter.OrderAdapter;
import com.lantazo.hxShop.ui.order.presenter.OrderPresenter;
import com.lantazo.hxShop.units.base.BaseView;
import com.jcodecraeer.xrecyclerview.ProgressStyle;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import es.dmoral.toasty.Toasty;

import java.util.HashMap;
import java.util.List;

public class InServiceFragment extends Fragment implements XRecyclerView.LoadingListener, BaseView<List<OrderBean>,List<OrderBean>,Object,Object,Object> {
    private XRecyclerView inservice_rv;
    private OrderAdapter orderAdapter;
    /**
     * Last page loaded; reset to 1 on refresh and raised only when a load-more reply is appended.
     */
    private int page = 1;
    /**
     * Null until the first onRefresh; the renew click and onLoadMore use it afterwards.
     */
    private OrderPresenter orderPresenter;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_inservice, container, false);
        initView(view);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Reloads from page 1 each time the fragment starts, which also creates the presenter on
        // the first start.
        onRefresh();
    }

    private void initView(View view) {
        inservice_rv = view.findViewById(R.id.inservice_rv);
        // initRv creates orderAdapter, so it has to run before the listener setters.
        initRv();
        orderAdapter.setTelUserClickListener(new OrderAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(OrderBean orderBean) {
                Intent phoneIntent = new Intent(Intent.ACTION_DIAL,
                        Uri.parse("tel:" + orderBean.getPhone()));
                startActivity(phoneIntent);
            }
        });
        orderAdapter.setRenewAndSubmitPriceOrderListenerListener(new OrderAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(OrderBean orderBean) {
                // Pend_state "1" renews through the presenter; any other value opens the quote
                // screen with this order and isUpdate false.
                if (orderBean.getPend_state().equals("1")){
                    //续费
                    HashMap<String,String> map = new HashMap<>();
                    map.put("shop_id",""+UserBean.getInstance().getId());
                    map.put("token",""+UserBean.getInstance().getToken());
                    map.put("order_id",""+orderBean.getId());
                    orderPresenter.renew(map);
                }else {
                    //跳转到报价页面
                    Intent intent = new Intent(getContext(), SubmitPriceActivity.class);
                    intent.putExtra("isUpdate",false);
                    intent.putExtra("data",orderBean);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getContext().startActivity(intent);
                }
            }
        });
    }

    private void initRv() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity().getApplicationContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        inservice_rv.setLayoutManager(linearLayoutManager);
        inservice_rv.setRefreshProgressStyle(ProgressStyle.BallSpinFadeLoader);
        inservice_rv.setLoadingMoreProgressStyle(ProgressStyle.BallRotate);
        inservice_rv.getDefaultRefreshHeaderView().setRefreshTimeVisible(true);
        // Pull-down calls onRefresh and reaching the end of the list calls onLoadMore.
        inservice_rv.setLoadingListener(this);
        inservice_rv.setOverScrollMode(View.OVER_SCROLL_NEVER);
        orderAdapter = new OrderAdapter(getContext().getApplicationContext());
        inservice_rv.setAdapter(orderAdapter);
    }

    @Override
    public void onRefresh() {
        if (orderPresenter==null){
            orderPresenter = new OrderPresenter();
            orderPresenter.setView(this);
        }
        page = 1;
        HashMap<String,String> map = new HashMap<>();
        map.put("shop_id",""+ UserBean.getInstance().getId());
        map.put("token",""+UserBean.getInstance().getToken());
        map.put("page",""+page);
        map.put("size","10");
        // The order_state filter is repeated in onLoadMore, so appended pages come from the same
        // set of orders as page 1.
        map.put("order_state","3");
        orderPresenter.getOrder(map);
    }

    @Override
    public void onLoadMore() {
        // Asks for the next page. onSuccessTwo appends it and advances page, so a failed request
        // is asked again.
        HashMap<String,String> map = new HashMap<>();
        map.put("shop_id",""+UserBean.getInstance().getId());
        map.put("token",""+UserBean.getInstance().getToken());
        map.put("page",""+(page+1));
        map.put("size","10");
        map.put("order_state","3");
        orderPresenter.getOrder(map);
    }

    @Override
    public void onSuccessOne(List<OrderBean> orderBeans) {
        // Replaces the list, stops the pull indicator and broadcasts RefreshOrder_Count to any
        // receivers listening for it.
        orderAdapter.setData(orderBeans);
        inservice_rv.refreshComplete();
        Intent intent = new Intent();
        intent.setAction("RefreshOrder_Count");
        getContext().sendBroadcast(intent);
    }

    @Override
    public void onSuccessTwo(List<OrderBean> orderBeans) {
        // For example, with page 1 shown, load-more asks for page 2 and this reply sets page to 2.
        page++;
        orderAdapter.addData(orderBeans);
        inservice_rv.loadMoreComplete();
    }

    @Override
    public void onSuccessThree(Object msg) {
        Toasty.success(getContext(), ""+msg, Toast.LENGTH_SHORT, true).show();
        onRefresh();
    }

    @Override
    public void onSuccessFour(Object msg) {
        Toasty.success(getContext(), ""+msg, Toast.LENGTH_SHORT, true).show();
        // Like onSuccessThree, this shows the reply text and reloads the list from page 1.
        onRefresh();
    }

    @Override
    public void onSuccessFive(Object msg) {
    }

    @Override
    public void error(String errorMsg) {
        // A reply can arrive after the fragment has left its activity.
        if (getContext()==null) {
            return;
        }
        Toasty.error(getContext(), ""+errorMsg, Toast.LENGTH_SHORT, true).show();
        // A failed list request ends the pull or load-more too.
        inservice_rv.refreshComplete();
        inservice_rv.loadMoreComplete();
    }

    @Override
    public void tokenFailure() {
        // Once the fragment has left its activity the reply is ignored; otherwise login starts and
        // the host is finished, so back does not return here.
        if (getActivity()==null){
            return;
        }
        Intent intent = new Intent(getContext(), LoginActivity.class);
        startActivity(intent);
        getActivity().finish();
    }

    /**
     * Sets the host window's alpha, for example 0.5 to dim and 1 to restore.
     */
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams attributes = getActivity().getWindow().getAttributes();
        attributes.alpha = bgAlpha;
        getActivity().getWindow().setAttributes(attributes);
    }
}
