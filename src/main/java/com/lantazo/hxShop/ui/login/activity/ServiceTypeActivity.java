/*
 * Lets a shop pick its service categories from a two-pane list and submits the choice. initView
 * asks LoginPresenter for the category tree, and onSuccessOne fills the left list with types and
 * the right three-column grid with one type's classes, then arms the submit button. After a
 * confirm dialog, submitServiceType answers in onSuccessThree. Depending on the "from" extra,
 * onSuccessThree either reloads the shop through MyPresenter, which lands in onSuccessFour, or
 * broadcasts "User_Update" and closes. onSuccessFour saves the user to the singleton and to
 * preferences, sets the push alias and opens GuideTeachActivity.
 */
package com.lantazo.hxShop.ui.login.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;

import cn.jpush.android.api.JPushInterface;

import com.lantazo.hxShop.R;
import com.lantazo.hxShop.ui.bean.ServiceTypeBean;
import com.lantazo.hxShop.ui.bean.UserBean;
import com.lantazo.hxShop.ui.login.adapter.ServiceLeftAdapter;
import com.lantazo.hxShop.ui.login.adapter.ServiceRightAdapter;
import com.lantazo.hxShop.ui.login.presenter.LoginPresenter;
import com.lantazo.hxShop.ui.my.presenter.MyPresenter;
import com.lantazo.hxShop.units.Constants;
import com.lantazo.hxShop.units.base.BaseActivity;
import com.lantazo.hxShop.units.base.BaseApplication;
import com.lantazo.hxShop.units.base.BaseView;
import com.lantazo.hxShop.units.ui.dialog.CanelOrderDialog;
import com.lantazo.hxShop.units.units.NoMoreClickListener;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import es.dmoral.toasty.Toasty;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Both presenters are given this activity through setView, so every result this screen handles
 * comes back through these typed onSuccess callbacks or error.
 */
public class ServiceTypeActivity extends BaseActivity implements BaseView<List<ServiceTypeBean>, ServiceTypeBean.ClassesBean, Object, UserBean, Object> {
    private RelativeLayout common_top_back;
    private TextView common_top_title;
    private XRecyclerView service_left_rv, service_right_rv;
    private ServiceLeftAdapter serviceLeftAdapter;
    private ServiceRightAdapter serviceRightAdapter;
    private Button service_submit;
    private LinearLayout service_right_line;
    private int selectedPosition;
    private long startTime = 0;
    private long endTime = 0;
    private CanelOrderDialog canelOrderDialog;
    private float pressY;      //按下的y坐标
    private float moveY;  //移动的y坐标
    private boolean isclick;
    private LoginPresenter loginPresenter;
    private MyPresenter myPresenter;
    private List<ServiceTypeBean> dataType;
    /**
     * Comma-joined keys of the right adapter's selection; it is rebuilt on each submit tap and
     * read later by the dialog's confirm listener.
     */
    private String class_id = "";
    /**
     * Name of the calling screen, taken from the "from" extra. The caller must supply it, since
     * onSuccessThree calls equals on it.
     */
    private String from;

    @Override
    public int getLayoutId() {
        return R.layout.activity_service_type;
    }

    @Override
    public void initView() {
        service_right_line = findViewById(R.id.service_right_line);
        service_left_rv = findViewById(R.id.service_left_rv);
        service_right_rv = findViewById(R.id.service_right_rv);
        service_submit = findViewById(R.id.service_submit);
        initRv();
        from = getIntent().getStringExtra("from");
        loginPresenter = new LoginPresenter();
        loginPresenter.setView(this);
        Map<String, String> params = new HashMap<>();
        // The type list is requested with an empty map, without id or token; the answer arrives in
        // onSuccessOne.
        loginPresenter.getServiceType(params);
        myPresenter = new MyPresenter();
        myPresenter.setView(this);
        initTitle();
    }

