/*
 * Shows a shop's list of second-hand orders in a pull-to-refresh list and lets the user act on
 * each order. When the view is built, a MessagePresenter marks the shop's purchase messages as
 * read. Each onStart creates MyPresenter if needed and reloads the first page; list results come
 * back through the BaseView callbacks. Item buttons in UsedOrderAdapter send delete,
 * refund-reminder and confirm-receipt requests through MyPresenter, or start a phone call. A
 * result in the third callback shows a toast and reloads the list.
 */
package com.lantazo.hxShop.ui.my.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.lantazo.hxShop.R;
import com.lantazo.hxShop.ui.bean.UsedGoodsBean;
import com.lantazo.hxShop.ui.bean.UserBean;
import com.lantazo.hxShop.ui.message.presenter.MessagePresenter;
import com.lantazo.hxShop.ui.my.adapter.UsedOrderAdapter;
import com.lantazo.hxShop.ui.my.presenter.MyPresenter;
import com.lantazo.hxShop.units.base.BaseActivity;
import com.lantazo.hxShop.units.base.BaseView;
import com.lantazo.hxShop.units.ui.dialog.MoreDialog;
import com.lantazo.hxShop.units.ui.dialog.OrderSignDialog;
import com.lantazo.hxShop.units.ui.dialog.PermissionDialog;
import com.jcodecraeer.xrecyclerview.ProgressStyle;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;

import es.dmoral.toasty.Toasty;

import java.util.HashMap;
import java.util.List;

/**
 * Of the five BaseView result slots, only three are handled: slot one replaces the list, slot two
 * appends to it, and slot three shows a toast and reloads. Slots four and five are ignored, and
 * LoadingListener connects the list's pull-to-refresh gesture to onRefresh.
 */
public class UsedOrderActivity extends BaseActivity implements BaseView<List<UsedGoodsBean>, List<UsedGoodsBean>, Object, Object, Object>, XRecyclerView.LoadingListener {
    private XRecyclerView used_order_rv;
    private ImageView car_img;
    private TextView car_text;
    /**
     * Nothing in this class changes page, so every request asks for page 1.
     */
    private int page = 1;
    private RelativeLayout common_top_back;
    private TextView common_top_title;
    private UsedOrderAdapter usedOrderAdapter;
    /**
     * Created in onStart rather than initView, so onRefresh and the item listeners can only run
     * once onStart has happened.
     */
    private MyPresenter myPresenter;
    private MessagePresenter messagePresenter;

    @Override
    public int getLayoutId() {
        return R.layout.activity_used_order;
    }

    @Override
    public void initView() {
        initTitle();
        used_order_rv = findViewById(R.id.used_order_rv);
        car_img = findViewById(R.id.car_img);
        car_text = findViewById(R.id.car_text);
        initRv();

        // setView(this) means the read-marking result also arrives through this activity's
        // BaseView callbacks.
        messagePresenter = new MessagePresenter();
        messagePresenter.setView(this);
        HashMap<String, String> hashMap = new HashMap<>();
        // Concatenating with "" turns the id into a String; a null value would be sent as the text
        // "null".
        hashMap.put("shop_id", "" + UserBean.getInstance().getId());
        hashMap.put("token", "" + UserBean.getInstance().getToken());
        messagePresenter.setAllShopBuyMsgRead(hashMap);

    }

    @Override
    protected void onStart() {
        super.onStart();
        // The null check keeps one presenter across repeated onStart calls, for example after
        // returning from the dialer, while onRefresh still reloads the list each time the screen
        // becomes visible.
        if (myPresenter == null) {
            myPresenter = new MyPresenter();
            myPresenter.setView(this);
        }
        onRefresh();
    }

