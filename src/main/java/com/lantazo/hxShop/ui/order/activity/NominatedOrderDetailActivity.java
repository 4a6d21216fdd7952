/*
 * Shows one nominated service order and lets the shop report and close its work. onStart sends the
 * intent's order id to OrderPresenter.shopGetOrderInfo, and onSuccessOne fills the text views,
 * then sets visibility, enabled state and click listeners by the order state. States 3 and 4 also
 * call getPrice, which fills the three edit fields through onSuccessTwo, while state 6 posts
 * Listing/shopGetInfo directly with OkGo. A successful quote or completion reaches onSuccessThree,
 * which reloads the order, so onSuccessOne runs again and rebuilds the screen for the new state.
 * The navigation popup, the phone call and the payment-code dialog read the OrderBean captured by
 * the last onSuccessOne.
 */
package com.lantazo.hxShop.ui.order.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lantazo.hxShop.R;
import com.lantazo.hxShop.ui.bean.OrderBean;
import com.lantazo.hxShop.ui.bean.PriceBean;
import com.lantazo.hxShop.ui.bean.UserBean;
import com.lantazo.hxShop.ui.order.presenter.OrderPresenter;
import com.lantazo.hxShop.units.Constants;
import com.lantazo.hxShop.units.base.BaseActivity;
import com.lantazo.hxShop.units.base.BaseView;
import com.lantazo.hxShop.units.ui.dialog.PayDialog;
import com.lantazo.hxShop.units.ui.dialog.PermissionDialog;
import com.lantazo.hxShop.units.units.Common;
import com.lantazo.hxShop.units.units.EmojiInputFilter;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;

import es.dmoral.toasty.Toasty;

import java.io.File;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 指定派工详情类
 */
public class NominatedOrderDetailActivity extends BaseActivity implements BaseView<OrderBean, PriceBean, Object, Object, Object>, TextWatcher {

    //自定义标题
    private RelativeLayout common_top_back;//返回
    private TextView common_top_title;//标题
    /**
     * Read once from the "orderid" intent extra in initView and sent as "id" on every
     * shopGetOrderInfo reload, unlike the "order_id" posts, which use data.getId().
     */
    private String orderid;//订单ID
    /**
     * Replaced by a new PopupWindow each time showPopwindow runs, so the button listeners always
     * dismiss the popup that is currently shown.
     */
    private PopupWindow mPopupWindow;//开始导航弹窗口

    /**
     * Tapping anywhere on this row moves focus to the part field.
     */
    private LinearLayout nominated_order_detail_line;//点击后聚焦配件输入的布局
    private EditText nominated_order_detail_part;//配件
    private EditText nominated_order_detail_fault;//故障
    private EditText nominated_order_detail_price;//价格

    private TextView nominated_order_detail_title;//指定订单标题
    private TextView nominated_order_detail_daohang;//开始导航
    private Button nominated_order_detail_tel;//电话按钮
    private TextView nominated_order_detail_servicetime;//服务时间
    private TextView nominated_order_detail_address;//地址
    private TextView nominated_order_detail_store;//联系人姓名
    private TextView nominated_order_detail_phone;//联系电话
    private TextView nominated_order_detail_nummber;//订单编号
    private TextView nominated_order_detail_show_qr_code;//收款码显示
    private Button nominated_order_detail_submit;//提交
    private Button nominated_order_detail_finishservice;//完成服务提交按钮
    private LinearLayout nominated_order_detail_finishservice_line;//完成服务线性布局
    private LinearLayout nominated_order_detail_submit_line;//提交线性布局
    /**
     * Hidden only in state 6 when the server reports code 0, meaning there is no service
     * information to show.
     */
    private LinearLayout nominated_order_detail_content_line;
    /**
     * Created in initView and given this activity as its view, so its results come back through
     * onSuccessOne to onSuccessFive and error.
     */
    private OrderPresenter orderPresenter;

    @Override
    public int getLayoutId() {
        return R.layout.activity_nominated_order_detail;
    }

