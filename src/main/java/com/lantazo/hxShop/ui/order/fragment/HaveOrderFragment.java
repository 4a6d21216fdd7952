/*
 * Shows a pageable, pull-to-refresh list of the shop's orders and wires each row's buttons to
 * navigation, starting service, dialing the customer, and renewing or quoting. Requests go through
 * an OrderPresenter that onRefresh creates on first use, and replies come back through the
 * BaseView callbacks: onSuccessOne replaces the list, onSuccessTwo appends a page and advances the
 * page counter, and onSuccessThree plays a sound and reloads. Every list request carries the shop
 * id and token from UserBean, the page and a size of 10. The navigation and contact popups dim the
 * activity window through backgroundAlpha, and their dismiss listeners restore it.
 */
package com.lantazo.hxShop.ui.order.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.lantazo.hxShop.R;
import com.lantazo.hxShop.ui.bean.OrderBean;
import com.lantazo.hxShop.ui.bean.UserBean;
import com.lantazo.hxShop.ui.login.activity.LoginActivity;
import com.lantazo.hxShop.ui.order.activity.SubmitPriceActivity;
import com.lantazo.hxShop.ui.order.adapter.OrderAdapter;
import com.lantazo.hxShop.ui.order.presenter.OrderPresenter;
import com.lantazo.hxShop.units.Constants;
import com.lantazo.hxShop.units.base.BaseView;
import com.lantazo.hxShop.units.units.Common;
import com.jcodecraeer.xrecyclerview.ProgressStyle;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import es.dmoral.toasty.Toasty;

import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.List;

/**
 * The two list slots of BaseView carry the order lists for onSuccessOne and onSuccessTwo, and the
 * three Object slots carry the messages for the remaining success callbacks.
 */
public class HaveOrderFragment extends Fragment implements XRecyclerView.LoadingListener, BaseView<List<OrderBean>, List<OrderBean>, Object, Object, Object> {
    private XRecyclerView have_order_rv;
    private OrderAdapter orderAdapter;
    /**
     * Last page loaded into the list, counted from 1; onRefresh resets it to 1 and onSuccessTwo
     * raises it by one, so after one load-more reply it is 2 and onLoadMore next asks for page 3.
     */
    private int page = 1;
    /**
     * Stays null until the first onRefresh, which onStart calls; the row listeners and onLoadMore
     * use it afterwards and expect it to exist by then.
     */
    private OrderPresenter orderPresenter;
    /**
     * Holds whichever popup was built last, navigation or contact; each show method overwrites it,
     * and the cancel buttons and onStart dismiss through it.
     */
    private PopupWindow mPopupWindow;
    /**
     * Time in milliseconds of the last out-of-range sound; 0 means no sound has played yet.
     */
    private long lastTime;
    private MediaPlayer mPlayer;
    /**
     * When true, the next onSuccessOne with a non-empty list shows the contact popup for the first
     * order and clears the flag; it is set from outside through setShowPopWindow.
     */
    private boolean isShowPopWindow = false;

    public boolean isShowPopWindow() {
        return isShowPopWindow;
    }

