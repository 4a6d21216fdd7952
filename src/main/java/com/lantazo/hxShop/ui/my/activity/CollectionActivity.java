/*
 * Shows the shop's paid orders as a paged vertical list with pull-to-refresh and load-more. The
 * two XRecyclerView gestures call onRefresh and onLoadMore, and each sends the shop id, token,
 * page and page size to MyPresenter.getPaidList. Results come back through the BaseView callbacks:
 * onSuccessOne replaces the adapter's rows and onSuccessTwo appends them. The page field is the
 * shared cursor: refresh resets it to 1, load-more advances it and error winds it back.
 */
package com.lantazo.hxShop.ui.my.activity;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.OrientationHelper;

import com.lantazo.hxShop.R;
import com.lantazo.hxShop.ui.bean.OrderBean;
import com.lantazo.hxShop.ui.bean.UserBean;
import com.lantazo.hxShop.ui.my.adapter.CollectionAdapter;
import com.lantazo.hxShop.ui.my.presenter.MyPresenter;
import com.lantazo.hxShop.units.base.BaseActivity;
import com.lantazo.hxShop.units.base.BaseView;
import com.jcodecraeer.xrecyclerview.ProgressStyle;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import es.dmoral.toasty.Toasty;

import java.util.HashMap;
import java.util.List;

public class CollectionActivity extends BaseActivity implements XRecyclerView.LoadingListener,
        BaseView<List<OrderBean>, List<OrderBean>, Object, Object, Object> {
    private RelativeLayout common_top_back;
    private TextView common_top_title;
    private XRecyclerView collection_rv;
    private CollectionAdapter collectionAdapter;
    private MyPresenter myPresenter;
    /**
     * Next page number to request; it starts at 1, and only load-more moves it higher.
     */
    private int page = 1;

    @Override
    public int getLayoutId() {
        return R.layout.activity_collection;
    }

    @Override
    public void initView() {
        collection_rv = findViewById(R.id.collection_rv);
        myPresenter = new MyPresenter();
        myPresenter.setView(this);
        initTitle();
        initRv();
        // Runs after initRv so the adapter exists before any result reaches onSuccessOne or
        // onSuccessTwo; this first request loads page 1 when the screen opens.
        onRefresh();
    }

    @Override
    public void initListener() {

    }

    @Override
    public void initData() {

    }

    private void initRv() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getApplicationContext());
        linearLayoutManager.setOrientation(OrientationHelper.VERTICAL);
        collection_rv.setLayoutManager(linearLayoutManager);
        collection_rv.setRefreshProgressStyle(ProgressStyle.BallSpinFadeLoader);
        collection_rv.setLoadingMoreProgressStyle(ProgressStyle.BallRotate);
        collection_rv.getDefaultRefreshHeaderView().setRefreshTimeVisible(true);
        // Routes the pull-down and scroll-to-bottom gestures to this activity's onRefresh and
        // onLoadMore.
        collection_rv.setLoadingListener(this);
        collection_rv.setOverScrollMode(View.OVER_SCROLL_NEVER);

        collectionAdapter = new CollectionAdapter(this);
        collection_rv.setAdapter(collectionAdapter);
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
        common_top_title.setText("收款订单");
    }

    @Override
    public void onRefresh() {
        // Starting over from the first page means the next load-more asks for page 2.
        page = 1;
        HashMap<String, String> map = new HashMap<>();
        map.put("shop_id", "" + UserBean.getInstance().getId());
        map.put("token", "" + UserBean.getInstance().getToken());
        map.put("page", "" + page);
        map.put("size", "10");
        myPresenter.getPaidList(map);
    }

    @Override
    public void onLoadMore() {
        // Advances before building the request, so after a refresh the first load-more sends page
        // 2 and the next one sends page 3.
        page++;
        HashMap<String, String> map = new HashMap<>();
        map.put("shop_id", "" + UserBean.getInstance().getId());
        map.put("token", "" + UserBean.getInstance().getToken());
        map.put("page", "" + page);
        map.put("size", "10");
        myPresenter.getPaidList(map);
    }

    @Override
    public void onSuccessOne(List<OrderBean> orderBeans) {
        // Replaces every row with the new page and stops the pull-down spinner.
        collectionAdapter.setData(orderBeans);
        collection_rv.refreshComplete();
    }

    @Override
    public void onSuccessTwo(List<OrderBean> orderBeans) {
        // Keeps the earlier rows, adds the next page after them and stops the footer spinner.
        collectionAdapter.addData(orderBeans);
        collection_rv.loadMoreComplete();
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
    public void error(String s) {
        Toasty.error(this, "" + s, Toast.LENGTH_SHORT, true).show();
        // A failed load-more gives its page back, so the next one asks for it again.
        if (page > 1) page--;
        // Both spinners are stopped because the failure may belong to either gesture. For example,
        // a failed request for page 3 leaves page at 2, so the next load-more sends 3 again; a
        // failed refresh leaves page at 1.
        collection_rv.refreshComplete();
        collection_rv.loadMoreComplete();
    }

    @Override
    public void tokenFailure() {
        // A token failure hands control to the inherited toLogin instead of showing a toast.
        toLogin();
    }
}