    @Override
    public void initView() {
        // Must be read before the first onStart, which posts it to shopGetOrderInfo; if the extra
        // is missing, the concatenation sends the text "null" as the id.
        orderid = getIntent().getStringExtra("orderid");
        initTitle();
        nominated_order_detail_line = findViewById(R.id.nominated_order_detail_line);
        nominated_order_detail_part = findViewById(R.id.nominated_order_detail_part);
        nominated_order_detail_fault = findViewById(R.id.nominated_order_detail_fault);
        nominated_order_detail_price = findViewById(R.id.nominated_order_detail_price);

        nominated_order_detail_title = findViewById(R.id.nominated_order_detail_title);
        nominated_order_detail_daohang = findViewById(R.id.nominated_order_detail_daohang);
        nominated_order_detail_finishservice = findViewById(R.id.nominated_order_detail_finishservice);
        nominated_order_detail_tel = findViewById(R.id.nominated_order_detail_tel);
        nominated_order_detail_servicetime = findViewById(R.id.nominated_order_detail_servicetime);
        nominated_order_detail_address = findViewById(R.id.nominated_order_detail_address);
        nominated_order_detail_store = findViewById(R.id.nominated_order_detail_store);
        nominated_order_detail_phone = findViewById(R.id.nominated_order_detail_phone);
        nominated_order_detail_nummber = findViewById(R.id.nominated_order_detail_nummber);
        nominated_order_detail_show_qr_code = findViewById(R.id.nominated_order_detail_show_qr_code);
        nominated_order_detail_submit = findViewById(R.id.nominated_order_detail_submit);
        nominated_order_detail_finishservice_line = findViewById(R.id.nominated_order_detail_finishservice_line);
        nominated_order_detail_submit_line = findViewById(R.id.nominated_order_detail_submit_line);
        nominated_order_detail_content_line = findViewById(R.id.nominated_order_detail_content_line);
        // setView must run here, before onStart makes the first request, or the presenter has no
        // view to deliver results to.
        orderPresenter = new OrderPresenter();
        orderPresenter.setView(this);
    }

    @Override
    public void initData() {
    }