    /**
     * Both lists are XRecyclerViews with pull-to-refresh and load-more switched off, so they
     * behave as plain lists: the left one is a single vertical column, the right one a vertical
     * grid of three columns.
     */
    private void initRv() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this.getApplicationContext());
        //设置RecyclerView 布局
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        service_left_rv.setLayoutManager(layoutManager);
        //设置加载时下拉时间提示是否开启
        service_left_rv.getDefaultRefreshHeaderView().setRefreshTimeVisible(true);
        //上拉加载
        service_left_rv.setLoadingMoreEnabled(false);
        //滑动到顶部是否可以下拉刷新
        service_left_rv.setPullRefreshEnabled(false);
        //滑动到边缘时不要有波纹效果
        service_left_rv.setOverScrollMode(View.OVER_SCROLL_NEVER);

        service_right_rv.setLayoutManager(new GridLayoutManager(this, 3, LinearLayoutManager.VERTICAL, false));
        service_right_rv.setLoadingMoreEnabled(false);
        service_right_rv.setPullRefreshEnabled(false);
        service_right_rv.getDefaultRefreshHeaderView().setRefreshTimeVisible(true);
        service_right_rv.setOverScrollMode(View.OVER_SCROLL_NEVER);
    }

    private void initTitle() {
        common_top_back = findViewById(R.id.common_top_back);
        common_top_title = findViewById(R.id.common_top_title);
        common_top_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ServiceTypeActivity.this.finish();
            }
        });
        common_top_title.setText("服务类型");
    }

    @Override
    public void initData() {

    }

    @Override
    public void onSuccessOne(List<ServiceTypeBean> data) {
        // The adapters are recreated on every successful load, so a selection held by an earlier
        // right adapter is not carried over.
        serviceLeftAdapter = new ServiceLeftAdapter(getApplicationContext(), data);
        service_left_rv.setAdapter(serviceLeftAdapter);
        serviceRightAdapter = new ServiceRightAdapter(getApplicationContext());
        // The right grid starts with the first type's classes; an empty list leaves it empty.
        serviceRightAdapter.setData(data.isEmpty() ? null : data.get(0).getClasses());
        service_right_rv.setAdapter(serviceRightAdapter);

        serviceLeftAdapter.setOnItemClickListener(new ServiceLeftAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // selectedPosition tracks the selected left row and is written only here.
                selectedPosition = position;
                // The listener captures data from this callback, so positions index into the list
                // that built the left adapter.
                serviceRightAdapter.setData(data.get(position).getClasses());
            }
        });
        dataType = data;


        service_submit.setOnClickListener(new NoMoreClickListener() {
            @Override
            public void OnMoreClick(View v) {
                // Reset before building, so a second tap does not append to the string from the
                // first one.
                class_id = "";
                // Each key of getList() is a chosen class id followed by a comma. Keys 3 and 7
                // give "3,7," or "7,3,", depending on the map's iteration order.
                for (Map.Entry entry : serviceRightAdapter.getList().entrySet()) {
                    class_id += (entry.getKey() + ",");
                }
                // An empty selection leaves class_id as "", so the user is asked to pick a type
                // and nothing is sent.
                if (class_id.length() == 0) {
                    Toasty.error(ServiceTypeActivity.this, "请选择服务类型", Toast.LENGTH_SHORT, true).show();
                    return;
                }
                // Drops the trailing comma, so "3,7," becomes "3,7".
                class_id = class_id.substring(0, class_id.length() - 1);
                // A new dialog is built on each tap; the field holds only the latest one so
                // onDestroy can dismiss it.
                canelOrderDialog = new CanelOrderDialog(ServiceTypeActivity.this, false);
                canelOrderDialog.setDialogText("选择服务类型后无法更改\n确定当前的选择吗?");
                canelOrderDialog.setNo_bt_Text("再看看");
                canelOrderDialog.setYes_bt_Text("确定");
                canelOrderDialog.setRed(true);
                // Only confirming sends id, token and class_id; the server's reply comes back
                // through onSuccessThree.
                canelOrderDialog.setYesListener(new CanelOrderDialog.OnItemClickListener() {
                    @Override
                    public void onItemClick() {
                        Map<String, String> params = new HashMap<>();
                        // String concatenation turns a null id or token into the text "null"
                        // rather than putting null into the map.
                        params.put("id", "" + UserBean.getInstance().getId());
                        params.put("token", "" + UserBean.getInstance().getToken());
                        params.put("class_id", "" + class_id);
                        loginPresenter.submitServiceType(params);
                    }
                });
                canelOrderDialog.setNoListener(new CanelOrderDialog.OnItemClickListener() {
                    @Override
                    public void onItemClick() {
                        canelOrderDialog.dismiss();
                    }
                });
                canelOrderDialog.show();
                logger("服务项", "" + class_id);
            }
        });
    }

    @Override
    public void onSuccessTwo(ServiceTypeBean.ClassesBean result) {

    }

    @Override
    public void onSuccessThree(Object result) {
        Toasty.success(this, "" + result, Toast.LENGTH_SHORT, true).show();
        // Callers named AuthenticationActivity or LoginActivity continue through getShopInfo into
        // onSuccessFour; any other caller gets the broadcast and this screen closes.
        if (from.equals("AuthenticationActivity") || from.equals("LoginActivity")) {
            Map<String, String> params = new HashMap<>();
            params.put("id", "" + UserBean.getInstance().getId());
            params.put("token", "" + UserBean.getInstance().getToken());
            myPresenter.getShopInfo(params);
        } else {
            Intent intent = new Intent();
            intent.setAction("User_Update");
            // Receivers registered for the "User_Update" action are notified before this screen
            // finishes.
            sendBroadcast(intent);
            finish();
        }
    }

    @Override
    public void onSuccessFour(UserBean result) {
        // A reviewed value of -1 only adds a warning toast; the user is still saved and the flow
        // still moves on to the guide screen.
        if (Integer.parseInt(result.getReviewed()) == -1) {
            Toasty.error(this, "审核未通过及时联系客服", Toast.LENGTH_SHORT, true).show();
        }
        // The singleton is replaced first, then the same user is written to preferences, and the
        // push alias is built from jmsg_name plus Constants.ENVIRONMENT.
        UserBean.setInstance(result);
        toShare(result);
        logger("userinfo", "  id：" + result.getId());
        JPushInterface.setAlias(getApplicationContext(), 0, result.getJmsg_name() + Constants.ENVIRONMENT);
        startActivity(new Intent(ServiceTypeActivity.this, GuideTeachActivity.class));
        finish();
    }

    @Override
    public void onSuccessFive(Object result) {

    }

    /**
     * Flattens the user into a string map and stores it under "userlogin"; SpActivity reads the
     * same key at launch to restore the session. Every value except income goes through string
     * concatenation, so a null field is stored as "null", while income is put as returned.
     */
    private void toShare(UserBean user) {
        Map<String, String> map = new HashMap<>();
        map.put("id", "" + user.getId());
        map.put("name", "" + user.getName());
        map.put("phone", "" + user.getPhone());
        map.put("openid", "" + user.getOpenid());
        map.put("class_id", "" + user.getClass_id());
        map.put("pwd", "" + user.getPwd());
        map.put("token", "" + user.getToken());
        map.put("cover", "" + user.getCover());
        map.put("title", "" + user.getTitle());
        map.put("nick", "" + user.getNick());
        map.put("true_name", "" + user.getTrue_name());
        map.put("id_card", "" + user.getId_card());
        map.put("gender", "" + user.getGender());
        map.put("city_id", "" + user.getCity_id());
        map.put("address", "" + user.getAddress());
        map.put("content", "" + user.getContent());
        map.put("reviewed", "" + user.getReviewed());
        map.put("reject", "" + user.getReject());
        map.put("income", user.getIncome());
        map.put("working", "" + user.getWorking());
        map.put("service_day", "" + user.getService_day());
        map.put("service_time", "" + user.getService_time());
        map.put("service_address", "" + user.getService_address());
        map.put("city", "" + user.getCity());
        map.put("latitude", "" + user.getLatitude());
        map.put("longitude", "" + user.getLongitude());
        map.put("service_range", "" + user.getService_range());
        map.put("balance", "" + user.getBalance());
        map.put("jmsg_name", "" + user.getJmsg_name());
        map.put("jmsg_pwd", "" + user.getJmsg_pwd());
        map.put("rewards", "" + user.getRewards());
        map.put("inviter", "" + user.getInviter());
        map.put("inviter_id", "" + user.getInviter_id());
        map.put("inviters", "" + user.getInviters());
        map.put("create_time", "" + user.getCreate_time());
        map.put("last_time", "" + user.getLast_time());
        map.put("status", "" + user.getStatus());
        BaseApplication.putHashMapData(ServiceTypeActivity.this, "userlogin", map);
    }

    @Override
    public void error(String error) {
        // Uses the application context, so the toast does not depend on this activity still being
        // alive.
        Toasty.error(getApplicationContext(), "" + error, Toast.LENGTH_SHORT, true).show();
    }

    @Override
    public void tokenFailure() {

    }

    @Override
    protected void onDestroy() {
        // A dialog still showing is dismissed before super.onDestroy, so its window does not
        // outlive the activity and leak.
        if (canelOrderDialog != null) {
            if (canelOrderDialog.isShowing()) {
                canelOrderDialog.dismiss();
            }
        }
        super.onDestroy();
    }

    @Override
    public void initListener() {

    }
}
