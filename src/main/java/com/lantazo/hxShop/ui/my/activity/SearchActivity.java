/*
 * Searches goods by title. initView sends the title passed in the "title" extra as a first query,
 * and an action or Enter key in the search field sends the typed text instead. Both go through
 * MyPresenter.getGoodsByGoodsTitle with the current page and a limit of 10. Results come back
 * through onSuccessOne, which replaces the adapter's data, or onSuccessTwo, which appends to it.
 */
package com.lantazo.hxShop.ui.my.activity;

import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.lantazo.hxShop.R;
import com.lantazo.hxShop.ui.bean.SearchBean;
import com.lantazo.hxShop.ui.my.adapter.SearchAdapter;
import com.lantazo.hxShop.ui.my.presenter.MyPresenter;
import com.lantazo.hxShop.units.base.BaseActivity;
import com.lantazo.hxShop.units.base.BaseView;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchActivity extends BaseActivity implements BaseView<List<SearchBean>,List<SearchBean>,Object,Object,Object>, XRecyclerView.LoadingListener {
    private ImageView search_sosuo;
    private EditText useddeal_et_search;

    private XRecyclerView search_rv;
    private SearchAdapter searchAdapter;
    private int page = 1;
    private MyPresenter myPresenter;
    private String souuoTitle;

    @Override
    public void initView() {
        search_rv = findViewById(R.id.search_rv);
        search_sosuo = findViewById(R.id.search_sosuo);
        useddeal_et_search = findViewById(R.id.useddeal_et_search);
        // If the extra is missing, this is null, and the concatenation below sends the text "null"
        // as the title.
        souuoTitle = getIntent().getStringExtra("title");

        myPresenter = new MyPresenter();
        myPresenter.setView(this);
        Map<String,String> maps = new HashMap<>();
        maps.put("page",""+page);
        maps.put("limit","10");
        maps.put("title",""+souuoTitle);
        myPresenter.getGoodsByGoodsTitle(maps);
        initRv();
    }

    private void initRv() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false){
            @Override
            public boolean canScrollHorizontally() {
                return false;
            }
        };
        search_rv.setOverScrollMode(View.OVER_SCROLL_NEVER);
        search_rv.setLayoutManager(linearLayoutManager);
        search_rv.setLoadingListener(this);
        // Only pull-to-refresh is turned off; load-more stays on and calls onLoadMore.
        search_rv.setPullRefreshEnabled(false);
        searchAdapter = new SearchAdapter(this);
        search_rv.setAdapter(searchAdapter);
    }


    @Override
    public int getLayoutId() {
        return R.layout.activity_search;
    }

    @Override
    public void initListener() {
        useddeal_et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // A search starts on the send, done, next or go actions, or on an Enter key-down
                // event. An Enter key-up does not match, so one key press sends one request.
                if (actionId == EditorInfo.IME_ACTION_SEND || actionId == EditorInfo.IME_ACTION_DONE ||
                        actionId == EditorInfo.IME_ACTION_NEXT || actionId==EditorInfo.IME_ACTION_GO||
                        (event != null && KeyEvent.KEYCODE_ENTER == event.getKeyCode()
                                && event.getAction() == KeyEvent.ACTION_DOWN)) {
                    Map<String,String> maps = new HashMap<>();
                    maps.put("page",""+page);
                    maps.put("limit","10");
                    // getText returns an Editable, and the concatenation turns its current
                    // contents into the title string.
                    maps.put("title",""+useddeal_et_search.getText());
                    myPresenter.getGoodsByGoodsTitle(maps);
                }
                // Returning false leaves the event unconsumed, so the editor's own handling of the
                // action still runs.
                return false;
            }
        });
        search_sosuo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This control only closes the screen.
                finish();
            }
        });
    }

    @Override
    public void initData() {

    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {

    }

    @Override
    public void onSuccessOne(List<SearchBean> searchBeans) {

        searchAdapter.setData(searchBeans);
    }

    @Override
    public void onSuccessTwo(List<SearchBean> searchBeanList) {

        searchAdapter.addData(searchBeanList);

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

    }

    @Override
    public void error(String eString) {

    }
}