    @Override
    public void initListener() {
        // All three fields share this activity as their TextWatcher, so a change in any of them
        // rechecks whether submit can be enabled.
        nominated_order_detail_fault.addTextChangedListener(this);
        nominated_order_detail_part.addTextChangedListener(this);
        nominated_order_detail_price.addTextChangedListener(this);
        // setFilters replaces any earlier filters, so the fault and part fields keep only the
        // emoji filter, and the price field keeps only lengthFilter.
        nominated_order_detail_fault.setFilters(new InputFilter[]{new EmojiInputFilter()});
        nominated_order_detail_part.setFilters(new InputFilter[]{new EmojiInputFilter()});
        nominated_order_detail_price.setFilters(new InputFilter[]{lengthFilter});
        nominated_order_detail_fault.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Lets the touched field take focus in touch mode. Returning false does not
                // consume the event, so the EditText still moves its caret and opens the keyboard.
                nominated_order_detail_fault.setFocusableInTouchMode(true);
                return false;
            }
        });
        nominated_order_detail_part.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                nominated_order_detail_part.setFocusableInTouchMode(true);
                return false;
            }
        });
        nominated_order_detail_price.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                nominated_order_detail_price.setFocusableInTouchMode(true);
                return false;
            }
        });

        nominated_order_detail_line.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                nominated_order_detail_part.requestFocus();
            }
        });
    }

    private void initTitle() {
        common_top_back = findViewById(R.id.common_top_back);
        common_top_title = findViewById(R.id.common_top_title);
        // The back arrow only finishes the activity; no state is saved.
        common_top_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        common_top_title.setText("订单详情");
    }

    @Override
    public void onSuccessOne(final OrderBean data) {
        // The service time is treated as seconds and multiplied by 1000L into milliseconds for
        // getTimeDay; the long literal keeps the product in long arithmetic.
        nominated_order_detail_servicetime.setText("" + Common.getTimeDay(data.getService_time() * 1000L));
        nominated_order_detail_address.setText("" + data.getAddress());
        nominated_order_detail_store.setText("" + data.getContact_name());
        nominated_order_detail_phone.setText("" + data.getPhone());
        nominated_order_detail_nummber.setText("" + data.getOrder_number());

        // These defaults are restored on every call because onSuccessOne runs again after each
        // quote or completion. Without this, a state 4 or 6 result would leave rows hidden and
        // fields locked after a reload into another state.
        nominated_order_detail_finishservice_line.setVisibility(View.VISIBLE);
        nominated_order_detail_submit_line.setVisibility(View.VISIBLE);
        nominated_order_detail_daohang.setVisibility(View.VISIBLE);
        nominated_order_detail_fault.setEnabled(true);
        nominated_order_detail_price.setEnabled(true);
        nominated_order_detail_part.setEnabled(true);
        // States 2, 3, 4 and 6 are handled. Any other value keeps the defaults above, and no
        // submit, finish or payment-code listener is set by this call.
        switch (data.getOrder_state()) {
            case 2:
                // In state 2 the payment-code view is dimmed to 0.2 alpha and disabled, so its
                // listener below cannot fire until a later state turns it back on.
                nominated_order_detail_show_qr_code.setEnabled(false);
                nominated_order_detail_show_qr_code.setAlpha(0.2f);
                // Repeats the check done in onTextChanged, because fields restored or typed before
                // this reload would otherwise leave the button in its old look.
                if (nominated_order_detail_fault.getText().length() > 0 && nominated_order_detail_part.getText().length() > 0 && nominated_order_detail_price.getText().length() > 0) {
                    nominated_order_detail_submit.setBackgroundResource(R.drawable.start_sevice);
                    nominated_order_detail_submit.setEnabled(true);
                } else {
                    nominated_order_detail_submit.setEnabled(false);
                    nominated_order_detail_submit.setBackgroundResource(R.drawable.submit_hui);
                }
                // The dialog loads a payment page built from the order number, sized 300 dp square
                // on a transparent window, and its close listener only dismisses it.
                nominated_order_detail_show_qr_code.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        final PayDialog payDialog = new PayDialog(NominatedOrderDetailActivity.this);
                        payDialog.setUrl("https://www.shop.example/Api/Order/showPaid/order_number/" + data.getOrder_number());
                        payDialog.setTitle("师傅收款码");
                        payDialog.setWidth(Common.dip2px(NominatedOrderDetailActivity.this, 300));
                        payDialog.setHeight(Common.dip2px(NominatedOrderDetailActivity.this, 300));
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

                // Quotes a price for the order. The file list is empty, so only the form fields
                // are sent.
                nominated_order_detail_submit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Runs before clearFocus so that getCurrentFocus still returns the edited
                        // field whose window token is used to hide the keyboard.
                        hideKeyboard(NominatedOrderDetailActivity.this);
                        nominated_order_detail_fault.clearFocus();
                        nominated_order_detail_part.clearFocus();
                        nominated_order_detail_price.clearFocus();
                        ArrayList<File> files = new ArrayList<>();
                        HashMap<String, String> postmap = new HashMap<>();
                        postmap.put("shop_id", "" + UserBean.getInstance().getId());
                        postmap.put("token", "" + UserBean.getInstance().getToken());
                        postmap.put("order_id", "" + data.getId());
                        // The fault field is sent as "title" and the part field as "content";
                        // onSuccessTwo reads them back in the same pairing.
                        postmap.put("title", "" + nominated_order_detail_fault.getText().toString());
                        postmap.put("content", "" + nominated_order_detail_part.getText().toString());
                        postmap.put("price", "" + nominated_order_detail_price.getText().toString());
                        orderPresenter.quotePrice(postmap, files);
                    }
                });
                // Asks the presenter to mark the service finished. A success reaches
                // onSuccessThree, which reloads the order.
                nominated_order_detail_finishservice.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        HashMap<String, String> postmap = new HashMap<>();
                        postmap.put("shop_id", "" + UserBean.getInstance().getId());
                        postmap.put("token", "" + UserBean.getInstance().getToken());
                        postmap.put("order_id", "" + data.getId());
                        orderPresenter.completeService(postmap);
                    }
                });
                break;
            case 3:
                // State 3 re-enables the payment code at full opacity and fetches the saved quote,
                // which onSuccessTwo writes into the three fields.
                nominated_order_detail_show_qr_code.setEnabled(true);
                nominated_order_detail_show_qr_code.setAlpha(1f);
                HashMap<String, String> postmap = new HashMap<>();
                postmap.put("shop_id", "" + UserBean.getInstance().getId());
                postmap.put("token", "" + UserBean.getInstance().getToken());
                postmap.put("order_id", "" + data.getId());
                orderPresenter.getPrice(postmap);
                nominated_order_detail_show_qr_code.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        final PayDialog payDialog = new PayDialog(NominatedOrderDetailActivity.this);
                        payDialog.setUrl("https://www.shop.example/Api/Order/showPaid/order_number/" + data.getOrder_number());
                        // Same dialog as in state 2, but with the parts payment title.
                        payDialog.setTitle("配件收款码");
                        payDialog.setWidth(Common.dip2px(NominatedOrderDetailActivity.this, 300));
                        payDialog.setHeight(Common.dip2px(NominatedOrderDetailActivity.this, 300));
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


                // The submit and finish handlers are the same as in state 2, so a quote can still
                // be resent in state 3.
                nominated_order_detail_submit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        hideKeyboard(NominatedOrderDetailActivity.this);
                        nominated_order_detail_fault.clearFocus();
                        nominated_order_detail_part.clearFocus();
                        nominated_order_detail_price.clearFocus();
                        ArrayList<File> files = new ArrayList<>();
                        HashMap<String, String> postmap = new HashMap<>();
                        postmap.put("shop_id", "" + UserBean.getInstance().getId());
                        postmap.put("token", "" + UserBean.getInstance().getToken());
                        postmap.put("order_id", "" + data.getId());
                        postmap.put("title", "" + nominated_order_detail_fault.getText().toString());
                        postmap.put("content", "" + nominated_order_detail_part.getText().toString());
                        postmap.put("price", "" + nominated_order_detail_price.getText().toString());
                        orderPresenter.quotePrice(postmap, files);
                    }
                });
                nominated_order_detail_finishservice.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        HashMap<String, String> postmap = new HashMap<>();
                        postmap.put("shop_id", "" + UserBean.getInstance().getId());
                        postmap.put("token", "" + UserBean.getInstance().getToken());
                        postmap.put("order_id", "" + data.getId());
                        orderPresenter.completeService(postmap);
                    }
                });
                break;
            case 4:
                // State 4 also loads the saved quote, then shows only the finish row and locks the
                // fields. The setEnabled(false) calls come after the defaults at the top, so they
                // win.
                HashMap<String, String> postmap1 = new HashMap<>();
                postmap1.put("shop_id", "" + UserBean.getInstance().getId());
                postmap1.put("token", "" + UserBean.getInstance().getToken());
                postmap1.put("order_id", "" + data.getId());
                orderPresenter.getPrice(postmap1);
                nominated_order_detail_finishservice.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        HashMap<String, String> postmap = new HashMap<>();
                        postmap.put("shop_id", "" + UserBean.getInstance().getId());
                        postmap.put("token", "" + UserBean.getInstance().getToken());
                        postmap.put("order_id", "" + data.getId());
                        orderPresenter.completeService(postmap);
                    }
                });
                // The finish row stays visible and the submit row is hidden, so completeService is
                // the only action left in this state.
                nominated_order_detail_finishservice_line.setVisibility(View.VISIBLE);
                nominated_order_detail_submit_line.setVisibility(View.GONE);
                nominated_order_detail_daohang.setVisibility(View.GONE);
                nominated_order_detail_fault.setEnabled(false);
                nominated_order_detail_price.setEnabled(false);
                nominated_order_detail_part.setEnabled(false);

                break;
            case 6:
                HashMap<String, String> postmap2 = new HashMap<>();
                postmap2.put("shop_id", "" + UserBean.getInstance().getId());
                postmap2.put("token", "" + UserBean.getInstance().getToken());
                postmap2.put("order_id", "" + data.getId());

                // Requested with this activity as the OkGo tag, so it can be cancelled by tag. The
                // response is parsed here instead of going through the presenter.
                OkGo.<String>post(Constants.BASE_URL + "Listing/shopGetInfo").tag(this).params(postmap2).execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        String body = response.body();
                        try {
                            JSONObject jsonObject = new JSONObject(body);
                            // "code" selects the layout: 0 hides navigation and the content block,
                            // 1 fills the fields from "data". Any other code leaves the defaults,
                            // and a JSONException is only printed.
                            int code = (int) jsonObject.get("code");
                            if (code == 0) {//暂未服务信息
                                nominated_order_detail_daohang.setVisibility(View.GONE);
                                nominated_order_detail_content_line.setVisibility(View.GONE);
                            } else if (code == 1) {//服务信息
                                Gson gson = new Gson();
                                // The "data" object is serialized back to a string and parsed with
                                // Gson into a PriceBean, so its keys must match PriceBean's
                                // fields.
                                PriceBean priceBean = gson.fromJson("" + jsonObject.get("data").toString(), PriceBean.class);
                                nominated_order_detail_fault.setText("" + priceBean.getTitle());
                                nominated_order_detail_part.setText("" + priceBean.getContent());
                                nominated_order_detail_price.setText("" + priceBean.getPrice());
                                // With code 1 the quote is shown read-only, and both button rows
                                // and navigation are hidden, so the page offers no actions.
                                nominated_order_detail_fault.setEnabled(false);
                                nominated_order_detail_part.setEnabled(false);
                                nominated_order_detail_price.setEnabled(false);
                                nominated_order_detail_finishservice_line.setVisibility(View.GONE);
                                nominated_order_detail_submit_line.setVisibility(View.GONE);
                                nominated_order_detail_daohang.setVisibility(View.GONE);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                });
                break;
        }
        // Set in every state, but the navigation text itself is hidden in states 4 and 6. The
        // background is dimmed to 0.5 here and restored when the popup is dismissed.
        nominated_order_detail_daohang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPopwindow(data.getLatitude(), data.getLongitude(), data.getAddress());
                backgroundAlpha(0.5f);
            }
        });
        // The phone number is taken from the loaded order and goes through toTell's permission
        // check.
        nominated_order_detail_tel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toTell(data.getPhone());
            }
        });
    }

    @Override
    public void onSuccessTwo(PriceBean priceBean) {
        // Overwrites whatever the user typed, and each setText fires onTextChanged, so the submit
        // button is re-evaluated after the fill.
        nominated_order_detail_fault.setText("" + priceBean.getTitle());
        nominated_order_detail_part.setText("" + priceBean.getContent());
        nominated_order_detail_price.setText("" + priceBean.getPrice());
    }

    @Override
    public void onSuccessThree(Object data) {
        // Shows the presenter's result text, then repeats the onStart request so the screen moves
        // to the order's new state.
        Toasty.success(NominatedOrderDetailActivity.this, "" + data, Toast.LENGTH_SHORT, true).show();
        HashMap<String, String> postmap = new HashMap<>();
        postmap.put("shop_id", "" + UserBean.getInstance().getId());
        postmap.put("token", "" + UserBean.getInstance().getToken());
        postmap.put("id", "" + orderid);
        orderPresenter.shopGetOrderInfo(postmap);
    }

    @Override
    public void onSuccessFour(Object o) {

    }

    @Override
    public void onSuccessFive(Object o) {
    }

    @Override
    public void error(String msg) {
        // Presenter failures only raise a toast. The screen keeps its last state.
        Toasty.error(NominatedOrderDetailActivity.this, "" + msg, Toast.LENGTH_SHORT, true).show();
    }

    @Override
    public void tokenFailure() {

    }

    @Override
    protected void onStart() {
        // Reloads on every start, including the return from the dialer, the settings screen or a
        // map app, so the state shown is refreshed each time the activity becomes visible.
        super.onStart();
        HashMap<String, String> postmap = new HashMap<>();
        postmap.put("shop_id", "" + UserBean.getInstance().getId());
        postmap.put("token", "" + UserBean.getInstance().getToken());
        postmap.put("id", "" + orderid);
        orderPresenter.shopGetOrderInfo(postmap);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Submit is enabled only when all three fields are non-empty. For example, fault "a", part
        // "b" and an empty price give the grey disabled style.
        if (nominated_order_detail_fault.getText().length() > 0 && nominated_order_detail_part.getText().length() > 0 && nominated_order_detail_price.getText().length() > 0) {
            nominated_order_detail_submit.setBackgroundResource(R.drawable.start_sevice);
            nominated_order_detail_submit.setEnabled(true);
        } else {
            nominated_order_detail_submit.setEnabled(false);
            nominated_order_detail_submit.setBackgroundResource(R.drawable.submit_hui);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    //判断金额数目小数点位数
    private InputFilter lengthFilter = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // Typing "." into an empty price field inserts "0." instead, so the value never starts
            // with a bare dot.
            if (dest.length() == 0 && source.equals(".")) {
                return "0.";
            }
            // Splits the current text, not the incoming one. "12.3" gives ["12","3"] and the next
            // digit is allowed, while "12.34" gives a two-character second part and "" drops the
            // insertion. "12." splits to one part, so input is accepted.
            String[] split = dest.toString().split("\\.");
            if (split.length > 1) {
                if (split[1].length() == (2)) {
                    return "";
                }
            }
            // Returning null keeps the source text unchanged.
            return null;
        }
    };

    /**
     * 隐藏软键盘
     *
     * @param activity activity
     */
    public static void hideKeyboard(Activity activity) {
        // Does nothing for a null activity, a missing input service, no focused view or an
        // inactive input method.
        if (null != activity) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (null != imm && null != activity.getCurrentFocus() && imm.isActive()) {
                imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
            }
        }
    }

    //拨打电话
    private void toTell(final String phone) {
        // The runtime permission request goes through AndPermission. A grant starts a direct call
        // to the number, and a denial opens PermissionDialog.
        AndPermission.with(this).runtime().permission(Manifest.permission.CALL_PHONE).onGranted(new Action() {
            @Override
            public void onAction(Object data) {
                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
                // Checks the permission again on API 23 and later before startActivity; if it is
                // not granted, the callback returns without calling.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (checkSelfPermission(Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                        return;
                    }
                }
                startActivity(intent);
            }
        }).onDenied(new Action() {//权限被拒绝
            @Override
            public void onAction(Object data) {
                // The dialog's cancel button only closes it. Its start button opens this package's
                // app-details settings page, where the user can grant the permission by hand.
                final PermissionDialog permissionDialog = new PermissionDialog(NominatedOrderDetailActivity.this);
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
                        // The package name is written out as a literal rather than read from the
                        // context, so it must match the installed application id.
                        Uri packageURI = Uri.parse("package:" + "com.lantazo.hxShop");
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
                        startActivity(intent);
                        permissionDialog.dismiss();
                    }
                });
                permissionDialog.show();
            }
        }).start();
    }

    /**
     * 开始导航
     *
     * @param myLatitude
     * @param myLongitude
     */
    private void showPopwindow(final String myLatitude, final String myLongitude, final String title) {
        // 利用layoutInflater获得View
        LayoutInflater inflater = (LayoutInflater) this
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The popup is inflated with no parent and holds three buttons: two map apps and cancel.
        View view = inflater.inflate(R.layout.popup_daohang, null);
        //实例化PopupWindow
        mPopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        final Button btn_baidu = view.findViewById(R.id.btn_baidu);
        final Button btn_gaode = view.findViewById(R.id.btn_gaode);
        final Button btn_canel = view.findViewById(R.id.btn_canel);
        mPopupWindow.setTouchable(true);
        mPopupWindow.setFocusable(true);
        // A background drawable, together with focusable and outside-touchable, lets a touch
        // outside or the back key dismiss the popup, which then fires the listener that restores
        // full opacity.
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());

        //点击外部可取消
        mPopupWindow.setOutsideTouchable(true);
        //设置弹出窗口动画
        mPopupWindow.setAnimationStyle(R.style.popup_anim);
        // Shown at the bottom of the window; the navigation view only supplies the window token.
        mPopupWindow.showAtLocation((View) findViewById(R.id.nominated_order_detail_daohang),
                Gravity.BOTTOM, 0, 0);
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(1f);
            }
        });
        // 百度导航启动
        btn_baidu.setOnClickListener(new View.OnClickListener() {
            Intent intent;

            @Override
            public void onClick(View v) {
                // Launches only if the Baidu map package is installed, and otherwise shows a long
                // toast. The marker uses the coordinates unchanged, with the address URL-encoded
                // as the content.
                if (Common.checkApp(getApplicationContext(), "com.baidu.BaiduMap")) {
                    try {
                        intent = Intent
                                .getIntent("intent://map/marker?location=" + myLatitude + ","
                                        + myLongitude + "&title=" + "店铺导航" + "&content=" + Uri.encode(title) + "&src=示例技术公司|示例师傅#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end");
                        if (intent == null)
                            return;
                        startActivity(intent);
                    } catch (URISyntaxException e) {
                        e.printStackTrace();
                    }
                    // Dismissed after the attempt even when intent parsing failed, so the dim is
                    // always cleared.
                    mPopupWindow.dismiss();
                } else {
                    Toast.makeText(getApplicationContext(), "没有找到百度地图应用，请先安装",
                            Toast.LENGTH_LONG).show();
                }
            }
        });

        //高德导航
        btn_gaode.setOnClickListener(new View.OnClickListener() {
            Intent intent;

            @Override
            public void onClick(View v) {
                // The Gaode branch converts the coordinates with bdToGaoDe first. The converter
                // returns [longitude, latitude], so index 1 feeds lat and index 0 feeds lon.
                if (Common.checkApp(getApplicationContext(), "com.autonavi.minimap")) {
                    try {
                        // Both coordinates must parse as doubles. Double.parseDouble throws
                        // NumberFormatException, or NullPointerException on null; the catch below
                        // then launches nothing and the popup closes.
                        intent = Intent
                                .getIntent("androidamap://viewMap?" + "sourceApplication=" + "示例师傅"
                                        + "&poiname=" + Uri.encode(title) + "&lat="
                                        + bdToGaoDe(Double.parseDouble(myLatitude), Double.parseDouble(myLongitude))[1]
                                        + "&lon="
                                        + bdToGaoDe(Double.parseDouble(myLatitude), Double.parseDouble(myLongitude))[0]
                                        + "&dev=0");

                        // Called only if building the URI and parsing the coordinates succeeded,
                        // because an exception jumps past it to the catch.
                        startActivity(intent);
                    } catch (URISyntaxException | NumberFormatException | NullPointerException e) {
                        e.printStackTrace();
                    }
                    mPopupWindow.dismiss();
                } else {
                    Toast.makeText(getApplicationContext(), "没有找到高德地图应用，请先安装",
                            Toast.LENGTH_LONG).show();
                }
            }
        });

        //取消
        btn_canel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Dismissal fires the OnDismissListener, which sets the window alpha back to 1.
                mPopupWindow.dismiss();
            }
        });
    }

    /**
     * 改变背景透明度
     *
     * @param bgAlpha
     */
    public void backgroundAlpha(float bgAlpha) {
        // Returns early if the activity has no window. Otherwise it sets the whole window's alpha,
        // so 0.5 dims the page behind the popup and 1 restores it.
        if (getWindow() == null) {
            return;
        }
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getWindow().setAttributes(lp);
    }

    //百度坐标转高德坐标，返回 [经度, 纬度]
    private double[] bdToGaoDe(double bd_lat, double bd_lon) {
        // Index 0 holds the longitude and index 1 the latitude, despite the array's name.
        double[] gd_lat_lon = new double[2];
        double PI = 3.14159265358979324 * 3000.0 / 180.0;
        // Shifts both inputs by fixed offsets, then recomputes radius z and angle theta with small
        // sine and cosine corrections. For example, lat 0.006 and lon 0.0065 give x = y = 0, so z
        // = 0 and the result is [0, 0].
        double x = bd_lon - 0.0065, y = bd_lat - 0.006;
        double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * PI);
        double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * PI);
        // Converts the polar pair back to Cartesian form: cos gives the longitude and sin gives
        // the latitude.
        gd_lat_lon[0] = z * Math.cos(theta);
        gd_lat_lon[1] = z * Math.sin(theta);
        return gd_lat_lon;
    }
}
