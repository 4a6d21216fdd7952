package com.lantazo.hxShop.ui;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import cn.jpush.android.api.JPushInterface;

import com.lantazo.hxShop.R;
import com.lantazo.hxShop.ui.bean.UnReadNumBean;
import com.lantazo.hxShop.ui.bean.UserBean;
import com.lantazo.hxShop.ui.bean.VersionsBean;
import com.lantazo.hxShop.ui.message.fragment.MessageFragment;
import com.lantazo.hxShop.ui.message.presenter.MessagePresenter;
import com.lantazo.hxShop.ui.my.activity.ShowLongImgActivity;
import com.lantazo.hxShop.ui.my.activity.UsedDealActivity;
import com.lantazo.hxShop.ui.my.fragment.MyFragment;
import com.lantazo.hxShop.ui.my.presenter.MyPresenter;
import com.lantazo.hxShop.ui.order.fragment.OrderFragment;
import com.lantazo.hxShop.ui.ordertaking.fragment.OrdertakingFragment;
import com.lantazo.hxShop.units.Constants;
import com.lantazo.hxShop.units.base.BaseActivity;
import com.lantazo.hxShop.units.base.BaseApplication;
import com.lantazo.hxShop.units.base.BaseView;
import com.lantazo.hxShop.units.net.IOnNetworkStateChangedListener;
import com.lantazo.hxShop.units.net.NetworkStateHelper;
import com.lantazo.hxShop.units.ui.dialog.DownloadDialog;
import com.lantazo.hxShop.units.ui.dialog.PermissionDialog;
import com.lantazo.hxShop.units.units.ButtonUtils;
import com.lantazo.hxShop.units.units.Common;
import com.lantazo.hxShop.units.units.FileUtils;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadSampleListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.orhanobut.logger.Logger;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.runtime.Permission;

