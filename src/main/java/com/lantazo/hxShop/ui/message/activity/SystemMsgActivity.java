/*
 * Shows the shop's system messages in a paged XRecyclerView list and marks them all read when the
 * screen opens. initView wires the title bar and list, creates a MessagePresenter with this
 * activity as its view, loads page 1 through onRefresh and then sends the mark-read request.
 * Results return through BaseView: onSuccessOne replaces the adapter's data and onSuccessTwo
 * appends to it, while error undoes a page step and shows a toast. The page field is shared by
 * onRefresh, onLoadMore and error, which keep it on the last page the user was given.
 */
package com.lantazo.hxShop.ui.message.activity;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lantazo.hxShop.R;
import com.lantazo.hxShop.ui.bean.MessageBean;
import com.lantazo.hxShop.ui.bean.UserBean;
import com.lantazo.hxShop.ui.message.adapter.SystemMsgAdapter;
import com.lantazo.hxShop.ui.message.presenter.MessagePresenter;
import com.lantazo.hxShop.units.base.BaseActivity;
import com.lantazo.hxShop.units.base.BaseView;
import com.jcodecraeer.xrecyclerview.ProgressStyle;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import es.dmoral.toasty.Toasty;

import java.util.HashMap;
import java.util.List;

/*系统消息页面*/
public class SystemMsgActivity extends BaseActivity implements XRecyclerView.LoadingListener, BaseView<List<MessageBean>, List<MessageBean>, Object, Object, Object> {

    private XRecyclerView system_rv;
    private SystemMsgAdapter systemMsgAdapter;
    private MessagePresenter messagePresenter;

    private RelativeLayout common_top_back;
    private TextView common_top_title;

    @Override
    public int getLayoutId() {
        return R.layout.activity_system_msg;
    }

    @Override
    public void initView() {
        initTitle();
        system_rv = findViewById(R.id.system_rv);
        initRv();
        messagePresenter = new MessagePresenter();
        messagePresenter.setView(this);
        // Has to come after the presenter is created and given this view, because onRefresh uses
        // messagePresenter straight away and would throw if it were still null.
        onRefresh();

        HashMap<String, String> hashMap = new HashMap<>();
        // Concatenating with an empty string turns the id and token into text; a null token would
        // be sent as the four letters null.
        hashMap.put("shop_id", "" + UserBean.getInstance().getId());
        hashMap.put("token", "" + UserBean.getInstance().getToken());
        // Only shop_id and token are sent, with no paging, so the request applies to every system
        // message of the shop and not just the first page loaded above.
        messagePresenter.setAllShopSysMsgRead(hashMap);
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
        system_rv.setLayoutManager(linearLayoutManager);
        system_rv.setRefreshProgressStyle(ProgressStyle.BallSpinFadeLoader);
        system_rv.setLoadingMoreProgressStyle(ProgressStyle.BallRotate);
        system_rv.getDefaultRefreshHeaderView().setRefreshTimeVisible(true);
        // 刷新与加载更多监听
        system_rv.setLoadingListener(this);
        //关闭下拉刷新
        system_rv.setPullRefreshEnabled(false);
        // Turns off the edge glow shown when the list is scrolled past its ends.
        system_rv.setOverScrollMode(View.OVER_SCROLL_NEVER);

        systemMsgAdapter = new SystemMsgAdapter(this);
        system_rv.setAdapter(systemMsgAdapter);
        // The listener is set but its body is empty, so tapping a system message has no effect.
        systemMsgAdapter.setReadListener(new SystemMsgAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(MessageBean messageBean) {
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
        common_top_title.setText("系统消息");
    }

    /**
     * onRefresh resets this to 1, and onLoadMore increments it before sending. The first load-more
     * therefore asks for page 2. A failed load-more takes it back, so that page is asked for again.
     */
    private int page = 1;

    @Override
    public void onRefresh() {
        page = 1;
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("shop_id", "" + UserBean.getInstance().getId());
        hashMap.put("token", "" + UserBean.getInstance().getToken());
        hashMap.put("page", "" + page);
        // Every page holds 10 items, both here and in onLoadMore, so the page number alone decides
        // which slice comes back.
        hashMap.put("limit", 10 + "");
        messagePresenter.getSysMsgListByShopId(hashMap);
    }

    @Override
    public void onLoadMore() {
        page++;
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("shop_id", "" + UserBean.getInstance().getId());
        hashMap.put("token", "" + UserBean.getInstance().getToken());
        hashMap.put("page", "" + page);
        hashMap.put("limit", 10 + "");
        messagePresenter.getSysMsgListByShopId(hashMap);
    }


    @Override
    public void onSuccessOne(List<MessageBean> list) {
        systemMsgAdapter.setData(list);
    }

    @Override
    public void onSuccessTwo(List<MessageBean> list) {
        systemMsgAdapter.addData(list);
        // refreshComplete ends XRecyclerView's loading state. Only this callback and error call it;
        // onSuccessOne does not.
        system_rv.refreshComplete();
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
        // Worked case: load-mores ask for pages 2 and 3; if page 3 fails, page drops back to 2 and
        // the next scroll asks for 3 again. A failed page-1 request leaves page at 1, because the
        // guard stops it from reaching 0.
        if (page > 1) {
            page--;
        }
        // Called on every failure, including a first-page failure where nothing was being loaded
        // more, so the list never stays stuck showing its loading footer.
        system_rv.refreshComplete();
        // Prefixing with an empty string shows a null message as the text null instead of
        // throwing.
        Toasty.error(this, "" + str, Toast.LENGTH_SHORT, true).show();
    }

    @Override
    public void tokenFailure() {

    }
}
