/*
 * Shows the shop's balance records as a paged list. initView builds the XRecyclerView and its
 * adapter, attaches this activity as the MyPresenter's view and calls onRefresh, which asks
 * getBalanceWater for page 1. Pulling down repeats that, and scrolling to the end calls onLoadMore
 * for the next page. Replies come back through onSuccessOne, which replaces the adapter's rows,
 * and onSuccessTwo, which appends them. The page field is the only paging state, and it must match
 * the last request sent.
 */
package com.lantazo.hxShop.ui.my.activity;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.lantazo.hxShop.R;
import com.lantazo.hxShop.ui.bean.BalanceWaterWaterBean;
import com.lantazo.hxShop.ui.bean.UserBean;
import com.lantazo.hxShop.ui.my.adapter.BalanceWaterAdapter;
import com.lantazo.hxShop.ui.my.presenter.MyPresenter;
import com.lantazo.hxShop.units.base.BaseActivity;
import com.lantazo.hxShop.units.base.BaseView;
import com.jcodecraeer.xrecyclerview.ProgressStyle;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import es.dmoral.toasty.Toasty;

import java.util.HashMap;
import java.util.List;

/**
 * 余额收支明细
 */
public class BalanceWaterActivity extends BaseActivity implements BaseView<List<BalanceWaterWaterBean>, List<BalanceWaterWaterBean>, Object, Object, Object>,  XRecyclerView.LoadingListener {

    private XRecyclerView balance_watere_rv;
    private RelativeLayout common_top_back;
    private TextView common_top_title;

    private MyPresenter myPresenter;
    /**
     * The number of the last page requested. It stays 0 until the first onRefresh sets it to 1,
     * and it is raised before each load-more request goes out.
     */
    private int page ;
    private BalanceWaterAdapter balanceWaterAdapter;
    @Override
    public int getLayoutId() {
        return R.layout.activity_balance_water;
    }

    /**
     * Shows the error and stops the refresh and load-more indicators.
     */
    @Override
    public void error(String msg) {
        Toasty.error(this, "" + msg, Toast.LENGTH_SHORT, true).show();
        // A failed load-more gives its page back, so the next one asks for it again.
        if (page > 1) page--;
        // Both indicators are stopped, since the error may come from either a refresh or a
        // load-more.
        balance_watere_rv.refreshComplete();
        balance_watere_rv.loadMoreComplete();
    }

    @Override
    public void initView() {
        balance_watere_rv = findViewById(R.id.balance_watere_rv);
        // The list and its adapter are set up before the presenter and the first onRefresh,
        // because the first reply is written into balanceWaterAdapter.
        initRv();
        initTitle();
        myPresenter =new MyPresenter();
        // The view is attached before onRefresh, so the first reply has a view to reach.
        myPresenter.setView(this);
        onRefresh();

    }

    @Override
    public void initData() {




    }

    @Override
    public void initListener() {

    }


    /**
     * 初始化列表
     */
    private void initRv() {

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        balance_watere_rv.setLayoutManager(linearLayoutManager);
        //下拉刷新样式
        balance_watere_rv.setRefreshProgressStyle(ProgressStyle.BallSpinFadeLoader);
        //上拉加载样式
        balance_watere_rv.setLoadingMoreProgressStyle(ProgressStyle.BallRotate);
        //是否显示上次刷新的时间
        (balance_watere_rv.getDefaultRefreshHeaderView()).setRefreshTimeVisible(true);
        //是否启用上拉加载功能
        balance_watere_rv.setLoadingMoreEnabled(true);
        // Pull-down and reaching the end of the list call back into this activity's onRefresh and
        // onLoadMore.
        balance_watere_rv.setLoadingListener(this);
        balance_watere_rv.setOverScrollMode(View.OVER_SCROLL_NEVER);
        balanceWaterAdapter =new BalanceWaterAdapter(this);
        balance_watere_rv.setAdapter(balanceWaterAdapter);


    }
    @Override
    public void onSuccessOne(List<BalanceWaterWaterBean> list) {
        // Replaces the rows, so a refresh after several loaded pages shows only the new first
        // page.
        balanceWaterAdapter.setData(list);
        balance_watere_rv.refreshComplete();
    }

    @Override
    public void onSuccessTwo(List<BalanceWaterWaterBean> list) {
        // Appends the new rows. With an empty list the rows stay as they are and only the
        // load-more indicator stops.
        balanceWaterAdapter.addData(list);
        balance_watere_rv.loadMoreComplete();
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

        // toLogin comes from BaseActivity; the page counter is left as it is.
        toLogin();

    }

    @Override
    public void onRefresh() {
        // Resets paging: after pages 1 to 4 were loaded, a pull-down sends page "1" again, and the
        // next load-more asks for 2.
        page=1;
        HashMap<String, String> map = new HashMap();
        // Concatenating with "" turns a null id or token into the text "null" rather than leaving
        // the key out.
        map.put("shop_id", "" + UserBean.getInstance().getId());
        map.put("token", "" + UserBean.getInstance().getToken());
        map.put("page", "" + page);
        myPresenter.getBalanceWater(map);
    }

    @Override
    public void onLoadMore() {

        // Raised before the map is built, so from page 1 the request sends "2", and the field
        // always equals the page just sent.
        page++;
        HashMap<String, String> map = new HashMap();
        map.put("shop_id", "" + UserBean.getInstance().getId());
        map.put("token", "" + UserBean.getInstance().getToken());
        map.put("page", "" + page);
        myPresenter.getBalanceWater(map);
    }

    private void initTitle(){
        common_top_back = findViewById(R.id.common_top_back);
        common_top_title = findViewById(R.id.common_top_title);
        common_top_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back area only closes this screen.
                finish();
            }
        });
        common_top_title.setText("收支流水");
    }
}
