/*
 * Shows a shop user's order list in a paged pull-to-refresh list and runs the actions each order
 * row offers: calling the customer, picking a map app for navigation, starting and completing
 * service, renewing or pricing an order, and showing a payment QR code. Row buttons in
 * OrderAdapter call back into listeners set up in initRv, which either open dialogs and popups
 * here or send requests through OrderPresenter. The presenter answers through the BaseView
 * callbacks onSuccessOne to onSuccessFour, error and tokenFailure. Shared state ties these
 * together: page tracks paging, orderItemData carries the order being called into onSuccessFour,
 * and mPopupWindow holds whichever bottom popup was opened last.
 */
package com.lantazo.hxShop.ui.order.fragment;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.provider.Settings;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.lantazo.hxShop.R;
import com.lantazo.hxShop.ui.bean.OrderBean;
import com.lantazo.hxShop.ui.bean.TelBean;
import com.lantazo.hxShop.ui.bean.UserBean;
import com.lantazo.hxShop.ui.login.activity.LoginActivity;
import com.lantazo.hxShop.ui.order.activity.SubmitPrice2Activity;
import com.lantazo.hxShop.ui.order.adapter.OrderAdapter;
import com.lantazo.hxShop.ui.order.presenter.OrderPresenter;
import com.lantazo.hxShop.units.Constants;
import com.lantazo.hxShop.units.base.BaseView;
import com.lantazo.hxShop.units.ui.dialog.PayDialog;
import com.lantazo.hxShop.units.ui.dialog.PermissionDialog;
import com.lantazo.hxShop.units.ui.dialog.TelUserDialog;
import com.lantazo.hxShop.units.units.Common;
import com.jcodecraeer.xrecyclerview.ProgressStyle;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.orhanobut.logger.Logger;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;

import es.dmoral.toasty.Toasty;

import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The five type arguments fix what each presenter callback receives: order lists for the first
 * two, a message object for the third, a TelBean for the fourth and an unused object for the
 * fifth. As the list's loading listener it also gets pull-down and scroll-to-end events.
 */