    public void setShowPopWindow(boolean showPopWindow) {
        isShowPopWindow = showPopWindow;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_have_order, container, false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        have_order_rv = view.findViewById(R.id.have_order_rv);
        // Must run before the listener setters below, because initRv is where orderAdapter is
        // created.
        initRv();
        orderAdapter.setStartDaoHangListener(new OrderAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(OrderBean orderBean) {
                // The order's latitude, longitude and address go to the popup as the stored
                // strings; only the second map button parses them as numbers.
                showPopwindow(orderBean.getLatitude(), orderBean.getLongitude(), orderBean.getAddress());
                // Dims the activity to half opacity; the popup's dismiss listener sets it back to
                // 1.
                backgroundAlpha(0.5f);
            }
        });
        orderAdapter.setStartServiceClickListener(new OrderAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(OrderBean orderBean) {
                //判断是否可以开始服务,如果成功走订单开始服务接口。
                double distance = DistanceUtil.getDistance(new LatLng(Constants.nowLat, Constants.nowLon),
                        new LatLng(Double.parseDouble(orderBean.getLatitude()), Double.parseDouble(orderBean.getLongitude())));
                // DistanceUtil gives the distance in meters between the current position kept in
                // Constants and the order's parsed coordinates; for example 1200 m only warns,
                // while 800 m sends beginService.
                if ((distance) > 1000.0) {
                    //不在指定范围内
                    Toasty.warning(getContext(), "您还未到达指定距离", Toast.LENGTH_SHORT, true).show();
                    Long now = System.currentTimeMillis();
                    // The warning toast shows on every tap, but the sound plays only when none has
                    // played yet or more than 5000 ms have passed: a tap 3000 ms after a sound is
                    // silent, one 6000 ms after plays again.
                    if (lastTime == 0 || (now - lastTime) > 5000) {
                        MediaPlayer mPlayer = MediaPlayer.create(getActivity(), R.raw.service_failing);
                        // Each player releases itself when playback ends.
                        mPlayer.setOnCompletionListener(MediaPlayer::release);
                        mPlayer.start();
                        lastTime = System.currentTimeMillis();
                    }
                } else {
                    //在指定范围内，执行开始服务代码
                    HashMap<String, String> map = new HashMap<>();
                    // beginService gets the shop id, token, order id and the device's current
                    // position, each turned into a string by concatenation.
                    map.put("shop_id", "" + UserBean.getInstance().getId());
                    map.put("token", "" + UserBean.getInstance().getToken());
                    map.put("id", "" + orderBean.getId());
                    map.put("latitude", "" + Constants.nowLat);
                    map.put("longitude", "" + Constants.nowLon);
                    orderPresenter.beginService(map);

                }
            }
        });
        orderAdapter.setTelUserClickListener(new OrderAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(OrderBean orderBean) {
                // ACTION_DIAL opens the dialer with the number filled in and does not place the
                // call itself.
                Intent phoneIntent = new Intent(Intent.ACTION_DIAL,
                        Uri.parse("tel:" + orderBean.getPhone()));
                startActivity(phoneIntent);
            }
        });
        orderAdapter.setRenewAndSubmitPriceOrderListenerListener(new OrderAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(OrderBean orderBean) {
                // Pend_state "1" sends a renew request through the presenter; any other value
                // opens the quote screen with this order attached and isUpdate false.
                if (orderBean.getPend_state().equals("1")) {
                    //续费
                    HashMap<String, String> map = new HashMap<>();
                    map.put("shop_id", "" + UserBean.getInstance().getId());
                    map.put("token", "" + UserBean.getInstance().getToken());
                    map.put("order_id", "" + orderBean.getId());
                    orderPresenter.renew(map);
                } else {
                    //跳转到报价页面
                    Intent intent = new Intent(getContext(), SubmitPriceActivity.class);
                    intent.putExtra("isUpdate", false);
                    intent.putExtra("data", orderBean);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getContext().startActivity(intent);
                }
            }
        });

    }

    private void initRv() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity().getApplicationContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        have_order_rv.setLayoutManager(linearLayoutManager);
        have_order_rv.setRefreshProgressStyle(ProgressStyle.BallSpinFadeLoader);
        have_order_rv.setLoadingMoreProgressStyle(ProgressStyle.BallRotate);
        have_order_rv.getDefaultRefreshHeaderView().setRefreshTimeVisible(true);
        // Pull-down calls onRefresh and reaching the end of the list calls onLoadMore on this
        // fragment.
        have_order_rv.setLoadingListener(this);
        have_order_rv.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // The adapter is created here, so initView can attach its row listeners only after this
        // method has run.
        orderAdapter = new OrderAdapter(getContext().getApplicationContext());
        have_order_rv.setAdapter(orderAdapter);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Reloads page 1 on every start, which also creates the presenter the first time, and
        // closes any popup still open.
        onRefresh();
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
    }

    @Override
    public void onRefresh() {
        // The presenter is created here because onStart reaches this method before any other
        // request path can run.
        if (orderPresenter == null) {
            orderPresenter = new OrderPresenter();
            orderPresenter.setView(this);
        }
        // A refresh always starts over at page 1, discarding the position reached by load-more.
        page = 1;
        HashMap<String, String> map = new HashMap<>();
        map.put("shop_id", "" + UserBean.getInstance().getId());
        map.put("token", "" + UserBean.getInstance().getToken());
        map.put("page", "" + page);
        // The page size is fixed at 10 here and in onLoadMore.
        map.put("size", "10");
        orderPresenter.getOrder(map);

    }

    @Override
    public void onLoadMore() {
        // Asks for the next page. page is advanced when the appended results arrive in
        // onSuccessTwo, so a failed request is asked again.
        HashMap<String, String> map = new HashMap<>();
        map.put("shop_id", "" + UserBean.getInstance().getId());
        map.put("token", "" + UserBean.getInstance().getToken());
        map.put("page", "" + (page + 1));
        map.put("size", "10");
        orderPresenter.getOrder(map);

    }

    @Override
    public void onSuccessOne(List<OrderBean> orderBeans) {
        // The popup needs a first order, so an empty list leaves the flag set.
        if (isShowPopWindow() && orderBeans.size() > 0) {
            backgroundAlpha(0.5f);
            showTrackPopwindow(orderBeans.get(0));
            setShowPopWindow(false);
        }
        // setData replaces the shown list, then the pull indicator is stopped and a
        // RefreshOrder_Count broadcast goes to any receivers listening for that action.
        orderAdapter.setData(orderBeans);
        have_order_rv.refreshComplete();
        Intent intent = new Intent();
        intent.setAction("RefreshOrder_Count");
        getContext().sendBroadcast(intent);
    }

    @Override
    public void onSuccessTwo(List<OrderBean> orderBeans) {
        // page advances only when a reply is appended, so it always equals the last page received.
        page++;
        orderAdapter.addData(orderBeans);
        have_order_rv.loadMoreComplete();
    }

    @Override
    public void onSuccessThree(Object msg) {
        //开始服务
        Toasty.success(getContext(), "" + msg, Toast.LENGTH_SHORT, true).show();
        // Reloads from page 1 and sends a Show_Inservice broadcast before playing the start sound.
        onRefresh();
        Intent intent = new Intent();
        intent.setAction("Show_Inservice");
        getContext().sendBroadcast(intent);
        // The player is built on the application context, and playback releases it through its
        // completion listener.
        mPlayer = MediaPlayer.create(getActivity().getApplicationContext(), R.raw.start_service);
        mPlayer.setOnCompletionListener(MediaPlayer::release);
        mPlayer.start();
    }

    /**
     * No action is taken for this callback or for onSuccessFive.
     */
    @Override
    public void onSuccessFour(Object msg) {
    }

    @Override
    public void onSuccessFive(Object msg) {
    }

    @Override
    public void error(String errorMsg) {
        // A reply can arrive after the fragment has left its activity.
        if (getContext() == null) {
            return;
        }
        Toasty.error(getContext(), "" + errorMsg, Toast.LENGTH_SHORT, true).show();
        // A failed list request ends the pull or load-more too.
        have_order_rv.refreshComplete();
        have_order_rv.loadMoreComplete();
    }

    @Override
    public void tokenFailure() {
        // The reply can arrive after the fragment has left its activity.
        if (getActivity() == null) {
            return;
        }
        Intent intent = new Intent(getContext(), LoginActivity.class);
        startActivity(intent);
        // Finishing the host after starting login removes it from the back stack, so pressing back
        // does not return to the order list.
        getActivity().finish();
    }

    private void showTrackPopwindow(final OrderBean orderBean) {
        // Contact popup for one order: its phone button dials the customer and its cancel button
        // dismisses it.
        LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = layoutInflater.inflate(R.layout.popup_contact, null);
        // Full width and content height, placed below at the bottom of the screen.
        mPopupWindow = new PopupWindow(view, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setTouchable(true);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setOutsideTouchable(true);
        // Closing by any path runs this listener, which resets the window alpha to 1.
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(1f);
            }
        });

        Button phone = view.findViewById(R.id.phone);
        Button message = view.findViewById(R.id.message);
        Button canel = view.findViewById(R.id.canel);

        phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent phoneIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + orderBean.getPhone()));
                startActivity(phoneIntent);

            }
        });
        canel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPopupWindow.dismiss();
            }
        });
        // The list view serves as the anchor for the window; Gravity.BOTTOM with zero offsets puts
        // the popup at the bottom of the screen.
        mPopupWindow.showAtLocation(have_order_rv, Gravity.BOTTOM, 0, 0);

    }

    private void showPopwindow(final String lat, final String lon, final String address) {
        // Navigation popup with one button per map app and a cancel button, all sharing
        // mPopupWindow.
        LayoutInflater layoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = layoutInflater.inflate(R.layout.popup_daohang, null);

        Button btn_baidu = view.findViewById(R.id.btn_baidu);
        Button btn_gaode = view.findViewById(R.id.btn_gaode);
        Button btn_canel = view.findViewById(R.id.btn_canel);

        mPopupWindow = new PopupWindow(view, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setTouchable(true);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setAnimationStyle(R.style.popup_anim);
        mPopupWindow.showAtLocation(have_order_rv, Gravity.BOTTOM, 0, 0);
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(1f);
            }
        });

        //设置百度地图导航
        btn_baidu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Checks by package name whether the first map app is installed; when it is
                // missing, the method returns before the dismiss below, so the popup stays open.
                boolean isInstall = Common.checkApp(getContext(), "com.baidu.BaiduMap");
                if (!isInstall) {
                    Toast.makeText(getContext(), "没有找到百度地图应用，请先安装", Toast.LENGTH_LONG).show();
                    return;
                } else {
                    try {
                        // Builds an intent: URI with the raw latitude and longitude strings and
                        // the encoded address, which Intent.getIntent parses into an intent for
                        // that package; a parse failure is printed and the popup is still
                        // dismissed.
                        Intent intent = Intent.getIntent("intent://map/marker?location=" + lat + "," + lon + "&title=演示应用&content=" + Uri.encode(address) + "&src=演示企业|演示应用#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end");
                        if (intent == null) {
                            return;
                        }
                        startActivity(intent); // 启动调用
                    } catch (URISyntaxException e) {
                        e.printStackTrace();
                    }
                }
                mPopupWindow.dismiss();
            }
        });

        //设置高德地图导航
        btn_gaode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same installed check for the second app; after a launch or a caught exception
                // the popup is dismissed, but a missing app leaves it open.
                boolean isInstall = Common.checkApp(getContext(), "com.autonavi.minimap");
                if (!isInstall) {
                    Toast.makeText(getContext(), "没有找到高德地图应用，请先安装", Toast.LENGTH_LONG).show();
                    return;
                } else {
                    try {
                        // bdToGaoDe returns {longitude, latitude}, so index 1 goes to lat and
                        // index 0 to lon. Coordinates that are not numbers launch nothing.
                        Intent intent = Intent.getIntent("androidamap://viewMap?sourceApplication=演示应用&poiname=" + Uri.encode(address) + "&lat=" + bdToGaoDe(Double.parseDouble(lat), Double.parseDouble(lon))[1] + "&lon=" + bdToGaoDe(Double.parseDouble(lat), Double.parseDouble(lon))[0] + "&dev=0");
                        startActivity(intent); // 启动调用
                    } catch (URISyntaxException | NumberFormatException | NullPointerException e) {
                        e.printStackTrace();
                    }
                }
                mPopupWindow.dismiss();
            }
        });
        btn_canel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPopupWindow.dismiss();
            }
        });
    }

    /**
     * Sets the host window's alpha, 0.5 while a popup is up and 1 after; nothing happens when the
     * fragment has no activity or the activity has no window.
     */
    public void backgroundAlpha(float bgAlpha) {
        if (getActivity() != null && getActivity().getWindow() != null) {
            WindowManager.LayoutParams attributes = getActivity().getWindow().getAttributes();
            attributes.alpha = bgAlpha;
            getActivity().getWindow().setAttributes(attributes);
        }
    }

    /**
     * 百度坐标转高德坐标
     */
    private double[] bdToGaoDe(double latitude, double longitude) {
        double[] gd_lat_lon = new double[2];
        // PI is pi scaled by 3000/180 and is used only inside the small sine and cosine
        // corrections below.
        double PI = 3.14159265358979324 * 3000.0 / 180.0;
        // Subtracts fixed offsets and converts to polar form: z is the radius less a sine
        // correction, and theta is the angle less a cosine correction.
        double x = longitude - 0.0065, y = latitude - 0.006;
        double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * PI);
        double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * PI);
        // Converts back from polar form; for example latitude 0.006 and longitude 0.0065 give x =
        // y = 0, z = 0 and theta = 0, so the result is {0, 0}.
        gd_lat_lon[0] = z * Math.cos(theta);
        gd_lat_lon[1] = z * Math.sin(theta);
        return gd_lat_lon;
    }
}
