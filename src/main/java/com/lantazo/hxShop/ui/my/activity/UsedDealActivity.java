/*
 * Shows two two-column lists of second-hand goods under one SmartRefreshLayout: recommended goods
 * in useddeal_rv1 and latest goods in useddeal_rv2. The screen also has a search box, a banner
 * image and a flipping notice strip. onCreate must create MyPresenter before initView, because
 * initView ends by calling onRefresh, which requests page 1 of both lists at once. Results come
 * back through the BaseView callbacks: onSuccessOne and onSuccessTwo pass whole lists to setData,
 * onSuccessFour passes a further page to addData, and onSuccessFive fills the notice strip. The
 * page field is the only paging state, and the refresh listener, the load-more listener and error
 * all share it.
 */
package com.lantazo.hxShop.ui.my.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.lantazo.hxShop.R;
import com.lantazo.hxShop.ui.bean.PaarticularsTvBannerBean;
import com.lantazo.hxShop.ui.bean.UsedBean;
import com.lantazo.hxShop.ui.my.adapter.UsedAdapter;
import com.lantazo.hxShop.ui.my.presenter.MyPresenter;
import com.lantazo.hxShop.units.base.BaseApplication;
import com.lantazo.hxShop.units.base.BaseView;
import com.lantazo.hxShop.units.ui.ParticularsTextBanner;
import com.lantazo.hxShop.units.units.NoMoreClickListener;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import es.dmoral.toasty.Toasty;

import java.util.HashMap;
import java.util.List;

/**
 * The five BaseView type arguments fix, in order, the payloads of onSuccessOne to onSuccessFive;
 * XRecyclerView.LoadingListener supplies onRefresh and onLoadMore.
 */
public class UsedDealActivity extends AppCompatActivity implements BaseView<List<UsedBean>, List<UsedBean>,Object,List<UsedBean>,List<PaarticularsTvBannerBean>>, XRecyclerView.LoadingListener {

