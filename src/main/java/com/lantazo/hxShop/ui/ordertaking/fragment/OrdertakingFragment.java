/*
 * Shows the orders a shop can grab, ten per page, and keeps the shop's current location reported
 * to the server. Pull-to-refresh and load-more build maps of shop id, token, page and size for
 * OrdertakingPresenter, whose answers return through the BaseView callbacks: onSuccessOne replaces
 * the adapter's data, onSuccessTwo appends to it, and error ends the spinners. Location runs from
 * a Baidu LocationClient to MyLocationListenner, which writes the coordinates into the static
 * Constants fields and asks the GeoCoder for an address. onGetReverseGeoCodeResult then stores
 * city, district and address in Constants and sends them through setLocation. The page counter,
 * the retry counter dingwei and those Constants fields are the state these paths share, and
 * initMap must run before a fix can reach the geocoder.
 */
package com.lantazo.hxShop.ui.ordertaking.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.OrientationHelper;

import cn.jpush.android.api.JPushInterface;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.lantazo.hxShop.R;
import com.lantazo.hxShop.ui.bean.BlackListBean;
import com.lantazo.hxShop.ui.bean.GrabOrderBean;
import com.lantazo.hxShop.ui.bean.UserBean;
import com.lantazo.hxShop.ui.login.activity.LoginActivity;
import com.lantazo.hxShop.ui.my.activity.HelpActivity;
import com.lantazo.hxShop.ui.ordertaking.adapter.OrdertakingAdapter;
import com.lantazo.hxShop.ui.ordertaking.presenter.OrdertakingPresenter;
import com.lantazo.hxShop.units.Constants;
import com.lantazo.hxShop.units.base.BaseView;
import com.lantazo.hxShop.units.ui.dialog.CanelOrderDialog;
import com.lantazo.hxShop.units.ui.dialog.PermissionDialog;
import com.lantazo.hxShop.units.ui.dialog.ProgressDialog;
import com.lantazo.hxShop.units.units.LoadDialogUtils;
import com.jcodecraeer.xrecyclerview.ProgressStyle;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.orhanobut.logger.Logger;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.runtime.Permission;

import es.dmoral.toasty.Toasty;

import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Its five BaseView result types map to onSuccessOne to onSuccessFive.
 * XRecyclerView.LoadingListener supplies onRefresh and onLoadMore, and the GeoCoder reports to
 * this fragment as its OnGetGeoCoderResultListener.
 */
public class OrdertakingFragment extends Fragment implements BaseView<List<GrabOrderBean>, List<GrabOrderBean>, Object, List<BlackListBean>, Object>, XRecyclerView.LoadingListener, OnGetGeoCoderResultListener {


    /**
     * Notice shown while the shop has stopped working; its characters 切 and 换 are made clickable
     * in initView.
     */
    private TextView ordertaking_state;

    private TextView ordertaking_now_city;

    /**
     * Shown only when the order list comes back empty while working is 1.
     */
    private ImageView ordertaking_no_order;

    private SmartRefreshLayout ordertaking_refsesh;

    private LinearLayout ordertaking_to_help;

    /**
     * Public, unlike the other views, so code outside this class that holds the fragment can reach
     * it.
     */
    public XRecyclerView ordertaking_rv;
    public ProgressDialog progressDialog;

    private OrdertakingAdapter ordertakingAdapter;
    private OrdertakingPresenter ordertakingPresenter;
    /**
     * The page number is 1-based. A refresh resets it to 1; a load-more asks for the next page and
     * onSuccessTwo adds one when it arrives. Every request asks for 10 items.
     */
    private int page = 1;

