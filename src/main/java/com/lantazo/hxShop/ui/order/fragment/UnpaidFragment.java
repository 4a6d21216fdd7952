/*
 * Shows the shop's order list for order_state "4" as a pull-to-refresh, load-more list, and lets
 * an item's phone action open the dialer. onStart calls onRefresh, which creates and binds the
 * OrderPresenter on first use and requests page 1, ten orders per page; onLoadMore asks for the
 * page after the last one loaded. The presenter routes page "1" to onSuccessOne, which replaces
 * the adapter data and broadcasts "RefreshOrder_Count". It routes later pages to onSuccessTwo,
 * which appends them and only then advances the page counter. Server errors, network failures and
 * code -1 arrive through error and tokenFailure.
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

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.lantazo.hxShop.R;
import com.lantazo.hxShop.ui.bean.OrderBean;
import com.lantazo.hxShop.ui.bean.UserBean;
import com.lantazo.hxShop.ui.login.activity.LoginActivity;
import com.lantazo.hxShop.ui.order.adapter.OrderAdapter;
import com.lantazo.hxShop.ui.order.presenter.OrderPresenter;
import com.lantazo.hxShop.units.base.BaseView;
import com.jcodecraeer.xrecyclerview.ProgressStyle;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import es.dmoral.toasty.Toasty;

import java.util.HashMap;
import java.util.List;

/**
 * Of the five BaseView slots, only the first two carry data here, both order lists; the other
 * three are typed Object and left empty.
 */
public class UnpaidFragment extends Fragment implements XRecyclerView
        .LoadingListener, BaseView<List<OrderBean>, List<OrderBean>, Object, Object, Object> {
    private OrderPresenter orderPresenter;
    private XRecyclerView unpaid_rv;
    /**
     * Holds the last page that actually arrived. onRefresh resets it to 1 and onSuccessTwo raises
     * it. For example, after a refresh it is 1, load-more asks for 2, and once page 2 arrives it
     * becomes 2, so the next load-more asks for 3.
     */
    private int page = 1;
    private OrderAdapter orderAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_unpaid, container, false);
        initView(view);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, so coming back to this fragment reloads page 1 and drops any pages
        // appended earlier.
        onRefresh();
    }

    private void initView(View view) {
        unpaid_rv = view.findViewById(R.id.unpaid_rv);
        // Must come before the listener is set, because initRv is where orderAdapter is created;
        // until then the field is null.
        initRv();

        orderAdapter.setTelUserClickListener(new OrderAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(OrderBean item) {
                // ACTION_DIAL opens the dialer with the number filled in and does not place the
                // call.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + item.getPhone()));
                startActivity(intent);
            }
        });
    }

    private void initRv() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        unpaid_rv.setLayoutManager(linearLayoutManager);
        unpaid_rv.setRefreshProgressStyle(ProgressStyle.BallSpinFadeLoader);
        unpaid_rv.setLoadingMoreProgressStyle(ProgressStyle.BallRotate);
        unpaid_rv.getDefaultRefreshHeaderView().setRefreshTimeVisible(true);
        unpaid_rv.setLoadingListener(this);
        unpaid_rv.setOverScrollMode(View.OVER_SCROLL_NEVER);
        orderAdapter = new OrderAdapter(getContext().getApplicationContext());
        unpaid_rv.setAdapter(orderAdapter);
    }

    @Override
    public void onRefresh() {
        // The presenter is only created here. onLoadMore uses it without a check and relies on
        // onStart having reached onRefresh first.
        if (orderPresenter == null) {
            orderPresenter = new OrderPresenter();
            orderPresenter.setView(this);
        }
        // Resetting to 1 makes the presenter treat the reply as a first page, so it replaces the
        // list instead of appending to it.
        page = 1;
        HashMap<String, String> params = new HashMap<>();
        params.put("shop_id", "" + UserBean.getInstance().getId());
        params.put("token", "" + UserBean.getInstance().getToken());
        params.put("page", "" + page);
        params.put("size", "10");
        params.put("order_state", "4");
        orderPresenter.getOrder(params);
    }


    @Override
    public void onLoadMore() {
        // Asks for the next page; page advances when it arrives. The presenter sends every page
        // other than "1" to onSuccessTwo, which appends.
        HashMap<String, String> params = new HashMap<>();
        params.put("shop_id", "" + UserBean.getInstance().getId());
        params.put("token", "" + UserBean.getInstance().getToken());
        params.put("page", "" + (page + 1));
        params.put("size", "10");
        params.put("order_state", "4");
        orderPresenter.getOrder(params);
    }


    @Override
    public void onSuccessOne(List<OrderBean> data) {
        // Replaces the whole list; a code 0 reply arrives here as an empty list and clears it.
        orderAdapter.setData(data);
        unpaid_rv.refreshComplete();
        Intent intent = new Intent();
        intent.setAction("RefreshOrder_Count");
        // Sent after every first-page load, including empty ones, as an app-wide broadcast with
        // this action string.
        getContext().sendBroadcast(intent);
    }

    @Override
    public void onSuccessTwo(List<OrderBean> data) {
        // The counter only moves forward once a page has arrived, so after a failed load-more the
        // next attempt asks for the same page again. An empty code 0 reply still advances it: with
        // page 2 it becomes 3.
        page++;
        orderAdapter.addData(data);
        unpaid_rv.loadMoreComplete();
    }

    @Override
    public void onSuccessThree(Object data) {

    }

    @Override
    public void onSuccessFour(Object data) {

    }

    @Override
    public void onSuccessFive(Object data) {

    }

    @Override
    public void error(String msg) {
        // A list reply can arrive after the fragment has left its activity.
        if (getContext() == null) {
            return;
        }
        Toasty.error(getContext(), "" + msg, Toast.LENGTH_SHORT, true).show();
        // A failed list request ends the pull or load-more.
        unpaid_rv.refreshComplete();
        unpaid_rv.loadMoreComplete();
    }

    @Override
    public void tokenFailure() {
        // Reached when the server answers code -1. It opens the login screen and finishes the host
        // activity, unless the reply arrives after the fragment has left it.
        if (getActivity() == null) {
            return;
        }
        startActivity(new Intent(getContext(), LoginActivity.class));
        getActivity().finish();
    }

    /**
     * Sets the host window's alpha. It needs an attached activity, because getActivity() is not
     * checked here.
     */
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        getActivity().getWindow().setAttributes(lp);
    }
}