public class OrderFragment extends Fragment implements BaseView<List<OrderBean>, List<OrderBean>, Object, TelBean, Object>, XRecyclerView.LoadingListener {
    private XRecyclerView order_rv;
    private TextView order_to_ordertaking;
    public PopupWindow mPopupWindow;
    /**
     * Page number of the last block of rows shown. onRefresh resets it to 1, onLoadMore asks for
     * page + 1, and onSuccessTwo advances it only after rows arrive. After a refresh and two
     * successful loads the requests go 1, 2, 3 and page ends at 3.
     */
    private int page = 1;
    /**
     * Public so the host can ask for the contact reminder; onSuccessOne reads it for the next
     * non-empty list and then clears it, so one request shows the reminder at most once.
     */
    public boolean isShowPopWindow = false;
    private OrderAdapter orderAdapter;
    /**
     * Time in milliseconds when the too-far warning sound last played; zero means it has not
     * played yet.
     */
    private long lastTime;
    private LinearLayout order_not_line;
    /**
     * Order whose customer is being called. It must be set before showTelDialog, because
     * onSuccessFour reads its id and phone when the alternate-number reply comes back.
     */
    private OrderBean orderItemData;
    /**
     * Order number waiting for the delayed QR dialog; showQRcodeRunnable reads it when it runs,
     * not when it is posted.
     */
    private String order_number;
    /**
     * QR dialog reused by showQRcodeRunnable and closed by dimssQRcode. The adapter's QR button
     * builds its own local dialog instead, which dimssQRcode does not touch.
     */
    private PayDialog payDialog;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View linearLayout = inflater.inflate(R.layout.fragment_order, container, false);
        // Wiring the views, the presenter and the list here lets onStart refresh right away, since
        // onStart comes after onCreateView.
        initView(linearLayout);
        return linearLayout;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private void initView(View linearLayout) {
        order_rv = linearLayout.findViewById(R.id.order_rv);
        order_to_ordertaking = linearLayout.findViewById(R.id.order_to_ordertaking);
        order_not_line = linearLayout.findViewById(R.id.order_not_line);
        // The presenter reports back to this fragment, so it must get the view before the first
        // getOrder call.
        orderPresenter = new OrderPresenter();
        orderPresenter.setView(this);
        payDialog = new PayDialog(getContext());
        order_to_ordertaking.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // Only a broadcast with this action is sent; what happens next is left to a
                // receiver registered for it.
                intent.setAction("Show_Ordertaking");
                getActivity().sendBroadcast(intent);
            }
        });
        initRv();
    }

    private void initRv() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity().getApplicationContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        order_rv.setLayoutManager(linearLayoutManager);
        order_rv.setRefreshProgressStyle(ProgressStyle.BallSpinFadeLoader);
        order_rv.setLoadingMoreProgressStyle(ProgressStyle.BallRotate);
        order_rv.getDefaultRefreshHeaderView().setRefreshTimeVisible(true);
        // The fragment itself handles pull-to-refresh and load-more through onRefresh and
        // onLoadMore.
        order_rv.setLoadingListener(this);
        order_rv.setOverScrollMode(View.OVER_SCROLL_NEVER);
        orderAdapter = new OrderAdapter(getContext());
        order_rv.setAdapter(orderAdapter);
        orderAdapter.setTelUserClickListener(new OrderAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(final OrderBean model) {
                // Orders with exclusive flag "1" dial the order's phone at once; all others go
                // through the call dialog, which needs orderItemData set first.
                if (model.getExclusive().equals("1")) {
                    toTell("" + model.getPhone());
                } else {
                    orderItemData = model;
                    showTelDialog(model);
                }
            }
        });
        orderAdapter.setStartDaoHangListener(new OrderAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(OrderBean model) {
                // Latitude and longitude stay strings here; only the second map choice parses
                // them. The window behind the popup is dimmed to half until the popup is
                // dismissed.
                showPopwindow(model.getLatitude(), model.getLongitude(), model.getAddress());
                backgroundAlpha(0.5f);
            }
        });
        //开始服务
        orderAdapter.setStartServiceClickListener(new OrderAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(OrderBean model) {
                HashMap<String, String> map = new HashMap<>();
                map.put("shop_id", "" + UserBean.getInstance().getId());
                map.put("token", "" + UserBean.getInstance().getToken());
                map.put("id", "" + model.getId());
                // Besides the order id and login values, starting service sends the device's
                // current position held in Constants.
                map.put("latitude", "" + Constants.nowLat);
                map.put("longitude", "" + Constants.nowLon);
                orderPresenter.beginService(map);
            }
        });
        orderAdapter.setRenewAndSubmitPriceOrderListenerListener(new OrderAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(OrderBean model) {
                // A pend_state of "1" renews the order through the presenter; any other value
                // opens the price screen with isUpdate false and the whole order, under request
                // code 0x42.
                if (model.getPend_state().equals("1")) {
                    HashMap<String, String> map = new HashMap<>();
                    map.put("shop_id", "" + UserBean.getInstance().getId());
                    map.put("token", "" + UserBean.getInstance().getToken());
                    map.put("order_id", "" + model.getId());
                    orderPresenter.renew(map);
                } else {
                    Intent intent = new Intent(getContext(), SubmitPrice2Activity.class);
                    intent.putExtra("isUpdate", false);
                    intent.putExtra("data", model);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivityForResult(intent, 0x42);
                }
            }
        });
        orderAdapter.setShowQRCode(new OrderAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(OrderBean model) {
                final PayDialog payDialog = new PayDialog(getContext());
                // A fresh dialog per tap, sized to 300 dp each way through dip2px, with the order
                // number appended to the payment page path.
                payDialog.setUrl("https://www.repairapp.example/Api/Order/showPaid/order_number/" + model.getOrder_number());
                payDialog.setTitle("师傅收款码");
                payDialog.setWidth(dip2px(getActivity(), 300));
                payDialog.setHeight(dip2px(getActivity(), 300));
                payDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                payDialog.setGuanbiListener(new PayDialog.OnItemClickListener() {
                    @Override
                    public void onItemClick() {
                        payDialog.dismiss();
                    }
                });
                payDialog.show();
            }
        });
        // When a row's timer runs out, the whole list is reloaded from page 1.
        orderAdapter.setTimeEndListener(new OrderAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(OrderBean model) {
                onRefresh();
            }
        });
        orderAdapter.setCompleteServiceListener(new OrderAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(OrderBean model) {
                HashMap<String, String> map = new HashMap<>();
                map.put("shop_id", "" + UserBean.getInstance().getId());
                map.put("token", "" + UserBean.getInstance().getToken());
                map.put("order_id", "" + model.getId());
                orderPresenter.completeService(map);
            }
        });
    }

    /**
     * Opens a dialog prefilled with the order's call number. If the user leaves the number as it
     * is, the call is logged with callUser, and then the order's tel_x is dialled when present,
     * else its phone; the dialog closes once the reply is handled. If the user edits the number,
     * the new number goes to shopAlterCall and the dialog closes at once, leaving the call to the
     * presenter's reply.
     */
    private void showTelDialog(final OrderBean model) {
        final TelUserDialog telUserDialog = new TelUserDialog(getContext());
        telUserDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        telUserDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        // String concatenation turns a null call number into the text null, and the listener's
        // comparison builds it the same way, so an untouched null still counts as unchanged.
        telUserDialog.setPhone("" + model.getCall_number());
        telUserDialog.setOnCallClickListener(new TelUserDialog.OnItemClickListener() {
            @Override
            public void onItemClick(String phone) {
                // The typed number is compared as text, so any edit, even an added space, takes
                // the alternate-number path.
                if (telUserDialog.getPhoneNummber().equals("" + model.getCall_number())) {
                    HashMap<String, String> map = new HashMap<>();
                    map.put("shop_id", "" + UserBean.getInstance().getId());
                    map.put("token", "" + UserBean.getInstance().getToken());
                    map.put("order_id", "" + model.getId());
                    OkGo.<String>post(Constants.BASE_URL + "Order/callUser").tag(this)
                            .params(map).execute(new StringCallback() {
                        @Override
                        public void onSuccess(Response<String> response) {
                            String s = response.body();
                            try {
                                JSONObject jsonObject = new JSONObject(s);
                                Integer code = (Integer) jsonObject.get("code");
                                if (code == 1) {
                                    // tel_x counts as missing when null, empty or the literal text
                                    // "null". Both code branches dial the same way, so the reply
                                    // code does not change which number is used.
                                    if (model.getTel_x() != null && !model.getTel_x().equals("") && !model.getTel_x().equals("null")) {
                                        toTell(model.getTel_x());
                                    } else {
                                        toTell(model.getPhone());
                                    }
                                } else {
                                    if (model.getTel_x() != null && !model.getTel_x().equals("") && !model.getTel_x().equals("null")) {
                                        toTell(model.getTel_x());
                                    } else {
                                        toTell(model.getPhone());
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // Reached after a parse failure too, so a malformed reply still closes
                            // the dialog, though nothing is dialled then.
                            telUserDialog.dismiss();
                        }
                    });
                } else {
                    HashMap<String, String> map = new HashMap<>();
                    map.put("shop_id", "" + UserBean.getInstance().getId());
                    map.put("token", "" + UserBean.getInstance().getToken());
                    map.put("order_id", "" + model.getId());
                    map.put("phone", "" + phone);
                    orderPresenter.shopAlterCall(map);
                    telUserDialog.dismiss();
                }
            }
        });
        telUserDialog.show();
    }

    private OrderPresenter orderPresenter;

    /**
     * An empty list shows the no-orders view and leaves isShowPopWindow set. A non-empty one hides
     * that view and may pop the contact reminder for the first row when that row is non-exclusive.
     * Either way the list replaces all rows and ends the pull-to-refresh.
     */
    @Override
    public void onSuccessOne(List<OrderBean> data) {
        if (data.size() == 0) {
            order_not_line.setVisibility(View.VISIBLE);
        } else {
            order_not_line.setVisibility(View.GONE);
            if (isShowPopWindow && data.get(0).getExclusive().equals("0")) {
                showTrackPopwindow(data.get(0));
                backgroundAlpha(0.5f);
            }
            isShowPopWindow = false;
        }
        orderAdapter.setData(data);
        order_rv.refreshComplete();
    }

    @Override
    public void onSuccessTwo(List<OrderBean> data) {
        // Appended to the current rows; only now does the page counter move on.
        page = page + 1;
        orderAdapter.addData(data);
        order_rv.loadMoreComplete();
    }

    /**
     * Reloads from page 1, jumps to the top and toasts the presenter's message. The start sound
     * plays only when that message is exactly the service-started text.
     */
    @Override
    public void onSuccessThree(Object data) {
        onRefresh();
        order_rv.scrollToPosition(0);
        Toasty.success(getContext(), data + "", Toast.LENGTH_SHORT, true).show();
        //已开始服务
        if ("已开始服务".equals("" + data)) {
            MediaPlayer mp = MediaPlayer.create(getActivity().getApplicationContext(), R.raw.start_service);
            // Releasing the player when playback finishes frees it without keeping a reference.
            mp.setOnCompletionListener(MediaPlayer::release);
            mp.start();
        }
    }

    /**
     * Dials the TelBean's tel_x instead of the order's, but the order id and fallback phone still
     * come from orderItemData, so that field must still point at the order being called. The
     * callUser request is sent first and the number is dialled from its reply.
     */
    @Override
    public void onSuccessFour(final TelBean data) {
        Logger.t("虚拟号").d("" + data.getTel_x());
        HashMap<String, String> map = new HashMap<>();
        map.put("shop_id", "" + UserBean.getInstance().getId());
        map.put("token", "" + UserBean.getInstance().getToken());
        map.put("order_id", "" + orderItemData.getId());
        OkGo.<String>post(Constants.BASE_URL + "Order/callUser").tag(this)
                .params(map).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                String s = response.body();
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    Integer code = (Integer) jsonObject.get("code");
                    if (code == 1) {
                        if (data.getTel_x() != null && !data.getTel_x().equals("") && !data.getTel_x().equals("null")) {
                            toTell(data.getTel_x());
                        } else {
                            toTell(orderItemData.getPhone());
                        }
                    } else {
                        if (data.getTel_x() != null && !data.getTel_x().equals("") && !data.getTel_x().equals("null")) {
                            toTell(data.getTel_x());
                        } else {
                            toTell(orderItemData.getPhone());
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onSuccessFive(Object data) {
    }

    @Override
    public void error(String error) {
        // A reply can arrive after the fragment has left its activity.
        if (getContext() == null) {
            return;
        }
        Toasty.error(getContext(), "" + error, Toast.LENGTH_SHORT, true).show();
        // A failed list request ends the pull or load-more too.
        order_rv.refreshComplete();
        order_rv.loadMoreComplete();
        // The distance warning plays at most once per 5 seconds. With errors at 0 s, 3 s and 6 s,
        // it plays at 0 and 6 but not at 3, since lastTime moves only when the sound plays.
        if (error.equals("距离客户太远")) {
            Long now = System.currentTimeMillis();
            if (lastTime == 0 || now - lastTime > 5000) {
                MediaPlayer mp = MediaPlayer.create(getContext(), R.raw.service_failing);
                mp.setOnCompletionListener(MediaPlayer::release);
                mp.start();
                lastTime = System.currentTimeMillis();
            }
        }
    }

    @Override
    public void tokenFailure() {
        // A failed token sends the user to login and finishes the host activity. The reply can
        // arrive after the fragment has left its activity.
        if (getActivity() == null) {
            return;
        }
        startActivity(new Intent(getContext(), LoginActivity.class));
        getActivity().finish();
    }

    /**
     * Every start, including a return from another screen, reloads the first page.
     */
    @Override
    public void onStart() {
        super.onStart();
        onRefresh();
    }

    /**
     * A no-argument Handler posts to the looper of the thread that builds the fragment; the
     * delayed QR run goes through it.
     */
    private Handler handler = new Handler();
    /**
     * Runs one second after showQRcode. It does nothing without an order number or an attached
     * activity, builds the dialog only if it is missing, and refreshes it after showing.
     */
    private Runnable showQRcodeRunnable = new Runnable() {
        @Override
        public void run() {
            if (order_number == null || order_number.equals("")) {
                return;
            }
            if (getActivity() == null) {
                return;
            }
            if (payDialog == null) {
                payDialog = new PayDialog(getActivity());
            }
            payDialog.setUrl("https://www.repairapp.example/Api/Order/showPaid/order_number/" + order_number);
            payDialog.setTitle("师傅收款码");
            payDialog.setWidth(dip2px(getActivity(), 300));
            payDialog.setHeight(dip2px(getActivity(), 300));
            payDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            payDialog.setGuanbiListener(new PayDialog.OnItemClickListener() {
                @Override
                public void onItemClick() {
                    // Closing removes any still-pending run, so the dialog does not reopen after
                    // being closed.
                    handler.removeCallbacks(showQRcodeRunnable);
                    payDialog.dismiss();
                }
            });
            payDialog.show();
            payDialog.refresh();
        }
    };

    public void showQRcode(String order_number) {
        this.order_number = order_number;
        // Calling again within the second replaces the order number that the pending run will use.
        handler.postDelayed(showQRcodeRunnable, 1000);
    }

    public void dimssQRcode() {
        // Only the shared dialog is closed, and only when it is showing, so calling this with
        // nothing open does nothing.
        if (payDialog != null && payDialog.isShowing()) {
            payDialog.dismiss();
        }
    }

    @Override
    public void onRefresh() {
        // The presenter exists only after onCreateView, so a refresh before then is dropped.
        if (orderPresenter == null) {
            return;
        }
        // A refresh always restarts at page 1 with 10 items per page. onSuccessTwo advances the
        // same counter.
        page = 1;
        HashMap<String, String> map = new HashMap<>();
        map.put("shop_id", "" + UserBean.getInstance().getId());
        map.put("token", "" + UserBean.getInstance().getToken());
        map.put("page", "" + page);
        map.put("size", "10");
        orderPresenter.getOrder(map);
    }

    @Override
    public void onLoadMore() {
        // Asks for the next page; the counter moves in onSuccessTwo, so a failed request is asked
        // again.
        HashMap<String, String> map = new HashMap<>();
        map.put("shop_id", "" + UserBean.getInstance().getId());
        map.put("token", "" + UserBean.getInstance().getToken());
        // With page at 2 this asks for page 3; page itself stays 2 until onSuccessTwo runs.
        map.put("page", "" + (page + 1));
        map.put("size", "10");
        orderPresenter.getOrder(map);
    }

    //给首个非专属订单弹出联系用户的提醒框
    private void showTrackPopwindow(final OrderBean listBean) {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.popup_contact, null);
        // The final local keeps this popup for the timer, because mPopupWindow may later hold the
        // navigation popup; the phone and cancel buttons act on the field.
        final PopupWindow reminder = mPopupWindow = new PopupWindow(v, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setTouchable(true);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setAnimationStyle(R.style.take_photo_anim);
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(1f);
            }
        });
        Button phone = v.findViewById(R.id.phone);
        Button message = v.findViewById(R.id.message);
        Button canel = v.findViewById(R.id.canel);
        final TextView miao = v.findViewById(R.id.miao);

        // Runs until 101.5 seconds after receive_time, which is in seconds and scaled to
        // milliseconds. For an order taken 30 s ago this gives 101500 - 30000 = 71500 ms, so the
        // first tick shows 71, and the popup closes itself at the end if still open.
        CountDownTimer countDownTimer = new CountDownTimer(101500 - (System.currentTimeMillis() - listBean.getReceive_time() * 1000L), 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division drops the fraction, so 71500 ms shows as 71.
                miao.setText(millisUntilFinished / 1000 + "");
            }

            @Override
            public void onFinish() {
                if (reminder.isShowing()) {
                    reminder.dismiss();
                }
            }
        };
        countDownTimer.start();
        phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sets orderItemData first so the alternate-number path can find the order.
                orderItemData = listBean;
                showTelDialog(listBean);
                if (mPopupWindow.isShowing()) {
                    mPopupWindow.dismiss();
                }
            }
        });
        canel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopupWindow.dismiss();
            }
        });
        mPopupWindow.showAtLocation(order_rv, Gravity.BOTTOM, 0, 0);
    }

    /**
     * 导航方式选择弹窗（百度地图 / 高德地图）
     */
    private void showPopwindow(final String latitude, final String longitude, final String address) {
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(getContext().LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.popup_daohang, null);
        final Button baidu = v.findViewById(R.id.btn_baidu);
        Button gaode = v.findViewById(R.id.btn_gaode);
        Button mCancelPos = v.findViewById(R.id.btn_canel);
        //声明mPopupWindow对象，参数为1.上面设置的View,2.int width,3.int height。
        //width和height也可以设置为具体大小
        mPopupWindow = new PopupWindow(v, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setTouchable(true);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setAnimationStyle(R.style.take_photo_anim);
        mPopupWindow.showAtLocation(order_rv, Gravity.BOTTOM, 0, 0);
        // Restores full opacity on any dismissal, whether from a button, an outside tap or back.
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(1f);
            }
        });

        baidu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks the app by package name; when it is missing, a toast shows and the popup
                // stays open.
                boolean isInstall = Common.checkApp(getContext(), "com.baidu.BaiduMap");
                if (!isInstall) {
                    Toast.makeText(getContext(), "没有找到百度地图应用，请先安装", Toast.LENGTH_LONG).show();
                    return;
                }
                try {
                    // Coordinates go in unchanged and the address is URI-encoded. Intent.getIntent
                    // parses this intent: URI into an intent with its own scheme and package. A
                    // null intent returns without closing the popup.
                    Intent intent = Intent.getIntent("intent://map/marker?location=" + latitude + "," + longitude + "&title=示例导航&content=" + Uri.encode(address) + "&src=" +
                            "示例技术公司|示例师傅#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end");
                    if (null == intent) {
                        return;
                    }
                    startActivity(intent);  //启动调用
                } catch (URISyntaxException e) {
                    e.printStackTrace();
                }
                // Reached after a parse failure too, so the popup closes even when nothing
                // launched.
                mPopupWindow.dismiss();
            }
        });


        gaode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isInstall = Common.checkApp(getContext(), "com.autonavi.minimap");
                if (!isInstall) {
                    Toast.makeText(getContext(), "没有找到高德地图应用，请先安装", Toast.LENGTH_LONG).show();
                    return;
                }
                try {
                    // An order without numeric latitude and longitude launches nothing. Index 1 of
                    // the converted pair is latitude and index 0 is longitude.
                    Intent intent = Intent.getIntent("androidamap://viewMap?sourceApplication=" + "示例师傅" + "&poiname=" + Uri.encode(address) + "&lat=" + bdToGaoDe(Double.parseDouble(latitude), Double.parseDouble(longitude))[1] + "&lon=" + bdToGaoDe(Double.parseDouble(latitude), Double.parseDouble(longitude))[0] + "&dev=0");
                    startActivity(intent);  //启动调用
                } catch (URISyntaxException | NumberFormatException | NullPointerException e) {
                    e.printStackTrace();
                }
                mPopupWindow.dismiss();
            }
        });


        mCancelPos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopupWindow.dismiss();
            }
        });
    }

    //背景不透明度
    public void backgroundAlpha(float bgAlpha) {
        // Sets the host window's alpha: 0.5 dims it while a popup shows and 1 restores it. Without
        // an activity or window it does nothing, so a dismiss callback after detaching does not
        // fail.
        if (getActivity() == null || getActivity().getWindow() == null) {
            return;
        }
        WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getActivity().getWindow().setAttributes(lp);
    }


    /**
     * 百度坐标系 (BD-09) 与 火星坐标系 (GCJ-02)的转换
     * 即 百度 转 谷歌、高德
     */
    private double[] bdToGaoDe(double bd_lat, double bd_lon) {
        // Shifts the input by fixed offsets, turns the shifted point into a radius and an angle,
        // corrects the radius by a small sine term of the latitude part and the angle by a small
        // cosine term of the longitude part, then turns it back into a point. PI here is pi scaled
        // by 3000/180, not plain pi.
        double[] gg_lat_lon = new double[2];
        double PI = 3.14159265358979324 * 3000.0 / 180.0;
        double x = bd_lon - 0.0065;
        double y = bd_lat - 0.006;
        double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * PI);
        double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * PI);
        gg_lat_lon[0] = z * Math.cos(theta);
        gg_lat_lon[1] = z * Math.sin(theta);
        return gg_lat_lon;
    }

    private void toTell(final String phone) {
        // Asks for CALL_PHONE at runtime. When it is granted, ACTION_CALL dials directly with no
        // dialer step. When it is denied, a dialog offers to open this app's details page in
        // settings, where the permission can be switched on. The number is placed after tel: as
        // given.
        AndPermission.with(getContext())
                .runtime()
                .permission(Manifest.permission.CALL_PHONE)
                .onGranted(new Action() {
                    @Override
                    public void onAction(Object data) {
                        // Call permission is granted.
                        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
                        startActivity(intent);

                    }
                })
                .onDenied(new Action() {
                    @Override
                    public void onAction(Object data) {
                        // Call permission is denied.
                        final PermissionDialog permissionDialog = new PermissionDialog(getContext());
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

    /**
     * Converts dp to pixels with the screen density, adding 0.5 before truncating so the result
     * rounds to nearest. 300 dp at density 2.75 gives 825.5, which becomes 825; at density 1.5 it
     * gives 450.
     */
    public int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