    /**
     * Loading dialog, created in initView only when working is 1, otherwise null. onSuccessOne,
     * the 5000 ms timer and onDestroy all pass it to LoadDialogUtils.closeDialog.
     */
    private Dialog dialog;
    /**
     * Created anew by each initMap call; onDestroy destroys it and sets it to null.
     */
    private GeoCoder mCoder;
    private LocationClient mLocationClient;
    /**
     * Counts confirmations of a retry dialog, and initMap reads it before the increment. Trace
     * from 0: the first yes locates and then makes it 1, the second locates and makes it 2, and
     * the third finds 2 > 1 and shows the permission dialog instead. It returns to 0 only when the
     * settings button of that dialog is tapped.
     */
    private int dingwei = 0;
    /** The retry dialog a failed fix opened last. */
    private CanelOrderDialog retryDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_ordertaking, container, false);
        initView(view);
        initDialog();
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ordertakingPresenter = new OrdertakingPresenter();
        ordertakingPresenter.setView(this);
    }


    private void initView(View view) {
        // The returned registration id is discarded.
        JPushInterface.getRegistrationID(getContext());
        ordertaking_state = view.findViewById(R.id.ordertaking_state);
        ordertaking_rv = view.findViewById(R.id.ordertaking_rv);
        ordertaking_no_order = view.findViewById(R.id.ordertaking_no_order);
        ordertaking_now_city = view.findViewById(R.id.ordertaking_now_city);
        ordertaking_refsesh = view.findViewById(R.id.ordertaking_refsesh);
        ordertaking_to_help = view.findViewById(R.id.ordertaking_to_help);
        ordertaking_refsesh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // && binds tighter than ||, so this reads as (both coordinates equal
                // Double.MIN_VALUE) or latitude is 0 or longitude is 0. For example, latitude 0
                // with longitude 116.4 still opens the dialog.
                if (Constants.nowLat == Double.MIN_VALUE && Constants.nowLon == Double.MIN_VALUE || Constants.nowLat == 0 || Constants.nowLon == 0) {
                    CanelOrderDialog relocateDialog = new CanelOrderDialog(getContext(), false);
                    relocateDialog.setCancelable(false);
                    relocateDialog.setCanceledOnTouchOutside(false);
                    relocateDialog.setDialogText("无法获取您当前定位,是否重新获取?");
                    relocateDialog.setYesListener(new CanelOrderDialog.OnItemClickListener() {
                        @Override
                        public void onItemClick() {
                            initMap();
                            // The increment follows initMap, so that call still sees the count
                            // from before this confirmation.
                            dingwei++;
                            relocateDialog.dismiss();
                        }
                    });
                    relocateDialog.setNoListener(new CanelOrderDialog.OnItemClickListener() {
                        @Override
                        public void onItemClick() {
                            relocateDialog.dismiss();
                        }
                    });

                    relocateDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    final Window window = relocateDialog.getWindow();
                    if (window != null) {
                        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    }
                    relocateDialog.show();
                    // Ends the pull animation here, because no request is sent whose answer would
                    // end it.
                    ordertaking_refsesh.finishRefresh(true);
                    return;
                }
                // A refresh always restarts at the first page, and the adapter's data is replaced
                // when onSuccessOne arrives.
                page = 1;
                HashMap<String, String> map = new HashMap<>();
                map.put("shop_id", "" + UserBean.getInstance().getId());
                map.put("token", "" + UserBean.getInstance().getToken());
                map.put("page", "" + page);
                map.put("size", "" + 10);
                ordertakingPresenter.getOrdertaking(map);
            }
        });
        ordertaking_refsesh.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                HashMap<String, String> map = new HashMap<>();
                map.put("shop_id", "" + UserBean.getInstance().getId());
                map.put("token", "" + UserBean.getInstance().getToken());
                // Asks for the page after the current one without changing page; only onSuccessTwo
                // advances it.
                map.put("page", "" + (page + 1));
                map.put("size", "" + 10);
                ordertakingPresenter.getOrdertaking(map);
            }
        });


        initRv();

        // Working 1 shows the loading dialog. Any other value stops location and shows the stopped
        // notice. On a fresh fragment there is no client yet, so stopLocation returns before
        // changing the city text.
        if (UserBean.getInstance().getWorking() == 1) {
            dialog = LoadDialogUtils.createLoadingDialog(getActivity(), "正在获取定位...");
        } else {
            stopLocation();
            ordertaking_state.setVisibility(View.VISIBLE);
        }

        // Indices 9 to 11 cover the characters 切 and 换, because the line break counts as index 7.
        // The click, size and colour spans all use that same range.
        Spannable spanText = new SpannableStringBuilder("当前已停止工作\n请切换状态开始抢单");
        spanText.setSpan(new ClickableSpan() {//设置文本的点击事件
            @Override
            public void onClick(View widget) {
                // Asks for the location permission group. If it is granted, the server is told the
                // shop works again (working 1); if it is denied, a dialog offers the app's system
                // settings page.
                AndPermission.with(getContext())
                        .runtime()
                        .permission(
                                Permission.Group.LOCATION
                        )
                        .onGranted(new Action() {
                            @Override
                            public void onAction(Object data) {

                                HashMap<String, String> map = new HashMap<>();
                                map.put("id", "" + UserBean.getInstance().getId());
                                map.put("token", "" + UserBean.getInstance().getToken());
                                map.put("working", "" + 1);
                                ordertakingPresenter.upDateWorking(map);
                            }
                        })
                        .onDenied(new Action() {
                            @Override
                            public void onAction(Object data) {
                                PermissionDialog permissionDialog = new PermissionDialog(getContext());
                                permissionDialog.setContent("建议您将定位权限设为始终允许\n并重启APP");
                                permissionDialog.setCanelListener(new PermissionDialog.OnItemClickListener() {
                                    @Override
                                    public void onItemClick() {
                                        permissionDialog.dismiss();
                                    }
                                });
                                permissionDialog.setStartListener(new PermissionDialog.OnItemClickListener() {
                                    @Override
                                    public void onItemClick() {
                                        // Builds the package URI from the fixed package name so
                                        // the system opens this app's details screen.
                                        Uri packageURI = Uri.parse("package:com.lantazo.hxShop");
                                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
                                        startActivity(intent);
                                        permissionDialog.dismiss();
                                    }
                                });
                                permissionDialog.show();
                            }
                        })
                        .start();
            }
        }, 9, 11, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        spanText.setSpan(new RelativeSizeSpan(1.6f), 9, 11, Spannable.SPAN_INCLUSIVE_INCLUSIVE);//相对大小
        spanText.setSpan(new ForegroundColorSpan(Color.parseColor("#7B7DE4")), 9, 11, Spannable.SPAN_INCLUSIVE_INCLUSIVE); //ForegroundColorSpan 字体颜色的更改
        ordertaking_state.setText(spanText);
        // Without LinkMovementMethod the ClickableSpan would not receive taps.
        ordertaking_state.setMovementMethod(LinkMovementMethod.getInstance());

        ordertaking_now_city.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Working -1 means stopped, so tapping the city does not start locating.
                if (UserBean.getInstance().getWorking() == -1) {
                    return;
                }
                initMap();
            }
        });

        ordertaking_to_help.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getContext(), HelpActivity.class));
            }
        });

        // Closes the loading dialog after 5000 ms even if no order list has arrived. A
        // java.util.TimerTask can be scheduled only once, so each new view schedules a new one.
        new Timer().schedule(new TimerTask() {
            @Override
            public void run() {
                LoadDialogUtils.closeDialog(dialog);
            }
        }, 5000);
    }

    /**
     * Public and callable before onCreate, so it makes and binds the presenter itself if needed.
     * It asks for the first ten entries of the black list, with no shop id or token.
     */
    public void getBlack() {
        if (ordertakingPresenter == null) {
            ordertakingPresenter = new OrdertakingPresenter();
            ordertakingPresenter.setView(this);
        }

        HashMap<String, String> map = new HashMap<>();
        map.put("page", "1");
        map.put("size", "10");
        ordertakingPresenter.getBlackList(map);
    }

    /**
     * 停止定位
     */
    public void stopLocation() {
        // Before any initMap there is no client to stop, and the city text is left unchanged. The
        // geocoder is not released here.
        if (mLocationClient == null) {
            return;
        }
        mLocationClient.stop();

        ordertaking_now_city.setText("休息中");
    }

    /**
     * 开始定位
     */
    public void startLocation() {
        // Needs a client from an earlier initMap. initMap then stops that client and replaces it
        // with a new one, so the start call is followed straight away by a fresh client.
        if (mLocationClient == null) {
            return;
        }
        mLocationClient.start();
        initMap();
    }

    /**
     * Each call either shows the permission dialog (once dingwei exceeds 1) or builds a new
     * client, option set, listener and geocoder. It is public and is called from the city tap,
     * both retry dialogs and startLocation.
     */
    public void initMap() {
        // A detached fragment (its MainActivity gone, its network listener still registered) has
        // no context to build a client or a dialog from.
        if (getContext() == null) {
            return;
        }
        if (dingwei > 1){
            PermissionDialog permissionDialog = new PermissionDialog(getContext());
            permissionDialog.setContent("建议您将定位权限设为始终允许\n并重启APP");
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
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
                    startActivity(intent);
                    dingwei = 0;
                    permissionDialog.dismiss();
                }
            });
            permissionDialog.show();
            Toasty.error(getContext(), "建议您手动开启定位权限,并重启APP", Toast.LENGTH_SHORT).show();
            return;
        }
        // 定位初始化. A client from an earlier call is stopped first, so that only one keeps
        // locating.
        if (mLocationClient != null) {
            mLocationClient.stop();
        }
        mLocationClient = new LocationClient(getContext().getApplicationContext());

        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true); // 打开gps
        option.setCoorType("bd09ll"); // 设置坐标类型
        // The client reports a fix about every 2000 ms. The auto-notify mode adds reports when the
        // device moves, limited by the 3000 ms and 50 m arguments.
        option.setScanSpan(2000);
        option.setLocationNotify(true);  //配合openAutoNotifyMode一起使用
        option.setOpenAutoNotifyMode(3000, 50, 3);
        mLocationClient.setLocOption(option);
        // The new listener belongs to the new client only; the stopped client keeps its own.
        MyLocationListenner myListener = new MyLocationListenner();
        mLocationClient.registerLocationListener(myListener);
        mLocationClient.start();
        mCoder = GeoCoder.newInstance();
        // Reverse geocoding answers arrive at onGetReverseGeoCodeResult in this fragment.
        mCoder.setOnGetGeoCodeResultListener(this);
    }

    /**
     * Not static, so it can read and write the fragment's retryDialog, dingwei and mCoder.
     */
    public class MyLocationListenner extends BDAbstractLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            if (location == null) {
                return;
            }
            double dLatitude = location.getLatitude();
            double dLongitude = location.getLongitude();
            // These three getters run for nothing; their values are dropped.
            location.getRadius();//获取当前位置精度
            location.getCoorType();//获取当前位置坐标类型
            location.getLocType();//获取当前位置错误码
            // The coordinates are stored before they are checked, so a failed pair of
            // Double.MIN_VALUE is stored too. The refresh listener then sees that pair and opens
            // its own retry dialog.
            Constants.nowLat = dLatitude;
            Constants.nowLon = dLongitude;
            Logger.t("当前经纬度").d("纬度:" + dLatitude + "经度：" + dLongitude);
            // Only the case where both values equal Double.MIN_VALUE counts as a failed fix here.
            // A zero coordinate still goes on to the geocoder.
            if (Constants.nowLat == Double.MIN_VALUE && Constants.nowLon == Double.MIN_VALUE) {
                // The client keeps reporting every 2 s; while a retry dialog shows, no other opens.
                if (retryDialog != null && retryDialog.isShowing()) {
                    return;
                }
                CanelOrderDialog relocateDialog = new CanelOrderDialog(getContext(), false);
                // Remembered so the next failed fix, two seconds later, finds this dialog showing
                // and returns.
                retryDialog = relocateDialog;
                relocateDialog.setCancelable(false);
                relocateDialog.setCanceledOnTouchOutside(false);
                relocateDialog.setDialogText("无法获取您当前定位,是否重新获取?");
                relocateDialog.setYesListener(new CanelOrderDialog.OnItemClickListener() {
                    @Override
                    public void onItemClick() {
                        initMap();
                        dingwei++;
                        relocateDialog.dismiss();
                    }
                });
                relocateDialog.setNoListener(new CanelOrderDialog.OnItemClickListener() {
                    @Override
                    public void onItemClick() {
                        relocateDialog.dismiss();
                    }
                });

                relocateDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                final Window window = relocateDialog.getWindow();
                if (window != null) {
                    window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                }
                relocateDialog.show();
                return;
            }
            LatLng ptCenter = new LatLng(Constants.nowLat, Constants.nowLon);
            // The geocoder answers asynchronously, so every accepted fix leads to one address
            // lookup and, through onGetReverseGeoCodeResult, one setLocation request.
            mCoder.reverseGeoCode(new ReverseGeoCodeOption()
                    .location(ptCenter));

        }
    }

    /**
     * The list's own pull refresh is turned off, so pulling is handled by the SmartRefreshLayout.
     * The list's loading listener is still this fragment, so its load-more calls onLoadMore.
     * getActivity() must be non-null because this runs inside onCreateView.
     */
    private void initRv() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity().getApplicationContext());
        layoutManager.setOrientation(OrientationHelper.VERTICAL);
        ordertaking_rv.setLayoutManager(layoutManager);
        ordertaking_rv.setRefreshProgressStyle(ProgressStyle.BallSpinFadeLoader);
        ordertaking_rv.setLoadingMoreProgressStyle(ProgressStyle.BallRotate);
        ordertaking_rv.getDefaultRefreshHeaderView().setRefreshTimeVisible(true);
        ordertaking_rv.setPullRefreshEnabled(false);
        ordertaking_rv.setLoadingListener(this);
        ordertaking_rv.setOverScrollMode(View.OVER_SCROLL_NEVER);
        ordertaking_rv.setHasFixedSize(true);
        ordertaking_rv.setNestedScrollingEnabled(false);

        // The adapter is given this fragment as well as the context.
        ordertakingAdapter = new OrdertakingAdapter(getContext(), this);
        ordertaking_rv.setAdapter(ordertakingAdapter);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }


    @Override
    public void onSuccessOne(List<GrabOrderBean> response) {
        ordertakingAdapter.setData(response);
        if (response.size() == 0) {
            if (UserBean.getInstance().getWorking() == -1) { //停止工作
                ordertaking_state.setVisibility(View.VISIBLE);
                ordertaking_no_order.setVisibility(View.GONE);
            } else if (UserBean.getInstance().getWorking() == 1) { //开始工作
                ordertaking_state.setVisibility(View.GONE);
                ordertaking_no_order.setVisibility(View.VISIBLE);
            }
        } else {
            ordertaking_state.setVisibility(View.GONE);
            ordertaking_no_order.setVisibility(View.GONE);
        }


        ordertaking_rv.refreshComplete();
        ordertaking_refsesh.finishRefresh(true);
        LoadDialogUtils.closeDialog(dialog);
    }

    @Override
    public void onSuccessTwo(List<GrabOrderBean> response) {
        // An empty page is still passed to addData. The page counter moves on only here, so a
        // failed load-more asks for the same page again.
        page++;
        if (response.size() == 0) {
            Toasty.warning(getActivity(), "暂无更多数据", Toast.LENGTH_SHORT, true).show();
        }
        ordertakingAdapter.addData(response);
        // Load-more can start from either the list or the refresh layout, so both are told it
        // finished.
        ordertaking_rv.loadMoreComplete();
        ordertaking_refsesh.finishLoadMore(true);
    }

    @Override
    public void onSuccessThree(Object response) {
        // A response equal to that exact text only reloads the list. Any other response also
        // broadcasts User_Update, restarts location and shows the response text as a toast.
        if (response.equals("保存成功")) {
            onRefresh();
        } else {
            Intent intent = new Intent();
            intent.setAction("User_Update");
            // An implicit broadcast with the action User_Update, for any receiver registered for
            // that action.
            getContext().sendBroadcast(intent);
            // This has an effect only if an earlier initMap created a client.
            startLocation();
            onRefresh();

            Toasty.success(getContext(), "" + response, Toast.LENGTH_SHORT, true).show();
        }

    }

    @Override
    public void onSuccessFour(List<BlackListBean> response) {

    }

    @Override
    public void onSuccessFive(Object response) {

    }

    @Override
    public void error(String res) {
        Toasty.error(getActivity(), "" + res, Toast.LENGTH_SHORT, true).show();
        ordertaking_rv.refreshComplete();
        ordertaking_refsesh.finishRefresh(true);
        ordertaking_refsesh.finishLoadMore(false);
    }

    @Override
    public void tokenFailure() {
        if (getActivity() == null) {
            return;
        }
        startActivity(new Intent(getContext(), LoginActivity.class));
        getActivity().finish();
    }

    @Override
    public void onRefresh() {
        if (ordertakingPresenter == null) {
            return;
        }

        page = 1;
        HashMap<String, String> map = new HashMap<>();
        map.put("shop_id", "" + UserBean.getInstance().getId());
        map.put("token", "" + UserBean.getInstance().getToken());
        map.put("page", "" + page);
        map.put("size", "" + 10);
        ordertakingPresenter.getOrdertaking(map);
    }

    @Override
    public void onLoadMore() {

        HashMap<String, String> map = new HashMap<>();
        map.put("shop_id", "" + UserBean.getInstance().getId());
        map.put("token", "" + UserBean.getInstance().getToken());
        map.put("page", "" + (page + 1));
        map.put("size", "" + 10);
        ordertakingPresenter.getOrdertaking(map);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes the loading dialog in case the 5000 ms timer has not fired yet, and releases the
        // location client and the geocoder, so that no fix or address reaches this fragment.
        LoadDialogUtils.closeDialog(dialog);
        if (mLocationClient != null) {
            mLocationClient.stop();
        }
        if (mCoder != null) {
            mCoder.destroy();
            mCoder = null;
        }
    }

    @Override
    public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {

    }

    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
        if (reverseGeoCodeResult == null || reverseGeoCodeResult.getAddressDetail() == null) return;
        Logger.t("当前城市").d("" + reverseGeoCodeResult.getAddressDetail().city);
        Logger.t("当前地址").d("" + reverseGeoCodeResult.getAddress());
        List<PoiInfo> poiList = reverseGeoCodeResult.getPoiList();
        // Logs the first nearby point of interest only when the list has one.
        if (poiList != null && !poiList.isEmpty()) {
            Logger.t("当前经纬度").d(poiList.get(0).getLocation().latitude + "" + "  " +
                    poiList.get(0).getLocation().longitude);
        }
        Constants.nowCity = reverseGeoCodeResult.getAddressDetail().city;
        Constants.nowLocationAddress = reverseGeoCodeResult.getAddress();
        Constants.nowDistrict = reverseGeoCodeResult.getAddressDetail().district;
        // String concatenation turns a null city into the text "null"; the map values below are
        // built the same way.
        ordertaking_now_city.setText("" + Constants.nowCity);

        HashMap<String, String> map = new HashMap<>();
        map.put("id", "" + UserBean.getInstance().getId());
        map.put("token", "" + UserBean.getInstance().getToken());
        map.put("latitude", "" + Constants.nowLat); //纬度
        map.put("longitude", "" + Constants.nowLon);//经度
        map.put("city", "" + Constants.nowCity); //城市
        map.put("district", "" + Constants.nowDistrict); //区县
        map.put("service_address", "" + Constants.nowLocationAddress); //服务地点
        ordertakingPresenter.setLocation(map);
    }

    /**
     * Builds the progress dialog with no title bar and a transparent window background. It is not
     * shown here; the public field lets other code show it.
     */
    private void initDialog() {
        progressDialog = new ProgressDialog(getContext());
        if (progressDialog != null) {
            progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            final Window window = progressDialog.getWindow();
            if (window != null) {
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
        }
    }
}