import es.dmoral.toasty.Toasty;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class MainActivity extends BaseActivity implements View.OnClickListener, BaseView<VersionsBean, UnReadNumBean, Object, UserBean, Object> {

    /**
     * 接单
     * 我的订单
     * 消息
     * 我的
     */
    private RadioButton rb_orderTaking, rb_orderList, rb_messages, rb_myPage;

    private FragmentManager manager = getSupportFragmentManager();

    private OrdertakingFragment ordertakingFragment;
    private MyFragment myFragment;
    private OrderFragment orderFragment;
    private MessageFragment messageFragment;
    private Fragment currentFragment = new Fragment();

    /*****广播接收*****/
    private MyReceiver myReceiver;

    private TextView all_unread_number;

    private long mExitTime = 0;
    //是否支持角标
    boolean mIsSupportedBadge = true;

    private MyPresenter myPresenter;
    private DownloadDialog downloadDialog;
    private MessagePresenter messagePresenter;

    @Override
    public int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        messagePresenter = new MessagePresenter();
        messagePresenter.setView(this);
        if (UserBean.getInstance().getToken() == null || UserBean.getInstance().getToken().equals("") || UserBean.getInstance().getToken().equals("null")) {
            Intent intent = getBaseContext().getPackageManager().getLaunchIntentForPackage(getBaseContext().getPackageName());
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
    }

    @Override
    public void initView() {
        rb_orderTaking = findViewById(R.id.rb_orderTaking);
        rb_orderList = findViewById(R.id.rb_orderList);
        rb_messages = findViewById(R.id.rb_messages);
        rb_myPage = findViewById(R.id.rb_myPage);
        all_unread_number = findViewById(R.id.all_unread_number);
        rb_orderTaking.setOnClickListener(this);
        rb_orderList.setOnClickListener(this);
        rb_messages.setOnClickListener(this);
        rb_myPage.setOnClickListener(this);

        ordertakingFragment = new OrdertakingFragment();
        orderFragment = new OrderFragment();
        messageFragment = new MessageFragment();
        myFragment = new MyFragment();

        rb_orderTaking.setChecked(true);
        showFragment(ordertakingFragment);
    }

    @Override
    public void initListener() {
        initBroad();

        myPresenter = new MyPresenter();
        myPresenter.setView(this);
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("id", "1");
        myPresenter.getNewVersions(hashMap);

        HashMap<String, String> hashMap2 = new HashMap<>();
        hashMap2.put("id", UserBean.getInstance().getId() + "");
        hashMap2.put("token", UserBean.getInstance().getToken() + "");
        myPresenter.getShopInfo(hashMap2);

    }

    /****** 广播监听 *******/
    private void initBroad() {
        myReceiver = new MyReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("Rob_Order");
        intentFilter.addAction("New_Order");
        intentFilter.addAction("User_Update");
        intentFilter.addAction("Show_Ordertaking");
        intentFilter.addAction("Show_Inservice");
        intentFilter.addAction("Show_Unpaid");
        intentFilter.addAction("Show_NotEvaluation");
        intentFilter.addAction("Update_Location");
        intentFilter.addAction("Stop_Location");
        intentFilter.addAction("Start_Location");
        intentFilter.addAction("Show_Have");
        intentFilter.addAction("GoodsOrder_Update");
        intentFilter.addAction("RefreshOrder_Count");
        intentFilter.addAction("network_state_mainactivity");
        intentFilter.addAction("refresh_order");
        intentFilter.addAction("Show_QRCode");
        intentFilter.addAction("refresh_order_dissmis_QR");
        intentFilter.addAction("Call_Shop");
        intentFilter.addAction("Show_Order");

        ContextCompat.registerReceiver(this, myReceiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    @Override
    public void initData() {
        requestBasicPermission();

        Timer timer = new Timer();
        timer.schedule(task, 10 * 1000);

        new Thread(new Runnable() {
            @Override
            public void run() {

                if (isOnline()) {
                    logger("网络", "当前网络状态可用");
                    ordertakingFragment.initMap();
                } else {
                    logger("网络", "当前网络状态不可用");
                    Looper.prepare();
                    Toasty.warning(getApplicationContext(), "当前网络状态不可用", Toasty.LENGTH_SHORT, true).show();
                    Looper.loop();

                }
            }
        }).start();

        IOnNetworkStateChangedListener listener = new IOnNetworkStateChangedListener() {
            @Override
            public void onChangeToWifi() {
                ordertakingFragment.initMap();
            }

            @Override
            public void onChangeToMobile() {
                ordertakingFragment.initMap();
            }

            @Override
            public void onDisconnected() {
            }
        };

        NetworkStateHelper.INSTANCE.register(listener);

        String skip = getIntent().getStringExtra("skip");
        if (skip != null) {

            switch (skip) {
                case "1"://悬赏
                    Intent intent = new Intent(MainActivity.this, ShowLongImgActivity.class);
                    intent.putExtra("from", "bounty");
                    startActivity(intent);
                    break;
                case "2"://二手交易
                    startActivity(new Intent(MainActivity.this, UsedDealActivity.class));
                    break;
            }

        }
    }

    /**
     * 测试网络连接状态
     */
    private boolean isOnline() {
        try {
            URL url = new URL("https://www.shop.example");
            InputStream in = url.openStream();
            in.close();
            return true;
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    TimerTask task = new TimerTask() {
        public void run() {
            JPushInterface.setAlias(MainActivity.this.getApplicationContext(), 0, UserBean.getInstance().getJmsg_name() + Constants.ENVIRONMENT);
        }
    };

    private void showFragment(Fragment fragment) {
        if (this.currentFragment != fragment) {
            FragmentTransaction transaction = manager.beginTransaction();
            transaction.hide(this.currentFragment);
            this.currentFragment = fragment;
            if (!fragment.isAdded()) {
                transaction.add(R.id.fg_container, fragment).show(fragment).commitAllowingStateLoss();
            } else {
                transaction.show(fragment).commitAllowingStateLoss();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rb_orderTaking:
                stateColor(Color.parseColor("#ffffff"));
                showFragment(ordertakingFragment);
                ordertakingFragment.onRefresh();
                break;
            case R.id.rb_orderList:
                stateColor(Color.parseColor("#ffffff"));
                showFragment(orderFragment);
                break;
            case R.id.rb_messages:
                stateColor(Color.parseColor("#ffffff"));
                showFragment(messageFragment);
                break;
            case R.id.rb_myPage:
                if (!ButtonUtils.isFastDoubleClick(R.id.rb_myPage)) {
                    HashMap<String, String> hashMap = new HashMap<>();
                    hashMap.put("id", UserBean.getInstance().getId() + "");
                    hashMap.put("token", UserBean.getInstance().getToken() + "");
                    myPresenter.getShopInfo(hashMap);

                    myFragment.updateUnReadUsedMsg();
                }
                stateColor(Color.parseColor("#7C80E0"));
                showFragment(myFragment);
                break;
        }
    }

    /*****接收订单广播*****/
    public class MyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("Rob_Order")) {
                showFragment(orderFragment);
                rb_orderList.setChecked(true);
                orderFragment.isShowPopWindow = true;
                orderFragment.onRefresh();
            }

            if (intent.getAction().equals("Show_Order")) {
                showFragment(orderFragment);
                rb_orderList.setChecked(true);
                stateColor(Color.parseColor("#ffffff"));
                orderFragment.onRefresh();
            }

            if (intent.getAction().equals("Show_Ordertaking")) {
                showFragment(ordertakingFragment);
                rb_orderTaking.setChecked(true);
                ordertakingFragment.onRefresh();
            }

            if (intent.getAction().equals("New_Order")) {
                ordertakingFragment.onRefresh();
            }

            if (intent.getAction().equals("network_state_mainactivity")) {

            }

            if (intent.getAction().equals("refresh_order")) {
                orderFragment.onRefresh();
            }

            if (intent.getAction().equals("refresh_order_dissmis_QR")) {
                orderFragment.onRefresh();
                orderFragment.dimssQRcode();
            }

            if (intent.getAction().equals("User_Update")) {
                HashMap<String, String> hashMap2 = new HashMap<>();
                hashMap2.put("id", UserBean.getInstance().getId() + "");
                hashMap2.put("token", UserBean.getInstance().getToken() + "");
                myPresenter.getShopInfo(hashMap2);

                ordertakingFragment.onRefresh();
            }

            if (intent.getAction().equals("Call_Shop")) {
                orderFragment.onRefresh();
                if (orderFragment.mPopupWindow != null) {
                    if (orderFragment.mPopupWindow.isShowing()) {
                        orderFragment.mPopupWindow.dismiss();
                    }
                }
            }

            if (intent.getAction().equals("Stop_Location")) {
                ordertakingFragment.stopLocation();
            }

            if (intent.getAction().equals("Start_Location")) {
                ordertakingFragment.startLocation();
            }

            if (intent.getAction().equals("GoodsOrder_Update")) {
                messageFragment.onRefreshMsg();
                myFragment.updateUnReadUsedMsg();
                HashMap<String, String> hashMap = new HashMap<>();
                hashMap.put("shop_id", UserBean.getInstance().getId() + "");
                hashMap.put("token", UserBean.getInstance().getToken() + "");
                messagePresenter.getShopMessageTotal(hashMap);
            }

            if (intent.getAction().equals("RefreshOrder_Count")) {

            }


            if (intent.getAction().equals("Show_QRCode")) {
                if (intent.getStringExtra("order_number") != null && !intent.getStringExtra("order_number").equals(""))
                    orderFragment.showQRcode(intent.getStringExtra("order_number") + "");
            }
        }
    }


    @Override
    public void onSuccessOne(VersionsBean versionsBean) {

        logger("当前版本号", versionsBean.getAndroid_version().replace(".", "") + "   " + Common.getVersionCode(MainActivity.this));

        if (isNewer(versionsBean.getAndroid_version(), Common.getVersionCode(MainActivity.this))) {

            downloadDialog = new DownloadDialog(MainActivity.this);
            downloadDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

            if (versionsBean.getUpdate_mode().equals("2")) {//强制更新
                downloadDialog.setCancelable(false);
                downloadDialog.setCanceledOnTouchOutside(false);

                String[] data = versionsBean.getContent().split(",");

                List<String> list = new ArrayList<>();
                for (int i = 0; i < data.length; i++) {
                    list.add(data[i]);
                }

                downloadDialog.setUpdateDataList(list);
            }

            downloadDialog.setDownloadListener(new DownloadDialog.OnItemClickListener() {
                @Override
                public void onItemClick() {
                    AndPermission.with(MainActivity.this)
                            .runtime()
                            .permission(Permission.Group.STORAGE)
                            .onGranted(new Action<List<String>>() {
                                @Override
                                public void onAction(List<String> permissions) {
                                    String path = new FileUtils().getSDPATH();
                                    String name = "com.lantazo.hxShop/data/apk/" + Common.splitName(versionsBean.getAndroid_uri());
                                    File file = new File(path + name);
                                    if (file.exists()) {//先删除可能下载失败或者未完成的文件
                                        file.delete();
                                    }
                                    createDownloadTask(versionsBean.getAndroid_uri(), path + name, downloadDialog).start();
                                }
                            })
                            .onDenied(new Action<List<String>>() {
                                @Override
                                public void onAction(List<String> permissions) {
                                    PermissionDialog permissionDialog = new PermissionDialog(MainActivity.this);
                                    permissionDialog.setContent("建议您手动开启读写存储权限");
                                    permissionDialog.setCanelListener(new PermissionDialog.OnItemClickListener() {
                                        @Override
                                        public void onItemClick() {
                                            permissionDialog.dismiss();
                                        }
                                    });

                                    permissionDialog.setStartListener(new PermissionDialog.OnItemClickListener() {
                                        @Override
                                        public void onItemClick() {
                                            Uri packageURI = Uri.parse("package:com.lantazo.hxShop");
                                            Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
                                            startActivity(intent);
                                            permissionDialog.dismiss();
                                        }
                                    });

                                    permissionDialog.show();
                                }
                            })
                            .start();
                }
            });

            downloadDialog.show();
        }
    }

    /**
     * 逐段比较版本号："2.0" 新于 "1.10"，"1.0.0" 与 "1.0" 相同；非数字的段按文字比较
     */
    private static boolean isNewer(String server, String installed) {
        String[] a = server.split("\\."), b = installed.split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            String x = i < a.length ? a[i] : "0", y = i < b.length ? b[i] : "0";
            int c = x.matches("\\d{1,18}") && y.matches("\\d{1,18}") ? Long.compare(Long.parseLong(x), Long.parseLong(y)) : x.compareTo(y);
            if (c != 0) return c > 0;
        }
        return false;
    }

    @Override
    public void onSuccessTwo(UnReadNumBean data) {
        if (data.getTotal() > 0) {
            all_unread_number.setVisibility(View.VISIBLE);
            all_unread_number.setText(data.getTotal() + "");
        } else {
            all_unread_number.setVisibility(View.GONE);
        }
    }

    @Override
    public void onSuccessThree(Object data) {

    }

    @Override
    public void onSuccessFour(UserBean userBean) {
        UserBean.setInstance(userBean);
        toShare(userBean);
        myFragment.initData();
    }

    @Override
    public void onSuccessFive(Object data) {

    }

    @Override
    public void tokenFailure() {

    }

    @Override
    public void error(String msg) {

    }

    /**
     * 下载安装更新
     */
    private BaseDownloadTask createDownloadTask(String target, String name, DownloadDialog dialog) {
        return FileDownloader.getImpl().create(target)
                .setPath(name, false)
                .setCallbackProgressTimes(1000)
                .setMinIntervalUpdateSpeed(1000)
                .setListener(new FileDownloadSampleListener() {
                    @Override
                    protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                        super.pending(task, soFarBytes, totalBytes);
                        Logger.d("下载 pending:" + soFarBytes);
                    }

                    @Override
                    protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                        super.progress(task, soFarBytes, totalBytes);
                        dialog.setProgressValue((int) (((double) soFarBytes / (double) totalBytes) * 100));
                    }

                    @Override
                    protected void error(BaseDownloadTask task, Throwable e) {
                        super.error(task, e);
                        Logger.d("下载 error:" + e.getLocalizedMessage());
                    }

                    @Override
                    protected void connected(BaseDownloadTask task, String etag, boolean isContinue, int soFarBytes, int totalBytes) {
                        super.connected(task, etag, isContinue, soFarBytes, totalBytes);
                        Logger.d("下载 connected:");
                    }

                    @Override
                    protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                        super.paused(task, soFarBytes, totalBytes);
                        Logger.d("下载 paused:");
                    }

                    @Override
                    protected void completed(BaseDownloadTask task) {
                        super.completed(task);
                        Logger.d("下载 completed:");
                        dialog.setProgressValue(100);
                        install(name);
                    }

                    @Override
                    protected void warn(BaseDownloadTask task) {
                        super.warn(task);
                    }
                });
    }

    /**
     * 安装app
     */
    private void install(String filePath) {
        logger("更新", "开始执行安装: " + filePath);
        File file = new File(filePath);
        // 跳转到新版本应用安装页面
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // 适配安卓N私有目录授权
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            logger("更新", "版本大于 N ，开始使用 fileProvider 进行安装");

            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            Uri contentUri = FileProvider.getUriForFile(this, "com.lantazo.hxShop.fileProvider", file);
            intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
        } else {
            logger("更新", "正常进行安装");
            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        }
        startActivity(intent);
    }

    //动态申请基本权限
    public void requestBasicPermission() {
        String[] strings = {
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_PHONE_NUMBERS,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA,
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_BACKGROUND_LOCATION,
                Manifest.permission.CALL_PHONE
        };

        ActivityCompat.requestPermissions(this, strings, 178);
    }

    private void toShare(UserBean userBean) {
        Map<String, String> map = new HashMap<>();
        map.put("id", userBean.getId() + "");
        map.put("name", userBean.getName() + "");
        map.put("phone", userBean.getPhone() + "");
        map.put("openid", userBean.getOpenid() + "");
        map.put("class_id", userBean.getClass_id() + "");
        map.put("pwd", userBean.getPwd() + "");
        map.put("token", userBean.getToken() + "");
        map.put("cover", userBean.getCover() + "");
        map.put("title", userBean.getTitle() + "");
        map.put("nick", userBean.getNick() + "");
        map.put("true_name", userBean.getTrue_name() + "");
        map.put("id_card", userBean.getId_card() + "");
        map.put("gender", userBean.getGender() + "");
        map.put("income", userBean.getIncome());
        map.put("city_id", userBean.getCity_id() + "");
        map.put("address", userBean.getAddress() + "");
        map.put("content", userBean.getContent() + "");
        map.put("reviewed", userBean.getReviewed() + "");
        map.put("reject", userBean.getReject() + "");
        map.put("working", userBean.getWorking() + "");
        map.put("service_day", userBean.getService_day() + "");
        map.put("service_time", userBean.getService_time() + "");
        map.put("service_address", userBean.getService_address() + "");
        map.put("city", userBean.getCity() + "");
        map.put("latitude", userBean.getLatitude() + "");
        map.put("longitude", userBean.getLongitude() + "");
        map.put("service_range", userBean.getService_range() + "");
        map.put("balance", userBean.getBalance() + "");
        map.put("jmsg_name", userBean.getJmsg_name() + "");
        map.put("jmsg_pwd", userBean.getJmsg_pwd() + "");
        map.put("rewards", userBean.getRewards() + "");
        map.put("inviter", userBean.getInviter() + "");
        map.put("inviter_id", userBean.getInviter_id() + "");
        map.put("inviters", userBean.getInviters() + "");
        map.put("create_time", userBean.getCreate_time() + "");
        map.put("last_time", userBean.getLast_time() + "");
        map.put("status", userBean.getStatus() + "");
        BaseApplication.putHashMapData(MainActivity.this, "userlogin", map);
    }

    @Override
    protected void onStart() {
        super.onStart();

        if (messagePresenter == null) {
            messagePresenter = new MessagePresenter();
            messagePresenter.setView(this);
        }

        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("shop_id", UserBean.getInstance().getId() + "");
        hashMap.put("token", UserBean.getInstance().getToken() + "");
        messagePresenter.getShopMessageTotal(hashMap);
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(myReceiver);
        ordertakingFragment.onDestroy();
        if (downloadDialog != null) {
            if (downloadDialog.isShowing()) {
                downloadDialog.dismiss();
            }
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if ((System.currentTimeMillis() - mExitTime) > 2000) {
                Toast.makeText(this, "再按一次退出APP", Toast.LENGTH_SHORT).show();
                mExitTime = System.currentTimeMillis();
            } else {
                BaseApplication.finishAll();
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /*******华为角标*****/
    public void setBadgeNum(int num) {
        try {
            Bundle bundle = new Bundle();
            bundle.putString("package", "com.lantazo.hxShop");
            bundle.putString("class", "com.lantazo.hxShop.ui.login.activity.SpActivity");
            bundle.putInt("badgenumber", num);
            this.getContentResolver().call(Uri.parse("content://com.huawei.android.launcher.settings/badge/"), "change_badge", null, bundle);
        } catch (Exception e) {
            mIsSupportedBadge = false;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        setBadgeNum(0);
    }
}
