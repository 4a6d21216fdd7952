/*
 * Lists the shop's second-hand order messages page by page and opens the used order screen when
 * one is tapped. initView wires the title bar and list, creates a MessagePresenter with this
 * activity as its view, requests page 1 with literal values and marks all of the shop's purchase
 * messages read. Results return through BaseView: onSuccessOne replaces the adapter's data and
 * onSuccessTwo appends to it, while error undoes a page step and shows a toast. onRefresh is empty
 * and pull-to-refresh is off, so the request in initView is the only first-page load in this
 * class.
 */
package com.lantazo.hxShop.ui.message.activity;

import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lantazo.hxShop.R;
import com.lantazo.hxShop.ui.bean.MessageBean;
import com.lantazo.hxShop.ui.bean.UserBean;
import com.lantazo.hxShop.ui.message.adapter.UsedOrderMsgAdapter;
import com.lantazo.hxShop.ui.message.presenter.MessagePresenter;
import com.lantazo.hxShop.ui.my.activity.UsedOrderActivity;
import com.lantazo.hxShop.units.base.BaseActivity;
import com.lantazo.hxShop.units.base.BaseView;
import com.jcodecraeer.xrecyclerview.ProgressStyle;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import es.dmoral.toasty.Toasty;

import java.util.HashMap;
import java.util.List;

/*二手订单消息页面*/
public class UsedOrderMsgActivity extends BaseActivity implements BaseView<List<MessageBean>, List<MessageBean>, Object, Object, Object>, XRecyclerView.LoadingListener {

    private XRecyclerView used_order_rv;
    private MessagePresenter messagePresenter;
    private UsedOrderMsgAdapter usedOrderMsgAdapter;
    private TextView common_top_title;
    private RelativeLayout common_top_back;

    @Override
    public int getLayoutId() {
        return R.layout.activity_used_order_msg;
    }

    @Override
    public void initView() {
        initTitle();
        used_order_rv = findViewById(R.id.used_order_rv);
        initRv();
        messagePresenter = new MessagePresenter();
        messagePresenter.setView(this);
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("shop_id", "" + UserBean.getInstance().getId());
        hashMap.put("token", "" + UserBean.getInstance().getToken());
        hashMap.put("page", "1");
        hashMap.put("limit", "10");
        // Sent directly rather than through onRefresh, which is empty. It uses the same paging as
        // onLoadMore, page 1 and limit 10, which is why the page field starts at 1.
        messagePresenter.getMessageListByShopId(hashMap);

        HashMap<String, String> hashMap2 = new HashMap<>();
        hashMap2.put("shop_id", "" + UserBean.getInstance().getId());
        hashMap2.put("token", "" + UserBean.getInstance().getToken());
        // Carries no paging, so the read marking covers all of the shop's purchase messages, not
        // just the ten loaded above.
        messagePresenter.setAllShopBuyMsgRead(hashMap2);

    }

    @Override
    public void initData() {

    }

    @Override
    public void initListener() {

    }

    private void initRv() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getApplicationContext());
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        used_order_rv.setLayoutManager(linearLayoutManager);
        used_order_rv.setRefreshProgressStyle(ProgressStyle.BallSpinFadeLoader);
        used_order_rv.setLoadingMoreProgressStyle(ProgressStyle.BallRotate);
        used_order_rv.getDefaultRefreshHeaderView().setRefreshTimeVisible(true);
        // 刷新与加载更多监听
        used_order_rv.setLoadingListener(this);
        //关闭下拉刷新
        used_order_rv.setPullRefreshEnabled(false);
        // Turns off the edge glow shown when the list is scrolled past its ends.
        used_order_rv.setOverScrollMode(View.OVER_SCROLL_NEVER);

        usedOrderMsgAdapter = new UsedOrderMsgAdapter(this);
        used_order_rv.setAdapter(usedOrderMsgAdapter);
        usedOrderMsgAdapter.setReadListener(new UsedOrderMsgAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(MessageBean messageBean) {
                // The intent carries no extras and ignores messageBean, so every message opens the
                // same UsedOrderActivity screen with nothing from the tapped item.
                Intent intent = new Intent(UsedOrderMsgActivity.this, UsedOrderActivity.class);
                startActivity(intent);
            }
        });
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
        // The same shared title bar as the other message screens; only the text set here differs.
        common_top_title.setText("二手订单");
    }

    @Override
    public void onSuccessOne(List<MessageBean> list) {
        usedOrderMsgAdapter.setData(list);
    }

    @Override
    public void onSuccessTwo(List<MessageBean> list) {
        usedOrderMsgAdapter.addData(list);
        // Only this callback and error end the XRecyclerView loading state.
        used_order_rv.refreshComplete();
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
    public void error(String str) {
        // Worked case: the first load-more asks for page 2; if it fails, page returns to 1 and the
        // next scroll asks for 2 again. A failure of the initial request sent from initView leaves
        // page at 1, because of the guard.
        if (page > 1) {
            page--;
        }
        // Called on every failure, including the initial page-1 request, so the loading footer
        // never stays on screen after an error.
        used_order_rv.refreshComplete();
        // Prefixing with an empty string shows a null message as the text null instead of
        // throwing.
        Toasty.error(this, "" + str, Toast.LENGTH_SHORT, true).show();
    }

    @Override
    public void tokenFailure() {

    }

    /**
     * Starts at 1 to match the literal page sent in initView. The first load-more then asks for
     * page 2. A failed load-more takes it back, so that page is asked for again.
     */
    private int page = 1;

    /**
     * Left empty on purpose; pull-to-refresh is disabled in initRv, and the first page comes only
     * from the request built in initView.
     */
    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {
        // Raised before the request is built, so the map below already holds the next page number;
        // error lowers it again when the request fails.
        page++;
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("shop_id", "" + UserBean.getInstance().getId());
        hashMap.put("token", "" + UserBean.getInstance().getToken());
        hashMap.put("page", "" + page);
        hashMap.put("limit", 10 + "");
        // Same presenter call and fields as in initView; only the page value differs between the
        // first load and later ones.
        messagePresenter.getMessageListByShopId(hashMap);
    }
}
