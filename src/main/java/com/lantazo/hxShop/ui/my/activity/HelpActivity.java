/*
 * Shows a fixed list of help entries. initView asks MyPresenter.getHelp for entries with type "2",
 * then builds the title bar and the list. The presenter's answer reaches onSuccessOne, which hands
 * it to the adapter. Pull-to-refresh and load-more are both switched off, so that one request is
 * the only load.
 */
package com.lantazo.hxShop.ui.my.activity;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.OrientationHelper;

import com.lantazo.hxShop.R;
import com.lantazo.hxShop.ui.bean.HelpBean;
import com.lantazo.hxShop.ui.my.adapter.HelpadApater;
import com.lantazo.hxShop.ui.my.presenter.MyPresenter;
import com.lantazo.hxShop.units.base.BaseActivity;
import com.lantazo.hxShop.units.base.BaseView;
import com.jcodecraeer.xrecyclerview.ProgressStyle;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.HashMap;
import java.util.List;

public class HelpActivity extends BaseActivity implements BaseView<List<HelpBean>, Object, Object, Object, Object> {
    private RelativeLayout common_top_back;
    private TextView common_top_title;
    private XRecyclerView help_rv;
    private MyPresenter myPresenter;
    private HelpadApater helpadApater;

    @Override
    public int getLayoutId() {
        return R.layout.activity_help;
    }

    @Override
    public void initView() {
        help_rv = findViewById(R.id.help_rv);
        myPresenter = new MyPresenter();
        myPresenter.setView(this);

        // The request goes out before initRv creates helpadApater, so onSuccessOne relies on the
        // answer arriving after initView has finished.
        HashMap<String, String> map = new HashMap<>();
        // Only this type field is sent, with no shop id or token.
        map.put("type", "2");
        myPresenter.getHelp(map);

        initTitle();
        initRv();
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
        help_rv.setLayoutManager(linearLayoutManager);
        help_rv.setRefreshProgressStyle(ProgressStyle.BallSpinFadeLoader);
        help_rv.setLoadingMoreProgressStyle(ProgressStyle.BallRotate);
        help_rv.getDefaultRefreshHeaderView().setRefreshTimeVisible(true);
        // With both gestures disabled and no LoadingListener set, the XRecyclerView works as a
        // plain list with no paging.
        help_rv.setPullRefreshEnabled(false);
        help_rv.setLoadingMoreEnabled(false);
        help_rv.setOverScrollMode(View.OVER_SCROLL_NEVER);

        helpadApater = new HelpadApater(this);
        help_rv.setAdapter(helpadApater);
    }

    @Override
    public void onSuccessTwo(Object o) {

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

    private void initTitle() {
        common_top_back = findViewById(R.id.common_top_back);
        common_top_title = findViewById(R.id.common_top_title);
        common_top_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        common_top_title.setText("使用帮助");
    }

    @Override
    public void onSuccessOne(List<HelpBean> helpBeans) {
        // Replaces the adapter's list with the whole answer; nothing is appended, because there is
        // no paging.
        helpadApater.setList(helpBeans);
    }

    /**
     * Failures are ignored without a message.
     */
    @Override
    public void error(String s) {

    }

    @Override
    public void tokenFailure() {
        // A token failure hands control to the inherited toLogin.
        toLogin();
    }
}
