/*
 * Shows a paged, pull-to-refresh list of this shop's orders, requested with order_state 5 and ten
 * orders per page. Each start of the fragment and each pull reloads page 1 through OrderPresenter,
 * and scrolling to the end asks for the next page. Replies come back through the BaseView
 * callbacks: onSuccessOne replaces the list and broadcasts a count refresh, while onSuccessTwo
 * appends and advances the page counter. The page field is the state shared between requests and
 * replies. onRefresh must run before onLoadMore because it creates the presenter, and onStart sees
 * to that.
 */
package com.lantazo.hxShop.ui.order.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
 * 待评价
 */
public class NoEvaluationFragment extends Fragment implements XRecyclerView.LoadingListener, BaseView<List<OrderBean>, List<OrderBean>, Object, Object, Object> {

    private XRecyclerView                                                                                                    no_evaluation_rv;
    private OrderAdapter                                                                                                     orderAdapter;
    private OrderPresenter                                                                                                   orderPresenter;
    /**
     * Number of the last page shown in the list. onRefresh sets it back to 1, and only
     * onSuccessTwo moves it forward.
     */
    private int page = 1;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_no_evaluation, container, false);
        initView(view);
       return view ;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Reloads from page 1 every time the fragment becomes visible, for example on return from
        // another screen. This also creates the presenter before any load-more can run.
        onRefresh();
    }
    private void initView(View view) {
        no_evaluation_rv = view.findViewById(R.id.no_evaluation_rv);
        initRv();
    }

    private void initRv() {
        LinearLayoutManager manager = new LinearLayoutManager(getActivity().getApplicationContext());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        no_evaluation_rv.setLayoutManager(manager);

        no_evaluation_rv.setRefreshProgressStyle(ProgressStyle.BallSpinFadeLoader);
        no_evaluation_rv.setLoadingMoreProgressStyle(ProgressStyle.BallRotate);
        // Shows the time of the last refresh in the pull header.
        no_evaluation_rv.getDefaultRefreshHeaderView().setRefreshTimeVisible(true);
        // The fragment itself takes pull and load-more events, which arrive in onRefresh and
        // onLoadMore.
        no_evaluation_rv.setLoadingListener(this);
        // 去掉过度滚动
        no_evaluation_rv.setOverScrollMode(View.OVER_SCROLL_NEVER);

        // The adapter starts empty and is filled by onSuccessOne and onSuccessTwo.
        orderAdapter = new OrderAdapter(getContext().getApplicationContext());
        no_evaluation_rv.setAdapter(orderAdapter);
    }
    @Override
    public void onRefresh() {
        // The presenter is made once, on the first refresh, and is handed this fragment so that
        // its replies reach the callbacks below.
        if(null==orderPresenter){
            orderPresenter=new OrderPresenter();
            orderPresenter.setView(this);
        }
        // Reset before the request is sent, so the first load-more that follows asks for page 2.
        page = 1;
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("shop_id", "" + UserBean.getInstance().getId());
        map.put("token", "" + UserBean.getInstance().getToken());
        map.put("page", "" + page);
        // onLoadMore uses the same size and order_state, so that the pages it fetches continue
        // this list.
        map.put("size", "10");
        map.put("order_state", "5");
        orderPresenter.getOrder(map);
    }

    @Override
    public void onLoadMore() {
        // Asks for the page after the current one: after a refresh page is 1, so the first
        // load-more asks for page 2. page advances when it arrives, so a failed request is asked
        // again.
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("shop_id", "" + UserBean.getInstance().getId());
        map.put("token", "" + UserBean.getInstance().getToken());
        map.put("page", "" + (page + 1));
        map.put("size", "10");
        map.put("order_state", "5");
        orderPresenter.getOrder(map);
    }

    @Override
    public void onSuccessOne(List<OrderBean> orderBeans) {
        // Replaces any earlier contents and ends the pull animation.
        orderAdapter.setData(orderBeans);
        no_evaluation_rv.refreshComplete();
        // 发广播刷新订单数量
        Intent intent = new Intent();
        intent.setAction("RefreshOrder_Count");
        getContext().sendBroadcast(intent);
    }

    @Override
    public void onSuccessTwo(List<OrderBean> s) {
        // Moves forward only on a successful append. For example, the reply to the first load-more
        // turns 1 into 2, so the next load-more asks for page 3.
        page++;
        orderAdapter.addData(s);
        no_evaluation_rv.loadMoreComplete();
    }

    @Override
    public void onSuccessThree(Object ors) {

    }

    @Override
    public void onSuccessFour(Object s) {

    }

    @Override
    public void onSuccessFive(Object s) {

    }

    @Override
    public void tokenFailure() {
        // Sends the user to login and closes the host activity, unless the reply arrives after the
        // fragment has left it.
        if (getActivity() == null) {
            return;
        }
        startActivity(new Intent(getContext(), LoginActivity.class));
        getActivity().finish();
    }

    @Override
    public void error(String s) {
        // A list reply can arrive after the fragment has left its activity.
        if (getContext() == null) {
            return;
        }
        Toasty.error(getContext(), "" + s, Toast.LENGTH_SHORT, true).show();
        // A failed list request ends the pull or load-more.
        no_evaluation_rv.refreshComplete();
        no_evaluation_rv.loadMoreComplete();
    }
}
