/*
 * Shows the shop's service types as two linked lists: categories on the left, and the classes of
 * the chosen category in a three-column grid on the right. initView lays out both lists, then asks
 * LoginPresenter.getServiceType for the categories using the shop id and token. onSuccessOne
 * builds both adapters from that one response and starts the grid on the first category. Each
 * click on the left swaps the grid to the clicked category's classes. isVisBottom is a static
 * helper that reports whether a list's last item is on screen.
 */
package com.lantazo.hxShop.ui.my.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lantazo.hxShop.R;
import com.lantazo.hxShop.ui.bean.ServiceTypeBean;
import com.lantazo.hxShop.ui.bean.UserBean;
import com.lantazo.hxShop.ui.login.adapter.ServiceLeftAdapter;
import com.lantazo.hxShop.ui.login.adapter.ServiceRightAdapter;
import com.lantazo.hxShop.ui.login.presenter.LoginPresenter;
import com.lantazo.hxShop.ui.my.presenter.MyPresenter;
import com.lantazo.hxShop.units.base.BaseActivity;
import com.lantazo.hxShop.units.base.BaseView;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The five type parameters match the payloads of onSuccessOne to onSuccessFive, and only
 * onSuccessOne acts on its data here.
 */
public class ServiceLookActivity extends BaseActivity implements BaseView<List<ServiceTypeBean>,ServiceTypeBean.ClassesBean,Object,UserBean,Object> {

    private XRecyclerView service_left_rv,service_right_rv;
    private LoginPresenter loginPresenter;
    private RelativeLayout common_top_back;
    private TextView common_top_title;
    private LinearLayout service_right_line;
    private float moveY;
    private float pressY;
    private boolean isclick;
    private long startTime = 0;
    private long endTime = 0;
    private MyPresenter myPresenter;

    @Override
    public void initView() {
        service_right_line = findViewById(R.id.service_right_line);
        service_left_rv = findViewById(R.id.service_left_rv);
        service_right_rv = findViewById(R.id.service_right_rv);
        // Both lists get their layout managers before the request goes out.
        initRv();
        loginPresenter = new LoginPresenter();
        loginPresenter.setView(this);
        Map<String,String> maps = new HashMap<>();
        maps.put("shop_id",""+UserBean.getInstance().getId());
        maps.put("token",""+UserBean.getInstance().getToken());
        loginPresenter.getServiceType(maps);
        myPresenter = new MyPresenter();
        myPresenter.setView(this);
        initTitle();
    }

    private void initRv() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getApplicationContext().getApplicationContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        service_left_rv.setLayoutManager(linearLayoutManager);
        service_left_rv.getDefaultRefreshHeaderView().setRefreshTimeVisible(true);
        // The category list has neither load-more nor pull-to-refresh, so it shows exactly the
        // list it is given.
        service_left_rv.setLoadingMoreEnabled(false);
        service_left_rv.setPullRefreshEnabled(false);
        service_left_rv.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // Three columns in a vertical grid, so seven classes fill rows of 3, 3 and 1.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this,3, LinearLayoutManager.VERTICAL,false);
        service_right_rv.setLayoutManager(gridLayoutManager);
        service_right_rv.setLoadingMoreEnabled(false);
        service_right_rv.setPullRefreshEnabled(false);
        service_right_rv.getDefaultRefreshHeaderView().setRefreshTimeVisible(true);
        service_right_rv.setOverScrollMode(View.OVER_SCROLL_NEVER);
    }


    @Override
    public int getLayoutId() {
        return R.layout.activity_service_look;
    }

    private ServiceLeftAdapter serviceLeftAdapter;
    private ServiceRightAdapter serviceRightAdapter;
    @Override
    public void initListener() {

    }

    @Override
    public void initData() {

    }

    /**
     * Index of the last clicked category, recorded by the left adapter's click listener.
     */
    private int selectedPosition;
    private List<ServiceTypeBean> dataType;

    @Override
    public void onSuccessOne(List<ServiceTypeBean> data) {
         serviceLeftAdapter = new ServiceLeftAdapter(getApplicationContext(), data);
        service_left_rv.setAdapter(serviceLeftAdapter);
         serviceRightAdapter = new ServiceRightAdapter(getApplicationContext());
        // The first category is shown before any click; an empty list leaves the grid empty.
        serviceRightAdapter.setData(data.isEmpty() ? null : data.get(0).getClasses());
        serviceRightAdapter.setIsMyService(true);
        // Item checking is switched on once here and is not changed by category clicks, unlike the
        // my-service flag.
        serviceRightAdapter.setItemCheck(true);
        service_right_rv.setAdapter(serviceRightAdapter);
        serviceLeftAdapter.setOnItemClickListener(new ServiceLeftAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                selectedPosition=position;
                // data is the list from this onSuccessOne call, so a click indexes the categories
                // of the response that built the adapters.
                serviceRightAdapter.setData(data.get(position).getClasses());
                // Only position 0 is treated as the shop's own services, which matches the flag
                // set when the grid was first filled.
                if (position==0){
                    serviceRightAdapter.setIsMyService(true);
                }else {
                    serviceRightAdapter.setIsMyService(false);
                }
            }
        });

        dataType = data;
    }

    @Override
    public void onSuccessTwo(ServiceTypeBean.ClassesBean classesBeans) {

    }

    @Override
    public void onSuccessThree(Object o) {

    }

    @Override
    public void onSuccessFour(UserBean userBean) {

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



    private void initTitle() {
        common_top_back = findViewById(R.id.common_top_back);
        common_top_title = findViewById(R.id.common_top_title);
        common_top_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        common_top_title.setText("服务类型");
    }

    /**
     * Casts to LinearLayoutManager, which also covers the GridLayoutManager on the right list
     * because it extends LinearLayoutManager. Any other manager type fails the cast.
     */
    public static boolean isVisBottom(RecyclerView recyclerView){
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        //屏幕中最后一个可见子项的position
        int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
        //当前屏幕所看到的子项个数
        int visibleItemCount = layoutManager.getChildCount();
        //当前RecyclerView的所有子项个数
        int totalItemCount = layoutManager.getItemCount();
        //RecyclerView的滑动状态
        int state = recyclerView.getScrollState();
        // For example, with 12 items, a last visible position of 11 gives true and 10 gives false.
        // With no children laid out, the count test makes it false.
        if(visibleItemCount > 0 && lastVisibleItemPosition == totalItemCount - 1){
            return true;
        }else {
            return false;
        }


    }
}