    private void initRv() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        used_order_rv.setLayoutManager(layoutManager);
        used_order_rv.setRefreshProgressStyle(ProgressStyle.BallSpinFadeLoader);//刷新样式
        used_order_rv.setLoadingMoreProgressStyle(ProgressStyle.BallRotate);//加载样式
        used_order_rv.getDefaultRefreshHeaderView().setRefreshTimeVisible(true);//刷新时间
        used_order_rv.setLoadingListener(this);//设置事件的监听
        used_order_rv.setOverScrollMode(View.OVER_SCROLL_NEVER);//禁止下滑并有弹出的效果
        // The adapter starts empty; its item listeners are only attached in onSuccessOne, after
        // the first load succeeds.
        usedOrderAdapter = new UsedOrderAdapter(this);
        used_order_rv.setAdapter(usedOrderAdapter);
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
        common_top_title.setText("二手订单");
    }

    @Override
    public void initData() {

    }

    @Override
    public void initListener() {

    }

    /**
     * Hides the empty-state image and text, replaces the adapter's data and ends the refresh
     * spinner. It then registers the four item listeners after every successful load, each
     * receiving the clicked order's UsedGoodsBean.
     */
    @Override
    public void onSuccessOne(List<UsedGoodsBean> usedGoodsBeans) {
        car_img.setVisibility(View.GONE);
        car_text.setVisibility(View.GONE);
        usedOrderAdapter.setData(usedGoodsBeans);
        used_order_rv.refreshComplete();
        usedOrderAdapter.setMoreOrderListener(new UsedOrderAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(UsedGoodsBean model) {
                //删除订单
                MoreDialog moreDialog = new MoreDialog(UsedOrderActivity.this);
                moreDialog.setCanelListener(new MoreDialog.OnItemClickListener() {
                    @Override
                    public void onItemClick() {
                        moreDialog.dismiss();
                    }
                });
                moreDialog.setDelListener(new MoreDialog.OnItemClickListener() {
                    @Override
                    public void onItemClick() {
                        // The delete request is keyed by the order id alone, and the dialog closes
                        // as soon as the request is sent, without waiting for the result.
                        HashMap<String, String> hashMap = new HashMap<>();
                        hashMap.put("shop_id", "" + UserBean.getInstance().getId());
                        hashMap.put("token", "" + UserBean.getInstance().getToken());
                        hashMap.put("id", "" + model.getId());
                        myPresenter.deleteShopGoodsOrderById(hashMap);
                        moreDialog.dismiss();
                    }
                });
                // The title bar is removed and the window background made transparent, so only the
                // dialog's own layout is drawn; both happen before show().
                moreDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                Window window = moreDialog.getWindow();
                if (window != null) {
                    window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                }
                moreDialog.show();
            }
        });

        usedOrderAdapter.setReminderRefundOrderListener(new UsedOrderAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(UsedGoodsBean model) {
                //提醒退款
                HashMap<String, String> hashMap = new HashMap<>();
                // The refund reminder is sent right away with no confirmation step, identifying
                // the order by both its id and goods_id.
                hashMap.put("shop_id", "" + UserBean.getInstance().getId());
                hashMap.put("token", "" + UserBean.getInstance().getToken());
                hashMap.put("id", "" + model.getId());
                hashMap.put("goods_id", "" + model.getGoods_id());

                myPresenter.shopReminderRefund(hashMap);
            }
        });

        usedOrderAdapter.setTellOrderListener(new UsedOrderAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(UsedGoodsBean model) {
                //拨打电话
                toTell(model.getPhone());
            }
        });

        usedOrderAdapter.setSignOrderListener(new UsedOrderAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(UsedGoodsBean model) {
                //确认收货
                OrderSignDialog orderSignDialog = new OrderSignDialog(UsedOrderActivity.this);
                orderSignDialog.setSignClick(new OrderSignDialog.OnItemClickListener() {
                    @Override
                    public void onItemClick() {
                        // Confirm-receipt sends the same four fields as the refund reminder; it
                        // only fires from the dialog's sign button, and the other button just
                        // closes the dialog.
                        HashMap<String, String> hashMap = new HashMap<>();
                        hashMap.put("shop_id", "" + UserBean.getInstance().getId());
                        hashMap.put("token", "" + UserBean.getInstance().getToken());
                        hashMap.put("id", "" + model.getId());
                        hashMap.put("goods_id", "" + model.getGoods_id());

                        myPresenter.shopConfirmOrder(hashMap);
                        orderSignDialog.dismiss();
                    }
                });
                orderSignDialog.setNoGetClick(new OrderSignDialog.OnItemClickListener() {
                    @Override
                    public void onItemClick() {
                        orderSignDialog.dismiss();
                    }
                });
                orderSignDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                Window window = orderSignDialog.getWindow();
                if (window != null) {
                    window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                }
                orderSignDialog.show();
            }
        });
    }

    @Override
    public void onSuccessTwo(List<UsedGoodsBean> usedGoodsBeans) {
        // Adds the new orders after the existing rows instead of replacing them, then ends the
        // load-more indicator.
        usedOrderAdapter.addData(usedGoodsBeans);
        used_order_rv.loadMoreComplete();
    }

    @Override
    public void onSuccessThree(Object three) {
        // Prefixing "" prints a null result as "null". Reloading from page 1 afterwards makes the
        // list show the deleted or updated order state.
        Toasty.success(this, "" + three, Toast.LENGTH_SHORT, true).show();
        onRefresh();
    }

    @Override
    public void onSuccessFour(Object four) {

    }

    @Override
    public void onSuccessFive(Object five) {

    }

    @Override
    public void error(String error) {
        // Ends the pull-to-refresh indicator so the header doesn't keep spinning after a failed
        // request.
        Toasty.error(this, "" + error, Toast.LENGTH_SHORT, true).show();
        used_order_rv.refreshComplete();
    }

    @Override
    public void tokenFailure() {

    }


    @Override
    public void onRefresh() {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("shop_id", "" + UserBean.getInstance().getId());
        hashMap.put("token", "" + UserBean.getInstance().getToken());
        // Always requests page 1 with ten orders per page.
        hashMap.put("page", "" + page);
        hashMap.put("limit", "10");
        myPresenter.getBuyGoodsByShopId(hashMap);
    }

    @Override
    public void onLoadMore() {

    }

    /**
     * Asks for CALL_PHONE at runtime through AndPermission. If it is granted, the number is dialed
     * directly with ACTION_CALL and a tel: URI. If it is denied, a PermissionDialog offers to open
     * this app's settings page so the user can enable the permission.
     */
    private void toTell(final String phone) {
        AndPermission.with(this)
                .runtime()
                .permission(Manifest.permission.CALL_PHONE)
                .onGranted(new Action() {
                    @Override
                    public void onAction(Object data) {
                        Intent intent = new Intent(android.content.Intent.ACTION_CALL, Uri.parse("tel:" + phone));
                        // On API 23 and above, this checks the permission again and returns
                        // silently if it is missing, because starting ACTION_CALL without the
                        // permission throws a SecurityException.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            if (checkSelfPermission(Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                                return;
                            }
                        }
                        startActivity(intent);
                    }
                }).onDenied(new Action() {
            @Override
            public void onAction(Object data) {
                final PermissionDialog permissionDialog = new PermissionDialog(UsedOrderActivity.this);
                permissionDialog.setContent("需要手动开启拨打电话权限");
                permissionDialog.setCanelListener(new PermissionDialog.OnItemClickListener() {
                    @Override
                    public void onItemClick() {
                        permissionDialog.dismiss();
                    }
                });
                permissionDialog.setStartListener(new PermissionDialog.OnItemClickListener() {
                    @Override
                    public void onItemClick() {
                        // Opens the system application-details screen for the package named in
                        // this URI, where the user can grant the call permission manually.
                        Uri packageURI = Uri.parse("package:com.lantazo.hxShop");
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
                        startActivity(intent);
                        permissionDialog.dismiss();
                    }
                });
                permissionDialog.show();
            }
        }).start();
    }
}