    private XRecyclerView useddeal_rv1;
    private XRecyclerView useddeal_rv2;
    private RelativeLayout isnull_rel1;
    private RelativeLayout isnull_rel2;
    private UsedAdapter usedAdapter_tuijian;
    private int mCount = 0;
    private UsedAdapter usedAdapter;
    private ImageView useddeal_iv_back;
    private SmartRefreshLayout used_refsesh;
    private EditText used_sousuo_text;
    private ImageView sousuo;
    private MyPresenter myPresenter;
    private ImageView useddeal_banner;
    private String souuoTitle;
    private ParticularsTextBanner useddeal_qipao;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        BaseApplication.addActivity(this);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        //状态栏颜色沉浸
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // and clear status bar translucent flag after FLAG_TRANSLUCENT_STATUS flagged
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // finally change the color
            window.setStatusBarColor(Color.TRANSPARENT);
            // LAYOUT_FULLSCREEN with LAYOUT_STABLE lets the layout extend under the now
            // transparent status bar, so the top of the screen is drawn behind it.
            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }
        // The presenter has to exist and be bound to this view before initView runs, since
        // initView's call to onRefresh uses it immediately.
        myPresenter = new MyPresenter();
        myPresenter.setView(this);
        initView();
        initListener();
        initData();
        myPresenter.getScrollBubble();

    }

    public int getLayoutId() {
        return R.layout.activity_used_deal;
    }

    public void initView() {
        isnull_rel2 = findViewById(R.id.isnull_rel2);
        isnull_rel1 = findViewById(R.id.isnull_rel1);
        useddeal_banner = findViewById(R.id.useddeal_banner);
        used_sousuo_text = findViewById(R.id.used_sousuo_text);
        useddeal_iv_back = findViewById(R.id.useddeal_iv_back);
        sousuo = findViewById(R.id.sousuo);
        useddeal_rv1 = findViewById(R.id.useddeal_rv1);
        useddeal_rv2 = findViewById(R.id.useddeal_rv2);
        used_refsesh = findViewById(R.id.used_refsesh);
        useddeal_qipao = findViewById(R.id.useddeal_qipao);
        //取消默认焦点
        used_sousuo_text.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The search box becomes focusable only once it is touched, so it does not grab
                // focus when the screen opens; returning false lets the touch reach the EditText's
                // normal handling.
                used_sousuo_text.setFocusableInTouchMode(true);
                return false;
            }
        });
        used_refsesh.setEnableRefresh(true);
        initRv();
        // XRecyclerView pull-refresh is disabled in initRv, so the first load is started by
        // calling onRefresh directly.
        onRefresh();
    }

    private void initRv() {
        //推荐商品
        StaggeredGridLayoutManager tuijianLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL) {
            @Override
            public boolean canScrollHorizontally() {
                return false;
            }
        };
        useddeal_rv1.setOverScrollMode(View.OVER_SCROLL_NEVER);
        useddeal_rv1.setItemAnimator(null);
        useddeal_rv1.setLayoutManager(tuijianLayoutManager);
        useddeal_rv1.setLoadingListener(this);
        useddeal_rv1.setHasFixedSize(true);
        // Nested scrolling is off, and the list's own pull-refresh and load-more are switched off
        // below, so paging is driven only by used_refsesh's listeners.
        useddeal_rv1.setNestedScrollingEnabled(false);
        //适配器设置
        usedAdapter_tuijian = new UsedAdapter(UsedDealActivity.this);
        useddeal_rv1.setAdapter(usedAdapter_tuijian);
        useddeal_rv1.setPullRefreshEnabled(false);
        useddeal_rv1.setLoadingMoreEnabled(false);
        //最新商品
        StaggeredGridLayoutManager UsedLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL) {
            @Override
            public boolean canScrollHorizontally() {
                return false;
            }
        };
        useddeal_rv2.setOverScrollMode(View.OVER_SCROLL_NEVER);
        useddeal_rv2.setItemAnimator(null);
        useddeal_rv2.setLayoutManager(UsedLayoutManager);
        useddeal_rv2.setLoadingListener(this);
        useddeal_rv2.setHasFixedSize(true);
        useddeal_rv2.setNestedScrollingEnabled(false);
        //适配器设置
        usedAdapter = new UsedAdapter(UsedDealActivity.this);
        useddeal_rv2.setAdapter(usedAdapter);
        useddeal_rv2.setPullRefreshEnabled(false);
        useddeal_rv2.setLoadingMoreEnabled(false);
    }

    public void initData() {

    }


    public void initListener() {
        useddeal_banner.setOnClickListener(new NoMoreClickListener() {
            @Override
            protected void OnMoreClick(View v) {
                Intent intent = new Intent(UsedDealActivity.this, ShowLongImgActivity.class);
                intent.putExtra("from", "used");
                startActivity(intent);
            }
        });
        useddeal_iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        used_sousuo_text.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Any of the send, done, next or go IME actions, or a hardware Enter key-down,
                // opens SearchActivity with the current text as "title", even an empty one;
                // returning false still lets the editor apply its default handling.
                if (actionId == EditorInfo.IME_ACTION_SEND || actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_NEXT || actionId == EditorInfo.IME_ACTION_GO || (event != null && KeyEvent.KEYCODE_ENTER == event.getKeyCode() && KeyEvent.ACTION_DOWN == event.getAction())) {
                    Intent intent = new Intent(UsedDealActivity.this, SearchActivity.class);
                    intent.putExtra("title", used_sousuo_text.getText().toString());
                    startActivity(intent);
                }
                return false;
            }
        });

        used_refsesh.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // page is advanced before the request, so after a refresh (page 1) the first
                // load-more asks for page 2 with limit 10; only the latest list is requested.
                page++;
                HashMap<String, String> joinMap = new HashMap<>();
                joinMap.put("page",page+"");
                joinMap.put("limit", "10");
                myPresenter.getLatestGoods(joinMap);
            }
        });
        used_refsesh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Pull-to-refresh restarts paging at 1 and reloads both lists with the same
                // page/limit map.
                page = 1;
                HashMap<String, String> joinMap = new HashMap<>();
                joinMap.put("page", page + "");
                joinMap.put("limit", "10");
                myPresenter.getLatestGoods(joinMap);
                myPresenter.getRecommendGoods(joinMap);

            }
        });
    }

    @Override
    public void onRefresh() {
        page = 1;
        HashMap<String, String> joinMap = new HashMap<>();
        joinMap.put("page", page + "");
        joinMap.put("limit", "10");
        myPresenter.getLatestGoods(joinMap);
        myPresenter.getRecommendGoods(joinMap);

    }

    /**
     * Left empty because load-more is disabled on both XRecyclerViews; further pages come through
     * used_refsesh instead.
     */
    @Override
    public void onLoadMore() {


    }


    /**
     * Both this and onSuccessTwo call finishRefresh, so the refresh header closes as soon as the
     * first of the two lists arrives.
     */
    @Override
    public void onSuccessOne(List<UsedBean> bean) {
        usedAdapter_tuijian.setData(bean);
        isnull_rel1.setVisibility(View.GONE);
        used_refsesh.finishRefresh(true);

    }

    @Override
    public void onSuccessTwo(List<UsedBean> bean) {
        usedAdapter.setData(bean);
        isnull_rel2.setVisibility(View.GONE);
        used_refsesh.finishRefresh(true);

    }

    @Override
    public void onSuccessThree(Object o) {

    }

    @Override
    public void tokenFailure() {

    }

    /**
     * Page of the latest list last requested: both refresh paths reset it to 1, each load-more
     * raises it before the request, and error lowers it.
     */
    private int page = 1;

    /**
     * A further page of the latest list is handed to addData, not setData, and the load-more
     * footer is closed as successful.
     */
    @Override
    public void onSuccessFour(List<UsedBean> bean) {
        usedAdapter.addData(bean);
        used_refsesh.finishLoadMore(true);
    }

    @Override
    public void onSuccessFive(List<PaarticularsTvBannerBean>banner) {

        useddeal_qipao.addNotice(banner);
        useddeal_qipao.startFlipping();
    }

    @Override
    public void error(String error) {
        // Both refresh and load-more are closed as failed because the failed request could have
        // come from either; "" + error shows the word "null" for a null message.
        Toasty.error(UsedDealActivity.this, "" + error, Toast.LENGTH_SHORT, true).show();
        // A failed load-more gives its page back, so the next one asks for it again.
        if (page > 1) page--;
        used_refsesh.finishRefresh(false);
        used_refsesh.finishLoadMore(false);
    }


}
