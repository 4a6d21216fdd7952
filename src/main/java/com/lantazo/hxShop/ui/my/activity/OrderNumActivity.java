/*
 * Lists the shop's finished orders in a pull-to-refresh, load-more XRecyclerView, ten per page.
 * onRefresh, which initView also calls once, asks MyPresenter.getDoneList for page 1, and
 * onLoadMore asks for the next page. The presenter answers through onSuccessOne, which replaces
 * the list, or onSuccessTwo, which appends to it. The page counter is shared by both paths and by
 * error, which rolls it back after a failed load. A button sends the "Show_Order" broadcast action
 * and closes the screen.
 */
package com.lantazo.hxShop.ui.my.activity;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.lantazo.hxShop.R;
import com.lantazo.hxShop.ui.bean.OrderBean;
import com.lantazo.hxShop.ui.bean.UserBean;
import com.lantazo.hxShop.ui.my.adapter.OrderNumAdapter;
import com.lantazo.hxShop.ui.my.presenter.MyPresenter;
import com.lantazo.hxShop.units.base.BaseActivity;
import com.lantazo.hxShop.units.base.BaseView;
import com.jcodecraeer.xrecyclerview.ProgressStyle;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import es.dmoral.toasty.Toasty;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OrderNumActivity extends BaseActivity implements XRecyclerView.LoadingListener,BaseView<List<OrderBean>,List<OrderBean>,Object,Object,Object> {

    private RelativeLayout common_top_back;
    private TextView common_top_title;
    private XRecyclerView order_num_rv;
    private TextView order_num_nofinish;
    /**
     * Empty-state view, shown only when the first page comes back with no orders.
     */
    private LinearLayout order_num_line;

    @Override
    public void initView() {
        order_num_rv = findViewById(R.id.order_num_rv);
        order_num_nofinish = findViewById(R.id.order_num_nofinish);
        order_num_line = findViewById(R.id.order_num_line);
        initTitle();

        // initRv runs before onRefresh, so the adapter and list already exist when a response
        // reaches the success handlers.
        initRv();
        onRefresh();

    }

    private OrderNumAdapter orderNumAdapter;
    private void initRv() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        order_num_rv.setLayoutManager(linearLayoutManager);
        order_num_rv.setRefreshProgressStyle(ProgressStyle.BallSpinFadeLoader);
        order_num_rv.setLoadingMoreProgressStyle(ProgressStyle.BallRotate);
        order_num_rv.getDefaultRefreshHeaderView().setRefreshTimeVisible(true);
        order_num_rv.setLoadingListener(this);
        order_num_rv.setOverScrollMode(View.OVER_SCROLL_NEVER);
        orderNumAdapter = new OrderNumAdapter(this);
        order_num_rv.setAdapter(orderNumAdapter);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_order_num;
    }

    @Override
    public void initListener() {
        order_num_nofinish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setAction("Show_Order");
                // The broadcast carries only the action string, and this screen finishes right
                // after sending it.
                sendBroadcast(intent);
                finish();
            }
        });
    }



    @Override
    public void initData() {

    }

    private void initTitle() {
        common_top_back = findViewById(R.id.common_top_back);
        common_top_title = findViewById(R.id.common_top_title);
        common_top_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        common_top_title.setText("我的订单");
    }
    private MyPresenter myPresenter;
    private int page = 1;
    @Override
    public void onRefresh() {
        // The presenter is created lazily here because initView calls onRefresh directly.
        // onLoadMore has no such check and relies on a refresh having run first.
        if (myPresenter==null) {
            myPresenter = new MyPresenter();
            myPresenter.setView(this);
        }
        // A pull-down always restarts from the first page. For example, after pages 1 to 3 are
        // loaded, a refresh sends page=1 and onSuccessOne replaces all 30 rows with the new first
        // ten.
        page=1;
        Map<String, String> maps = new HashMap<>();
        maps.put("shop_id", "" + UserBean.getInstance().getId());
        maps.put("token", "" + UserBean.getInstance().getToken());
        maps.put("page", "" + page);
        maps.put("size", "10");
        myPresenter.getDoneList(maps);
    }

    @Override
    public void onLoadMore() {
        // The counter is raised before the request, for example from 1 to 2, so page=2 is sent.
        // error lowers it again if that request fails.
        page++;
        Map<String, String> maps = new HashMap<>();
        maps.put("shop_id", "" + UserBean.getInstance().getId());
        maps.put("token", "" + UserBean.getInstance().getToken());
        maps.put("page", "" + page);
        maps.put("size", "10");
        myPresenter.getDoneList(maps);
    }

    @Override
    public void onSuccessOne(List<OrderBean> orderBeans) {

        // An empty first page shows the empty-state view, and any rows hide it. onSuccessTwo
        // leaves this view alone, so appending rows never changes it.
        if (orderBeans.size()>0){
            order_num_line.setVisibility(View.GONE);
        }else {
            order_num_line.setVisibility(View.VISIBLE);
        }

        orderNumAdapter.setData(orderBeans);
        order_num_rv.refreshComplete();
    }

    @Override
    public void onSuccessTwo(List<OrderBean> orderBeans) {
        orderNumAdapter.addData(orderBeans);
        order_num_rv.loadMoreComplete();
    }

    @Override
    public void onSuccessThree(Object o) {

    }

    @Override
    public void onSuccessFour(Object o) {

    }

    @Override
    public void onSuccessFive(Object o) {

    }

    @Override
    public void tokenFailure() {
        toLogin();
    }

    @Override
    public void error(String eString) {
        Toasty.error(this, "" + eString, Toast.LENGTH_SHORT, true).show();
        // A failed load-more gives its page back, so the next one asks for it again.
        if (page > 1) page--;
        // Both indicators are stopped because error cannot tell whether a refresh or a load-more
        // failed.
        order_num_rv.refreshComplete();
        order_num_rv.loadMoreComplete();
    }
}
