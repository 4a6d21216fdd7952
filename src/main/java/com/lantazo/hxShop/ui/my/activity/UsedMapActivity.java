/*
 * Shows a target position, passed in the starting intent, on a Baidu map beside the device's own
 * position, and can open navigation in an external map app. onCreate reads the extras and fills
 * the two address texts. Each onResume starts the location client; its listener stores the fix in
 * mylat/mylon, calls initMap to draw the markers, a dotted line and a distance label and to pick a
 * zoom, then stops the client. The navigation button sends the user to the app's settings page
 * while no fix is stored. Otherwise it shows a bottom popup that launches the Baidu Map app, or
 * the com.autonavi.minimap app with coordinates converted by bdToGaoDe. The grey overlay back_hui
 * is toggled once when the popup shows and once when it is dismissed.
 */
package com.lantazo.hxShop.ui.my.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.lantazo.hxShop.R;
import com.lantazo.hxShop.units.base.BaseApplication;
import com.lantazo.hxShop.units.ui.dialog.PermissionDialog;
import com.lantazo.hxShop.units.units.Common;
import com.orhanobut.logger.Logger;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

/**
 * 展示目标位置与我的位置的导航地图
 */
public class UsedMapActivity extends AppCompatActivity {
    private MapView mMapView;//地图
    private ImageView usedmap_iv_back;//返回
    private TextView usedmap_address;//地址名称
    private TextView usedmap_address_detail;//详细地址
    private ImageView usedmap_daohang;//导航按钮
    private RelativeLayout back_hui;//背景灰色
    /**
     * Read from the intent in initView; a missing extra leaves 0, which puts the target marker at
     * latitude 0, longitude 0.
     */
    private double lat;//设备经纬度
    private double lon;//设备经纬度
    private String location;//仪器详细地址
    private String area;//省市区
    /**
     * Stays 0.0 (the Java default) until the first fix arrives, and the click guard in
     * initListener treats 0/0 as "no position yet".
     */
    private double mylat;//我的位置经纬度
    private double mylon;//我的位置经纬度
    private LocationClient mLocationClient;//定位
    private MyLocationListener listener;//定位回调，只注册一次
    /**
     * Replaced by every showPopwindow call; the button handlers dismiss whichever popup was
     * created last.
     */
    private PopupWindow mPopupWindow;//导航模式弹窗

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        BaseApplication.addActivity(this);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);//竖屏
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);//设置状态栏透明
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(Color.TRANSPARENT);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);//布局延伸到状态栏下
        }
        // initView must run first, because initListener and initData dereference the views and
        // intent values it loads.
        initView();//初始化视图
        initListener();//初始化监听事件
        initData();//初始化数据
    }

    /**
     * 初始化视图
     */
    public void initView() {
        // Created once here, started from onResume through initLocation, and stopped by the
        // listener after a fix and again in onDestroy.
        mLocationClient = new LocationClient(this);
        mMapView = findViewById(R.id.mMapView);//地图控件
        usedmap_iv_back = findViewById(R.id.usedmap_iv_back);//返回按钮
        usedmap_address = findViewById(R.id.usedmap_address);//地址名称
        usedmap_address_detail = findViewById(R.id.usedmap_address_detail);//详细地址
        usedmap_daohang = findViewById(R.id.usedmap_daohang);//导航按钮
        back_hui = findViewById(R.id.back_hui);//灰色背景
        lat = getIntent().getDoubleExtra("lat", 0);
        lon = getIntent().getDoubleExtra("lon", 0);
        location = getIntent().getStringExtra("location");
        area = getIntent().getStringExtra("area");
        // Repeats the window setup from onCreate; setting the same flags and color again leaves
        // the window unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);//设置状态栏透明
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(Color.TRANSPARENT);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);//布局延伸到状态栏下
        }

    }

    /**
     * 获取定位位置
     */
    private void initLocation() {
        LocationClientOption option = new LocationClientOption();
        /*
         * 设置使用gps
         */
        option.setOpenGps(true);
        // The listener places the fix straight into a LatLng marker with no conversion, so the
        // client is asked for Baidu lat/lng (bd09ll) coordinates.
        option.setCoorType("bd09ll");
        // Requests repeat every 1000 ms, but the listener stops the client after the first fix it
        // accepts.
        option.setScanSpan(1000);//设置发起定位请求的间隔，单位ms
        mLocationClient.setLocOption(option);
        // initLocation runs on every onResume; without this check each resume would register
        // another listener and every fix would run initMap once per listener.
        if (listener == null) {
            listener = new MyLocationListener();
            mLocationClient.registerLocationListener(listener);
        }
        mLocationClient.start();
    }

    /**
     * 初始化地图
     */
    private void initMap() {
        //通过mMapView获取BaiduMap对象
        BaiduMap map = mMapView.getMap();
        /*
         *纬度lat，经度lng
         */
        LatLng point = new LatLng(lat, lon);
        BitmapDescriptor bitmap = BitmapDescriptorFactory
                .fromResource(R.mipmap.bb_location);
        //在地图上添加Marker，并显示，建立一个OverlayOptions对象，然后地图添加
        OverlayOptions option = new MarkerOptions()
                .position(point)
                .icon(bitmap)
                .perspective(true);
        map.addOverlay(option);
        //隐藏缩放控件
        mMapView.showZoomControls(false);
        // Draws the route view only when neither stored coordinate equals Double.MIN_VALUE;
        // otherwise the else branch centres on the target at zoom 18.
        if (mylat != Double.MIN_VALUE && mylon != Double.MIN_VALUE) {
            if (mylat != Double.MIN_VALUE && mylon != Double.MIN_VALUE) {
                // Own-position marker, map centre and line end all use this point, so the view
                // opens on the user rather than on the target.
                LatLng mypoint = new LatLng(mylat, mylon);
                BitmapDescriptor mybitmap = BitmapDescriptorFactory
                        .fromResource(R.mipmap.my_location);
                OverlayOptions myoption = new MarkerOptions()
                        .position(mypoint)
                        .icon(mybitmap);
                map.addOverlay(myoption);
                //更新地图的中心点坐标，移动到我们当前的位置,以我当前的位置为中心点
                MapStatus mMapStatus = new MapStatus.Builder()
                        .target(mypoint)
                        .build();
                //定义地图状态
                map.setMapStatus(MapStatusUpdateFactory.newMapStatus(mMapStatus));
                // The dotted polyline has just two points, target then own position, so it is a
                // straight segment rather than a route.
                List<LatLng> points = new ArrayList<>();
                points.add(point);
                points.add(mypoint);
                OverlayOptions mOverlayOptions = new PolylineOptions().width(10)
                        .color(Color.parseColor("#7B7DE4"))
                        .points(points)
                        .dottedLine(true);
                //在地图上绘制线
                map.addOverlay(mOverlayOptions);
                // DistanceUtil gives metres, which feed both the label and the zoom ladder below;
                // each step down covers a longer range. For example, 750 m falls in [500, 1000)
                // and gives zoom 17. Exactly 20000 m gives 13, because from 10000 on the upper
                // bounds are inclusive. Anything above 10,000,000 m reaches the final else and
                // gives 3.
                double distance = DistanceUtil.getDistance(mypoint, point);
                // A plain Button serves as the info window's view; its red text color applies to
                // the whole label except the first three characters, which getDistanceText colors
                // black.
                Button button = new Button(getApplicationContext());
                button.setTextColor(Color.parseColor("#FF0000"));
                button.setText(getDistanceText(distance));
                // The info window is anchored at the user's own position, with a y offset of -100.
                InfoWindow mInfoWindow = new InfoWindow(button, mypoint, -100);
                map.showInfoWindow(mInfoWindow);//设置显示详细信息框
                //设置缩放比例来使用户看到我的实际位置和目标位置
                if (distance < 20) {
                    // zoomTo changes only the zoom level, so the centre set from mypoint above is
                    // kept.
                    map.setMapStatus(MapStatusUpdateFactory.zoomTo(22));
                } else if (distance >= 20 && distance < 50) {
                    map.setMapStatus(MapStatusUpdateFactory.zoomTo(21));
                } else if (distance >= 50 && distance < 100) {
                    map.setMapStatus(MapStatusUpdateFactory.zoomTo(20));
                } else if (distance >= 100 && distance < 200) {
                    map.setMapStatus(MapStatusUpdateFactory.zoomTo(19));
                } else if (distance >= 200 && distance < 500) {
                    map.setMapStatus(MapStatusUpdateFactory.zoomTo(18));
                } else if (distance >= 500 && distance < 1000) {
                    map.setMapStatus(MapStatusUpdateFactory.zoomTo(17));
                } else if (distance >= 1000 && distance < 2000) {
                    map.setMapStatus(MapStatusUpdateFactory.zoomTo(16));
                } else if (distance >= 2000 && distance < 5000) {
                    map.setMapStatus(MapStatusUpdateFactory.zoomTo(15));
                } else if (distance >= 5000 && distance < 10000) {
                    map.setMapStatus(MapStatusUpdateFactory.zoomTo(14));
                } else if (distance >= 10000 && distance <= 20000) {
                    map.setMapStatus(MapStatusUpdateFactory.zoomTo(13));
                } else if (distance > 20000 && distance <= 50000) {
                    map.setMapStatus(MapStatusUpdateFactory.zoomTo(12));
                } else if (distance > 50000 && distance <= 100000) {
                    map.setMapStatus(MapStatusUpdateFactory.zoomTo(11));
                } else if (distance > 100000 && distance <= 200000) {
                    map.setMapStatus(MapStatusUpdateFactory.zoomTo(10));
                } else if (distance > 200000 && distance <= 250000) {
                    map.setMapStatus(MapStatusUpdateFactory.zoomTo(9));
                } else if (distance > 250000 && distance <= 500000) {
                    map.setMapStatus(MapStatusUpdateFactory.zoomTo(8));
                } else if (distance > 500000 && distance <= 1000000) {
                    map.setMapStatus(MapStatusUpdateFactory.zoomTo(7));
                } else if (distance > 1000000 && distance <= 2000000) {
                    map.setMapStatus(MapStatusUpdateFactory.zoomTo(6));
                } else if (distance > 2000000 && distance <= 5000000) {
                    map.setMapStatus(MapStatusUpdateFactory.zoomTo(5));
                } else if (distance > 5000000 && distance <= 10000000) {
                    map.setMapStatus(MapStatusUpdateFactory.zoomTo(4));
                } else {
                    map.setMapStatus(MapStatusUpdateFactory.zoomTo(3));
                }
            }
        } else {
            // Without a usable fix, only the target marker is shown, centred at a fixed zoom of
            // 18.
            MapStatus mMapStatus = new MapStatus.Builder()
                    .target(point)
                    .build();
            //定义地图状态
            map.setMapStatus(MapStatusUpdateFactory.newMapStatus(mMapStatus));
            map.setMapStatus(MapStatusUpdateFactory.zoomTo(18));
        }

    }

    /**
     * 设置监听事件
     */
    public void initListener() {
        usedmap_daohang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // && binds tighter than ||, so this reads (both MIN_VALUE) or (both 0); before any
                // fix both fields are 0, so a tap shows the permission dialog.
                if (mylat == Double.MIN_VALUE && mylon == Double.MIN_VALUE || mylat == 0 && mylon == 0) {
                    PermissionDialog permissionDialog = new PermissionDialog(UsedMapActivity.this);
                    permissionDialog.setContent("建议您手动开启定位权限");
                    permissionDialog.setCanelListener(new PermissionDialog.OnItemClickListener() {
                        @Override
                        public void onItemClick() {
                            permissionDialog.dismiss();
                        }
                    });
                    // Opens the system app-details page for the literal package name; that literal
                    // must match the app's package for the page to belong to this app.
                    permissionDialog.setStartListener(new PermissionDialog.OnItemClickListener() {
                        @Override
                        public void onItemClick() {
                            //获取应用的包名
                            String packname = "com.lantazo.hxShop";
                            //获取Uri值
                            Uri data = Uri.parse("package:" + packname);
                            //创建意图对象
                            Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, data);
                            //执行跳转意图
                            startActivity(intent);
                            permissionDialog.dismiss();
                        }
                    });
                    permissionDialog.show();
                } else {
                    // The coordinates travel as strings and are parsed back for the second app.
                    // This backgroundAlpha call shows the overlay, and the popup's dismiss
                    // listener hides it again.
                    showPopwindow(lat + "", lon + "", location);//弹出导航弹窗
                    backgroundAlpha(0.5f);
                }
            }
        });
        usedmap_iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();//结束当前页面
            }
        });
    }

    /**
     * 初始化数据
     */
    public void initData() {
        // String concatenation turns a missing extra into the visible text "null" rather than
        // throwing.
        usedmap_address_detail.setText(area + "");
        usedmap_address.setText(location + "");
    }

    /**
     * 返回给界面显示的地理位置距离类型
     *
     * @param distance 距离，单位米
     * @return 显示用的距离文本
     */

    private Spannable getDistanceText(double distance) {
        // Distances of 1000 m and over are truncated to tenths of a kilometre: 1234.5 → (int) 1234
        // / 100 = 12 → 12 / 10.0 = 1.2, giving "距离您1.2公里"; 1999 gives 1.9, not 2.0.
        if (distance >= 1000) {
            String str = "距离您" + ((int) distance) / 100 / 10.0 + "公里";
            Spannable span = new SpannableStringBuilder(str);
            int color = Color.parseColor("#000000");
            // The span covers indices 0 to 3, the three characters of the prefix, so only the
            // number and unit keep the button's red.
            span.setSpan(new ForegroundColorSpan(color), 0, 3, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            return span;
        } else {
            // Below 1000 the metres are truncated, not rounded: 999.9 shows as 999米.
            String str = "距离您" + ((int) distance) + "米";
            Spannable span = new SpannableStringBuilder(str);
            int color = Color.parseColor("#000000");
            span.setSpan(new ForegroundColorSpan(color), 0, 3, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            return span;
        }

    }

    /**
     * Builds a new bottom popup on each call, with one button per external map app; each button
     * dismisses the popup after a launch attempt. lat and lon arrive as the string forms of the
     * target doubles, and message is the address text.
     */
    private void showPopwindow(final String lat, final String lon, final String message) {

        // Inflated with a null parent; the PopupWindow constructor supplies the full-width,
        // wrap-content size.
        View popupView = ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.popup_daohang, null);

        Button baidu = popupView.findViewById(R.id.btn_baidu);

        Button gaode = popupView.findViewById(R.id.btn_gaode);

        mPopupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setTouchable(true);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        // 设置点击窗口外边窗口消失
        mPopupWindow.setOutsideTouchable(true);
        //设置动画效果
        mPopupWindow.setAnimationStyle(R.style.popup_anim);
        //在底部显示弹窗
        mPopupWindow.showAtLocation(usedmap_daohang, Gravity.BOTTOM, 0, 0);
        // Registered after showAtLocation, but it still runs on every later dismissal, including
        // outside touches and the buttons' dismiss calls.
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                //在dismis中恢复背景
                backgroundAlpha(1f);
            }
        });
        baidu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //判断是否安装百度地图
                if (!Common.checkApp(getApplicationContext(), "com.baidu.BaiduMap")) {
                    Toast.makeText(getApplicationContext(), "没有找到百度地图应用，请先安装", Toast.LENGTH_LONG).show();
                    // This return skips the dismiss below, so the popup stays open behind the
                    // toast.
                    return;
                } else {
                    // The target coordinates go to the Baidu Map app unchanged. The address is
                    // Uri.encode'd so spaces, & or # cannot split the query, and the intent: URI
                    // carries the bdapp scheme and package com.baidu.BaiduMap.
                    try {
                        // 移动APP调起导航
                        Intent intent = Intent
                                .getIntent("intent://map/marker?location=" + lat + "," + lon +"&title=DemoNav&content=" + Uri.encode(message) + "&src=DemoCorp|DemoApp#Intent;" +
                                        "scheme=bdapp;package=com.baidu.BaiduMap;end" );
                        // A null intent also returns before the dismiss, leaving the popup
                        // showing.
                        if (intent == null) {
                            return;
                        }
                        startActivity(intent);// 启动调用
                    } catch (URISyntaxException e) {
                        e.printStackTrace();
                    }
                }
                mPopupWindow.dismiss();
            }
        });
        gaode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //判断是否安装高德地图
                if (!Common.checkApp(getApplicationContext(), "com.autonavi.minimap")) {
                    Toast.makeText(getApplicationContext(), "没有找到高德地图应用，请先安装", Toast.LENGTH_LONG).show();
                    return;
                } else {
                    // The second app is given converted coordinates: the lat parameter takes index
                    // 1 and lon takes index 0 of bdToGaoDe, which runs twice on the same input. A
                    // parse failure would throw NumberFormatException, which this catch does not
                    // handle.
                    try {
                        // 移动APP调起导航
                        Intent intent = Intent.getIntent("androidamap://viewMap?sourceApplication=DemoApp&poiname=" + Uri.encode(message) + "&lat=" + bdToGaoDe(Double.parseDouble(lat), Double.parseDouble(lon))[1] + "&lon=" + bdToGaoDe(Double.parseDouble(lat), Double.parseDouble(lon))[0] + "&dev=0");
                        startActivity(intent);
                    } catch (URISyntaxException e) {
                        e.printStackTrace();
                    }
                }
                // Reached only after a launch attempt; the missing-app path returned earlier.
                mPopupWindow.dismiss();
            }
        });

    }

    /**
     * 切换灰色背景遮罩的显示
     *
     * @param bgAlpha 目标透明度（未使用）
     */

    public void backgroundAlpha(float bgAlpha) {
        // The argument is ignored, and each call flips the overlay between GONE and VISIBLE. The
        // call on show and the call on dismiss stay in step only while they come in pairs.
        if (back_hui.getVisibility() == View.GONE) {
            back_hui.setVisibility(View.VISIBLE);

        } else {
            back_hui.setVisibility(View.GONE);

        }
    }

    /**
     * 把百度经纬度转换为高德经纬度
     *
     * @param bd_lat 百度纬度
     * @param bd_lon 百度经度
     * @return [0]为高德经度，[1]为高德纬度
     */
    private double[] bdToGaoDe(double bd_lat, double bd_lon) {
        // Index 0 is filled with longitude and index 1 with latitude, the reverse of the parameter
        // order.
        double[] gd_lat_lon = new double[2];
        double PI = 52.35987755982988;
        // Removes fixed offsets from both axes and treats the shifted point as x (longitude) and y
        // (latitude) in a plane.
        double x = bd_lon - 0.0065;
        double y = bd_lat - 0.006;
        // The radius and angle of the shifted point each get a small sin/cos correction scaled by
        // the local constant, then converted back to x and y.
        double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * PI);
        double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * PI);
        gd_lat_lon[0] = z * Math.cos(theta);
        gd_lat_lon[1] = z * Math.sin(theta);
        return gd_lat_lon;
    }

    @Override
    protected void onResume() {
        // onResume runs again after every pause, so each resume starts the client again (its
        // listener is registered once); each accepted fix calls initMap, which adds its markers
        // again.
        mMapView.onResume();//在activity执行onResume时必须调用mMapView.onResume()
        // initLocation is called after mMapView.onResume so a fast fix draws on a resumed map.
        initLocation();//设置定位参数
        Logger.t("拿经纬度").d("onResume");
        super.onResume();
    }

    @Override
    protected void onPause() {
        mMapView.onPause();//在activity执行onPause时必须调用mMapView.onPause()
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Stopping the client first means no new fixes are requested while the map is torn down.
        mLocationClient.stop();//关闭定位
        mMapView.onDestroy();//在activity执行onDestroy时必须调用mMapView.onDestroy()
        // Nulling the field is what the listener checks, so a fix delivered after destruction is
        // ignored instead of drawing on a destroyed map.
        mMapView = null;
        super.onDestroy();
    }

    /**
     * 页面布局资源id
     */
    public int getLayoutId() {
        // Used by onCreate's setContentView; each view ID looked up in initView must exist in this
        // layout.
        return R.layout.activity_used_map;
    }

    //定位回调，获取我的位置经纬度
    public class MyLocationListener extends BDAbstractLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            //mapView 销毁后不在处理新接收的位置
            if (location == null || mMapView == null) {
                return;
            }
            Logger.t("拿经纬度").d("1");
            mylat = location.getLatitude();
            mylon = location.getLongitude();
            // initMap runs before the client is stopped; each accepted fix adds a fresh set of
            // overlays to the map.
            initMap();//初始化地图
            // Stopping here limits each start from onResume to one drawn fix.
            mLocationClient.stop();//初始化完成后停止定位
        }
    }
}
