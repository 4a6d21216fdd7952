/*
 * Lets a shop enter a price quote for an order received in the intent extra "data", optionally
 * attach up to six photos, and submit it through OrderPresenter. initView reads the order and the
 * "isUpdate" flag, binds the views, and shows only the input rows that fit the order's class id
 * ("23", "24", "25", "26" or any other). initListener adds watchers that keep the total field in
 * step for classes "24" and "25", plus the clear buttons and the submit handler, which builds a
 * different parameter map per class id. initData loads the previous quote when updating, loads the
 * reference price list, and wires the photo button to a storage permission request and the photo
 * picker. Presenter results come back through the BaseView callbacks: onSuccessOne after a
 * submission, onSuccessTwo with the previous quote, onSuccessThree with the reference list,
 * onSuccessFour with the fixed hourly price for class "23", and error after any failed request.
 */
package com.lantazo.hxShop.ui.order.activity;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.provider.Settings;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lantazo.hxShop.R;
import com.lantazo.hxShop.ui.bean.OrderBean;
import com.lantazo.hxShop.ui.bean.PriceBean;
import com.lantazo.hxShop.ui.bean.PriceListBean;
import com.lantazo.hxShop.ui.bean.UserBean;
import com.lantazo.hxShop.ui.order.adapter.OrderImgAdapter;
import com.lantazo.hxShop.ui.order.adapter.PriceListAdapter;
import com.lantazo.hxShop.ui.order.presenter.OrderPresenter;
import com.lantazo.hxShop.units.base.BaseActivity;
import com.lantazo.hxShop.units.base.BaseApplication;
import com.lantazo.hxShop.units.base.BaseView;
import com.lantazo.hxShop.units.ui.dialog.PermissionDialog;
import com.lantazo.hxShop.units.units.Common;
import com.lantazo.hxShop.units.units.NoMoreClickListener;
import com.winfo.photoselector.PhotoSelector;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.runtime.Permission;

import es.dmoral.toasty.Toasty;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 报价提交页
 */
public class SubmitPrice2Activity extends BaseActivity implements BaseView<Object, PriceBean, List<PriceListBean>, String, Object> {


    /**
     * Created in initView and registered with setView, so every request made here reports back
     * through this activity's onSuccess callbacks or error.
     */
    private OrderPresenter orderPresenter;

    /**
     * The order being quoted. Its class id chooses the visible rows, the watchers, the submitted
     * fields and how a loaded quote is shown. It is dereferenced without a null check in initView,
     * initListener and initData.
     */
    private OrderBean model;

    //标题设置
    private RelativeLayout common_top_back;
    private TextView common_top_title;

    /**
     * Reference price list. Its layout manager cannot scroll vertically, and onSuccessThree fills
     * it.
     */
    private RecyclerView submit_price_list;
    private PriceListAdapter priceListAdapter;

    private TextView submit_price_service_time;
    private RecyclerView submit_price_rv;
    private Button submit_price_bt;
    private TextView submit_price_title;

    /**
     * Input fields. For classes "23", "24" and "25" the total field is rewritten by text watchers
     * each time the fields it depends on change.
     */
    private EditText submit_price_part,//配件费
            submit_price_price,//上门费
            submit_price_hour,//小时
            submit_price_compensation,//补偿
            submit_price_total,//小计
            submit_price_hour_price,//每小时单价
            submit_price_unit_price,//测量单位价格
            submit_price_square_price;//平米
    /**
     * Made visible when a quote is submitted. Only error hides it again, because a successful
     * submission finishes the activity.
     */
    private ProgressBar progressbar_authentication;
    /**
     * Each clear_ icon empties one input field. The camera icon opens the photo picker and is
     * hidden when a quote is being updated.
     */
    private ImageView submit_price_camera, clear_part, clear_price, clear_hour, clear_other, clear_hour_price, clear_unit_price, clear_square;
    /**
     * Image paths shown in the grid. initRv creates the list only if it is null, onSuccessTwo
     * appends cover entries to it, and onActivityResult replaces the reference with the picker's
     * result.
     */
    private List<String> picList;
    /**
     * Backs the image grid. Its getPicList supplies the files uploaded on submit, and its item
     * count enforces the limit of six images.
     */
    private OrderImgAdapter orderImgAdapter;

    /**
     * Read from the "isUpdate" extra, default false. When true, the previous quote is loaded, the
     * camera is hidden and no image files are sent on submit.
     */
    private boolean isUpdate = false;

    /**
     * Hidden until onSuccessThree receives the list. The show-all link under it appears only when
     * there are more than six entries.
     */
    private RelativeLayout submit_reference_price_list_rel;
    private LinearLayout submit_show_all;

    //判断保洁类型显示
    private LinearLayout submit_price_part_line,//配件费
            submit_price_price_line,//上门费
            submit_price_compensation_line,//补偿
            submit_price_hour_priceline,//每小时单价
            submit_price_hour_line,//小时
            submit_price_total_line,//小计
            submit_price_unit_line,//测量单位费
            submit_price_square_line;//平米数
    //每小时单价
    private int discountsHourPrice = 0;
    /**
     * Created per successful submission to play the quote sound. It releases itself through its
     * completion listener.
     */
    private MediaPlayer mPlayer;

    /**
     * Must run before initListener and initData, because both read model and the views bound here.
     * The incoming order must carry a class bean, since its id is compared right away.
     */
    @Override
    public void initView() {
        // A missing "data" extra leaves model null, and the log call two lines down would then
        // throw.
        model = (OrderBean) getIntent().getSerializableExtra("data");
        isUpdate = getIntent().getBooleanExtra("isUpdate", false);
        logger("是否特惠", model.getOdds() + "");

        submit_price_part = findViewById(R.id.submit_price_part);
        submit_price_price = findViewById(R.id.submit_price_price);
        submit_price_service_time = findViewById(R.id.submit_price_service_time);
        submit_price_rv = findViewById(R.id.submit_price_rv);
        submit_price_bt = findViewById(R.id.submit_price_bt);
        submit_price_title = findViewById(R.id.submit_price_title);
        progressbar_authentication = findViewById(R.id.progressbar_authentication);
        submit_price_camera = findViewById(R.id.submit_price_camera);
        clear_part = findViewById(R.id.clear_part);
        clear_hour_price = findViewById(R.id.clear_hour_price);
        clear_unit_price = findViewById(R.id.clear_unit_price);

        clear_square = findViewById(R.id.clear_square);
        clear_price = findViewById(R.id.clear_price);
        clear_hour = findViewById(R.id.clear_hour);
        clear_other = findViewById(R.id.clear_other);

        submit_price_hour = findViewById(R.id.submit_price_hour);
        submit_price_compensation = findViewById(R.id.submit_price_compensation);
        submit_price_total = findViewById(R.id.submit_price_total);
        submit_price_hour_price = findViewById(R.id.submit_price_hour_price);
        submit_price_unit_line = findViewById(R.id.submit_price_unit_line);
        submit_price_square_line = findViewById(R.id.submit_price_square_line);
        submit_price_unit_price = findViewById(R.id.submit_price_unit_price);
        submit_price_square_price = findViewById(R.id.submit_price_square_price);
        submit_price_list = findViewById(R.id.submit_price_list);

        submit_show_all = findViewById(R.id.submit_show_all);
        submit_reference_price_list_rel = findViewById(R.id.submit_reference_price_list_rel);


        submit_price_part_line = findViewById(R.id.submit_price_part_line);
        submit_price_price_line = findViewById(R.id.submit_price_price_line);

        submit_price_hour_priceline = findViewById(R.id.submit_price_hour_priceline);
        submit_price_hour_line = findViewById(R.id.submit_price_hour_line);
        submit_price_compensation_line = findViewById(R.id.submit_price_compensation_line);
        submit_price_total_line = findViewById(R.id.submit_price_total_line);

        // The presenter is needed before the class check below, because class "23" fires
        // getHourPrice from here.
        orderPresenter = new OrderPresenter();
        orderPresenter.setView(this);
        initTitle();
        initRv();
        logger("保洁id", model.getClassBean().getId() + "");
        // Class "23" keeps the hourly price, hours, compensation and total rows. The hourly price
        // is fetched from the server, and onSuccessFour installs this class's total watchers and
        // locks the price field.
        if (model.getClassBean().getId().equals("23")) {
            submit_price_part_line.setVisibility(View.GONE);
            submit_price_price_line.setVisibility(View.GONE);
            submit_price_unit_line.setVisibility(View.GONE);
            submit_price_square_line.setVisibility(View.GONE);
            //获取保洁小时工的
            orderPresenter.getHourPrice();

        } else if (model.getClassBean().getId().equals("24")) {
            // Class "24" keeps the same rows as "23", but the hourly price stays editable and its
            // watchers come from initListener.
            submit_price_part_line.setVisibility(View.GONE);
            submit_price_price_line.setVisibility(View.GONE);
            submit_price_unit_line.setVisibility(View.GONE);
            submit_price_square_line.setVisibility(View.GONE);

        } else if (model.getClassBean().getId().equals("25")) {
            // Class "25" keeps only the unit price, square and total rows, and the total is their
            // product.
            submit_price_part_line.setVisibility(View.GONE);
            submit_price_price_line.setVisibility(View.GONE);
            submit_price_hour_priceline.setVisibility(View.GONE);
            submit_price_hour_line.setVisibility(View.GONE);
            submit_price_compensation_line.setVisibility(View.GONE);

        } else if (model.getClassBean().getId().equals("26")) {
            // Class "26" keeps only the price row and the hourly price row, and no total is
            // computed for it.
            submit_price_part_line.setVisibility(View.GONE);
            submit_price_hour_line.setVisibility(View.GONE);
            submit_price_compensation_line.setVisibility(View.GONE);
            submit_price_unit_line.setVisibility(View.GONE);
            submit_price_total_line.setVisibility(View.GONE);
            submit_price_square_line.setVisibility(View.GONE);

        } else {
            // Every other class id shows only the parts content row and the price row.
            submit_price_hour_priceline.setVisibility(View.GONE);
            submit_price_hour_line.setVisibility(View.GONE);
            submit_price_compensation_line.setVisibility(View.GONE);
            submit_price_total_line.setVisibility(View.GONE);
            submit_price_unit_line.setVisibility(View.GONE);
            submit_price_square_line.setVisibility(View.GONE);
        }

    }

    /**
     * Only classes "25" and "24" get watchers here; class "23" gets its watchers later in
     * onSuccessFour. The clear buttons and the submit handler are wired for every class.
     */
    @Override
    public void initListener() {
        // For class "25", total = unit price × square, with two decimals. For example "12.5" and
        // "8" give "100.00".
        if (model.getClassBean().getId().equals("25")) {
            submit_price_unit_price.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    // String.matches must match the whole text, so only a lone "0" is cleared;
                    // "05" or "0.5" stay. A lone "." is cleared too. The setText call re-enters
                    // this watcher with empty text, which matches neither test, so the recursion
                    // stops.
                    if (submit_price_unit_price.getText().toString().matches("^0")) {
                        submit_price_unit_price.setText("");
                    }
                    if (submit_price_unit_price.getText().toString().equals(".")) {
                        submit_price_unit_price.setText("");
                    }

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    // An empty field counts as 0.00, so the total shows "0.00" until both fields
                    // are filled. For example "3" and "4.5" give "13.50".
                    double unit_price = submit_price_unit_price.getText().toString().equals("") ? 0.00 : Double.parseDouble(submit_price_unit_price.getText().toString());
                    double unit_square = !submit_price_square_price.getText().toString().equals("") ? Double.parseDouble(submit_price_square_price.getText().toString()) : 0.00;
                    submit_price_total.setText(String.format("%.2f", unit_square * unit_price));
                }
            });

            // This watcher repeats the same formula as the unit price watcher, so a change in
            // either field updates the total.
            submit_price_square_price.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    if (submit_price_square_price.getText().toString().matches("^0")) {
                        submit_price_square_price.setText("");
                    }
                    if (submit_price_square_price.getText().toString().equals(".")) {
                        submit_price_square_price.setText("");
                    }
                }

                @Override
                public void afterTextChanged(Editable editable) {
                    double unit_price = submit_price_unit_price.getText().toString().equals("") ? 0.00 : Double.parseDouble(submit_price_unit_price.getText().toString());
                    double unit_square = !submit_price_square_price.getText().toString().equals("") ? Double.parseDouble(submit_price_square_price.getText().toString()) : 0.00;
                    submit_price_total.setText(String.format("%.2f", unit_square * unit_price));

                }
            });

            // Limits the total field to two decimals. A "." typed into an empty field becomes
            // "0.", and returning null keeps the input unchanged.
            submit_price_total.setFilters(new InputFilter[]{new InputFilter() {
                @Override
                public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                    // source表示即将输入的字符
                    if (source.equals(".") && dest.toString().length() == 0) {
                        return "0.";
                    }
                    // The rule looks at the existing text, not at where the cursor is. For "12.5"
                    // the part from the dot is ".5", with length 2, so input is allowed; for
                    // "12.50" it is ".50", with length 3, so further input is dropped.
                    if (dest.toString().contains(".")) {
                        int index = dest.toString().indexOf(".");
                        int mlength = dest.toString().substring(index).length();
                        if (mlength == 3) {
                            return "";
                        }
                    }
                    return null;
                }
            }});

        }
        // For class "24", total = hourly price × hours + compensation, using integers only. Each
        // of the three fields has its own watcher.
        if (model.getClassBean().getId().equals("24")) {

            submit_price_hour_price.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    if (submit_price_hour_price.getText().toString().matches("^0")) {
                        submit_price_hour_price.setText("");
                    }
                }

                @Override
                public void afterTextChanged(Editable editable) {
                    // Class "24" takes the hourly price from this field, not from the server.
                    // Total = hourly price × hours + compensation, for example 50 × 3 + 20 = 170.
                    // Only whole numbers parse; any other price is cleared, which recalculates
                    // the total with a price of 0.
                    try {
                        // The parsed price is stored in the shared field discountsHourPrice. The
                        // hours and compensation watchers read that field rather than the price
                        // text, so they use the last price that parsed.
                        discountsHourPrice = submit_price_hour_price.getText().toString().equals("") ? 0 : Integer.parseInt(submit_price_hour_price.getText().toString());
                        int hours = submit_price_hour.getText().toString().equals("") ? 0 : Integer.parseInt(submit_price_hour.getText().toString());
                        int extra = !submit_price_compensation.getText().toString().equals("") ? Integer.parseInt(submit_price_compensation.getText().toString()) : 0;
                        submit_price_total.setText((discountsHourPrice * hours + extra) + "");
                    } catch (Exception e) {
                        Toasty.error(getApplicationContext(), "请输入正确的时间与价格", Toast.LENGTH_SHORT, true).show();
                        // Clearing the field runs this watcher again with empty text, which sets
                        // the price to 0 and recomputes the total.
                        submit_price_hour_price.setText("");
                    }

                }
            });
            // Uses the stored discountsHourPrice. For example, with a price of 40, hours "2" and
            // compensation "15" give 40 × 2 + 15 = 95.
            submit_price_compensation.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    if (submit_price_compensation.getText().toString().matches("^0")) {
                        submit_price_compensation.setText("");
                    }
                }

                @Override
                public void afterTextChanged(Editable editable) {
                    // Text that is not a whole number, or is out of int range, makes
                    // Integer.parseInt throw. The catch then empties the total, hours and
                    // compensation.
                    try {
                        int hours = submit_price_hour.getText().toString().equals("") ? 0 : Integer.parseInt(submit_price_hour.getText().toString());
                        int extra = submit_price_compensation.getText().toString().equals("") ? 0 : Integer.parseInt(submit_price_compensation.getText().toString());
                        submit_price_total.setText((discountsHourPrice * hours + extra) + "");
                    } catch (Exception e) {
                        Toasty.error(getApplicationContext(), "请输入正确的时间与价格", Toast.LENGTH_SHORT, true).show();
                        submit_price_total.setText("");
                        submit_price_hour.setText("");
                        submit_price_compensation.setText("");
                    }
                }
            });

            // Works like the compensation watcher, but when both hours and compensation are empty
            // it writes "0" without parsing anything.
            submit_price_hour.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    if (submit_price_hour.getText().toString().matches("^0")) {
                        submit_price_hour.setText("");
                    }
                }

                @Override
                public void afterTextChanged(Editable editable) {

                    try {
                        if (submit_price_compensation.getText().toString().equals("") && submit_price_hour.getText().toString().equals("")) {
                            submit_price_total.setText("0");
                        } else {
                            int hours = submit_price_hour.getText().toString().equals("") ? 0 : Integer.parseInt(submit_price_hour.getText().toString());
                            int extra = submit_price_compensation.getText().toString().equals("") ? 0 : Integer.parseInt(submit_price_compensation.getText().toString());
                            submit_price_total.setText((discountsHourPrice * hours + extra) + "");
                        }
                    } catch (Exception e) {
                        Toasty.error(getApplicationContext(), "请输入正确的时间与价格", Toast.LENGTH_SHORT, true).show();
                        submit_price_total.setText("");
                        submit_price_hour.setText("");
                        submit_price_compensation.setText("");
                    }
                }
            });
        }
        // Clearing a field with setText fires that field's watchers, so for classes with a total
        // the total is recomputed at once.
        clear_part.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submit_price_part.setText("");
            }
        });

        clear_hour.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submit_price_hour.setText("");
            }
        });

        clear_price.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submit_price_price.setText("");
            }
        });

        clear_hour_price.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submit_price_hour_price.setText("");
            }
        });

        clear_square.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submit_price_square_price.setText("");
            }
        });
        clear_unit_price.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submit_price_unit_price.setText("");
            }
        });

        clear_other.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submit_price_compensation.setText("");
            }
        });

        //点击提交
        submit_price_bt.setOnClickListener(new View.OnClickListener() {
            // Locks the submit button, the camera and the progress bar state until a result
            // arrives. Each class id sends only the fields its visible rows collect, and empty
            // fields are sent as empty strings.
            @Override
            public void onClick(View view) {
                // Files are collected only for a new quote. On update the list stays empty, so
                // images loaded from the previous quote are not sent again.
                List<File> files = new ArrayList<>();

                if (!isUpdate) {
                    // Reads the adapter's list rather than picList, so the upload matches what the
                    // grid shows.
                    for (int i = 0; i < orderImgAdapter.getPicList().size(); i++) {
                        files.add(new File(orderImgAdapter.getPicList().get(i)));
                    }
                }
                // Class "23" sends hours and extra_price; the computed total is not sent.
                if (model != null && model.getClassBean().getId().equals("23")) {
                    logger("sss", submit_price_compensation.getText().toString() + "");
                    HashMap<String, String> map = new HashMap<>();
                    map.put("shop_id", UserBean.getInstance().getId() + "");
                    map.put("token", UserBean.getInstance().getToken() + "");
                    map.put("order_id", model.getId() + "");
                    map.put("hours", submit_price_hour.getText().toString() + "");
                    map.put("extra_price", submit_price_compensation.getText().toString() + "");
                    orderPresenter.submitPrice(map, files);
                } else if (model.getClassBean().getId().equals("25")) {
                    HashMap<String, String> map = new HashMap<>();
                    map.put("shop_id", UserBean.getInstance().getId() + "");
                    map.put("token", UserBean.getInstance().getToken() + "");
                    map.put("order_id", model.getId() + "");
                    map.put("hour_price", submit_price_unit_price.getText().toString() + "");
                    map.put("hours", submit_price_square_price.getText().toString() + "");
                    orderPresenter.submitPrice(map, files);
                } else if (model.getClassBean().getId().equals("24")) {
                    HashMap<String, String> map = new HashMap<>();
                    map.put("shop_id", UserBean.getInstance().getId() + "");
                    map.put("token", UserBean.getInstance().getToken() + "");
                    map.put("order_id", model.getId() + "");
                    map.put("hour_price", submit_price_hour_price.getText().toString() + "");
                    map.put("hours", submit_price_hour.getText().toString() + "");
                    map.put("extra_price", submit_price_compensation.getText().toString() + "");
                    orderPresenter.submitPrice(map, files);
                } else if (model.getClassBean().getId().equals("26")) {
                    HashMap<String, String> map = new HashMap<>();
                    map.put("shop_id", UserBean.getInstance().getId() + "");
                    map.put("token", UserBean.getInstance().getToken() + "");
                    map.put("order_id", model.getId() + "");
                    map.put("hour_price", submit_price_hour_price.getText().toString() + "");
                    map.put("price", submit_price_price.getText().toString() + "");
                    orderPresenter.submitPrice(map, files);
                } else {
                    HashMap<String, String> map = new HashMap<>();
                    map.put("shop_id", UserBean.getInstance().getId() + "");
                    map.put("token", UserBean.getInstance().getToken() + "");
                    map.put("order_id", model.getId() + "");
                    map.put("content", submit_price_part.getText().toString() + "");
                    map.put("price", submit_price_price.getText().toString() + "");
                    orderPresenter.submitPrice(map, files);
                }
                // These controls stay disabled until error re-enables them; on success the
                // activity finishes instead.
                progressbar_authentication.setVisibility(View.VISIBLE);
                submit_price_bt.setEnabled(false);
                submit_price_camera.setEnabled(false);
            }
        });

    }

    /**
     * Image grid with three columns. The adapter is given picList itself, so later additions to
     * that same list show up once the adapter is refreshed.
     */
    private void initRv() {
        if (picList == null) {
            picList = new ArrayList<>();
        }
        submit_price_rv.setLayoutManager(new GridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false));
        orderImgAdapter = new OrderImgAdapter(this, picList);
        submit_price_rv.setAdapter(orderImgAdapter);


        // With vertical scrolling disabled, the reference list does not scroll on its own.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };

        submit_price_list.setOverScrollMode(RecyclerView.OVER_SCROLL_NEVER);
        submit_price_list.setLayoutManager(layoutManager);
        priceListAdapter = new PriceListAdapter(this);
        submit_price_list.setAdapter(priceListAdapter);

    }

    /**
     * Requires model to be set. Two independent requests may be outstanding at once (previous
     * quote and reference list), and their results arrive in separate callbacks in no fixed order.
     */
    @Override
    public void initData() {
        // The visit time is in seconds. The long literal keeps the ×1000 in long arithmetic: for
        // example 1,700,000,000 × 1000 would overflow an int.
        submit_price_service_time.setText(Common.getTimeDay(model.getVisit_time() * 1000L));
        submit_price_title.setText(model.getService().getTitle());

        // On update, new photos cannot be added, and the previous quote is requested; it is
        // delivered to onSuccessTwo.
        if (isUpdate) {
            submit_price_camera.setVisibility(View.GONE);
            //修改加载上次报价
            HashMap<String, String> map = new HashMap<>();
            map.put("shop_id", UserBean.getInstance().getId() + "");
            map.put("token", UserBean.getInstance().getToken() + "");
            map.put("order_id", model.getId() + "");
            orderPresenter.getPrice(map);
        }
        // Runs in both modes and requests the reference prices for the order's service; they are
        // delivered to onSuccessThree.
        HashMap<String, String> map = new HashMap<>();
        map.put("shop_id", UserBean.getInstance().getId() + "");
        map.put("token", UserBean.getInstance().getToken() + "");
        map.put("service_id", model.getService_id() + "");
        //加载列表
        orderPresenter.shopGetInfo(map);

        submit_price_camera.setOnClickListener(new NoMoreClickListener() {
            @Override
            public void OnMoreClick(View view) {
                // Asks for the storage permission group. Granted leads to the picker; denied leads
                // to a dialog offering the app's settings page.
                AndPermission.with(SubmitPrice2Activity.this).runtime().permission(Permission.Group.STORAGE).onGranted(new Action() {
                    @Override
                    public void onAction(Object data) {
                        // Caps the grid at six images. The picker's limit is the remaining room,
                        // for example 2 images already picked leaves up to 4 more.
                        if (orderImgAdapter.getItemCount() >= 6) {
                            Toasty.error(SubmitPrice2Activity.this, "最多选择六张图片", Toast.LENGTH_SHORT, true).show();
                            return;
                        }
                        // The picker's result returns through onActivityResult under
                        // PhotoSelector.DEFAULT_REQUEST_CODE.
                        PhotoSelector.builder()
                                //是否展示摄像头
                                .setShowCamera(true)
                                //最大选择图片数量
                                .setMaxSelectCount(6 - orderImgAdapter.getItemCount())
                                //列表数量
                                .setGridColumnCount(4)
                                //裁切
                                .setCrop(true)
                                .setToolBarColor(ContextCompat.getColor(getApplicationContext(), R.color.colorBlack))
                                .setBottomBarColor(ContextCompat.getColor(getApplicationContext(), R.color.colorBlack))
                                .setStatusBarColor(ContextCompat.getColor(getApplicationContext(), R.color.colorBlack))
                                //开启
                                .start(SubmitPrice2Activity.this);
                    }
                }).onDenied(new Action() {
                    @Override
                    public void onAction(Object data) {
                        // 当用户没有允许该权限时，弹窗引导用户去设置中开启
                        final PermissionDialog permissionDialog = new PermissionDialog(SubmitPrice2Activity.this);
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
                                // The package name is a literal rather than read from the context,
                                // so it must match the installed application id for the settings
                                // page to open.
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

        });
    }


    /**
     * Runs after a submission succeeds. It shows the returned message, closes the two detail
     * screens if they are open, plays the quote sound, broadcasts the order number and finishes
     * this activity.
     */
    @Override
    public void onSuccessOne(Object object) {
        Toasty.success(this, object + "", Toast.LENGTH_SHORT, true).show();
        // Each finish call is guarded by the lookup for the same class name, so a screen that is
        // not open is skipped.
        if (BaseApplication.selectOneActivity(UnpaidDetailsActivity.class.getName())) {
            BaseApplication.finishOneActivity(UnpaidDetailsActivity.class.getName());
        }
        if (BaseApplication.selectOneActivity(InServiceDetailActivity.class.getName())) {
            BaseApplication.finishOneActivity(InServiceDetailActivity.class.getName());
        }
        //到价语音
        mPlayer = MediaPlayer.create(getApplicationContext(), R.raw.quote_price);
        // The activity finishes right after start, so releasing the player in its own completion
        // listener is the only place it is freed.
        mPlayer.setOnCompletionListener(MediaPlayer::release);
        mPlayer.start();
        // Any receiver registered for the "Show_QRCode" action gets the order number as a string.
        Intent intent=new Intent();
        intent.setAction("Show_QRCode");
        intent.putExtra("order_number",""+model.getOrder_number());
        sendBroadcast(intent);
        finish();
    }

    /**
     * Fills the form from the previous quote. For classes "23" and "24", values are floored to
     * whole numbers so the integer watchers can parse them, for example "2.50" becomes 2. The
     * total is set last so the server's total replaces whatever the watchers computed.
     */
    @Override
    public void onSuccessTwo(PriceBean object) {
        if (model != null && model.getClassBean().getId().equals("23")) {
            submit_price_hour.setText((int) Math.floor(Double.parseDouble(object.getHours() + "")) + "");
            submit_price_compensation.setText((int) Math.floor(Double.parseDouble(object.getExtra_price() + "")) + "");
            submit_price_total.setText((int) Math.floor(Double.parseDouble(object.getPrice() + "")) + "");
        } else if (model.getClassBean().getId().equals("24")) {
            // The hourly price is set first, so its watcher stores discountsHourPrice before the
            // hours and compensation watchers recompute.
            submit_price_hour_price.setText((int) Math.floor(Double.parseDouble(object.getHour_price() + "")) + "");
            submit_price_hour.setText((int) Math.floor(Double.parseDouble(object.getHours() + "")) + "");
            submit_price_compensation.setText((int) Math.floor(Double.parseDouble(object.getExtra_price() + "")) + "");
            submit_price_total.setText((int) Math.floor(Double.parseDouble(object.getPrice() + "")) + "");
        } else if (model.getClassBean().getId().equals("25")) {
            // Trailing zeros are trimmed for display, for example "12.50" becomes "12.5". An empty
            // string stays empty.
            submit_price_unit_price.setText(rvZeroAndDot(object.getHour_price()) + "");
            submit_price_square_price.setText(rvZeroAndDot(object.getHours()) + "");
            submit_price_total.setText(rvZeroAndDot(object.getPrice()) + "");
        }else if (model.getClassBean().getId().equals("26")) {
            // Class "26" has no watchers, so its values are shown exactly as returned.
            submit_price_hour_price.setText(object.getHour_price() + "");
            submit_price_price.setText(object.getPrice() + "");

        } else {
            // For other classes, the parts content and price are shown as returned.
            submit_price_part.setText(object.getContent() + "");
            submit_price_price.setText(object.getPrice() + "");
        }
        // The cover value is a comma-separated list of image entries. Each is appended to picList,
        // which is the same list the adapter was built with, and the adapter is then refreshed.
        // Since files are sent only when isUpdate is false, these images are display only.
        if (object.getCover() != null && !object.getCover().equals("")) {
            String[] str = object.getCover().split(",");
            for (int i = 0; i < str.length; i++) {
                picList.add(str[i]);
            }
            orderImgAdapter.setNewData(picList, false);
        }

    }

    /**
     * Shows the reference block. With more than six entries, the show-all link appears; tapping it
     * hides the link and gives the list wrap-content height.
     */
    @Override
    public void onSuccessThree(List<PriceListBean> object) {
        submit_reference_price_list_rel.setVisibility(View.VISIBLE);
        if (object.size() > 6) {
            submit_show_all.setVisibility(View.VISIBLE);
            submit_show_all.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    submit_show_all.setVisibility(View.GONE);
                    submit_price_list.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
                }
            });
        }
        priceListAdapter.setData(object);
    }

    /**
     * Requested only for class "23". The server string must be a plain integer, because
     * Integer.parseInt rejects text such as "50.00".
     */
    @Override
    public void onSuccessFour(String object) {
        discountsHourPrice = Integer.parseInt(object);
        submit_price_hour_price.setText(discountsHourPrice + "");
        // The price comes from the server, so editing and clearing it are turned off.
        submit_price_hour_price.setEnabled(false);
        clear_hour_price.setVisibility(View.GONE);
        // Text of nine or more characters in the compensation or total field resets the form,
        // which keeps compensation to at most eight digits. Otherwise the total is hours × price +
        // compensation, with either part missing counting as nothing; for example 3 × 40 + 15 =
        // 135.
        submit_price_compensation.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                try {
                    if (submit_price_compensation.getText().toString().length() >= 9 || submit_price_total.getText().toString().length() >= 9) {
                        Toasty.error(getApplicationContext(), "请输入正确的时间与价格", Toast.LENGTH_SHORT, true).show();
                        submit_price_total.setText("");
                        submit_price_hour.setText("");
                        submit_price_compensation.setText("");
                    } else {
                        if (submit_price_compensation.getText().toString().equals("") && submit_price_hour.getText().toString().equals("")) {
                            submit_price_total.setText("0");
                        } else if (submit_price_compensation.getText().toString().equals("")) {
                            submit_price_total.setText(Integer.parseInt(submit_price_hour.getText().toString()) * discountsHourPrice + "");
                        } else {
                            if (submit_price_hour.getText().toString().equals("")) {
                                submit_price_total.setText(Integer.parseInt(submit_price_compensation.getText().toString()) + "");
                            } else {
                                submit_price_total.setText((Integer.parseInt(submit_price_hour.getText().toString() + "")) * discountsHourPrice + Integer.parseInt(submit_price_compensation.getText().toString() + "") + "");
                            }
                        }
                    }

                } catch (Exception e) {
                    Toasty.error(getApplicationContext(), "请输入正确的时间与价格", Toast.LENGTH_SHORT, true).show();
                    submit_price_total.setText("");
                    submit_price_hour.setText("");
                    submit_price_compensation.setText("");
                }
            }
        });
        // A lone "0" in hours is cleared. The total follows the same branches as the compensation
        // watcher, but this watcher has no length check.
        submit_price_hour.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (submit_price_hour.getText().toString().matches("^0")) {
                    submit_price_hour.setText("");
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

                try {
                    if (submit_price_compensation.getText().toString().equals("") && submit_price_hour.getText().toString().equals("")) {
                        submit_price_total.setText("0");
                    } else {
                        if (submit_price_hour.getText().toString().equals("")) {
                            // Multiplying by 0 adds nothing, so with hours empty the total is just
                            // the compensation, for example "15".
                            submit_price_total.setText(Integer.parseInt(submit_price_compensation.getText().toString()) + discountsHourPrice * 0 + "");
                        } else {
                            if (submit_price_compensation.getText().toString().equals("")) {
                                submit_price_total.setText((Integer.parseInt(submit_price_hour.getText().toString() + "")) * discountsHourPrice + "");
                            } else {
                                submit_price_total.setText((Integer.parseInt(submit_price_hour.getText().toString() + "")) * discountsHourPrice + Integer.parseInt(submit_price_compensation.getText().toString() + "") + "");
                            }
                        }
                    }
                } catch (Exception e) {
                    Toasty.error(getApplicationContext(), "请输入正确的时间与价格", Toast.LENGTH_SHORT, true).show();
                    submit_price_total.setText("");
                    submit_price_hour.setText("");
                    submit_price_compensation.setText("");
                }


            }
        });

    }

    @Override
    public void onSuccessFive(Object object) {

    }

    /**
     * Runs for any failed request, including the loads, and restores the controls that submit
     * locked. Only the enabled state changes, so a camera hidden in update mode stays hidden.
     */
    @Override
    public void error(String str) {
        Toasty.error(this, str + "", Toast.LENGTH_SHORT, true).show();
        progressbar_authentication.setVisibility(View.GONE);
        submit_price_bt.setEnabled(true);
        submit_price_camera.setEnabled(true);

    }

    @Override
    public void tokenFailure() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PhotoSelector.DEFAULT_REQUEST_CODE) {
            if (null == data || null == data.getStringArrayListExtra("select_result")) {
                return;
            }
            // The picker result replaces the list reference instead of adding to it. Any other
            // request code, or a pick closed without data or without a list, leaves the images
            // unchanged.
            picList = data.getStringArrayListExtra("select_result");
            // The adapter receives the new list. Its getPicList is what submit turns into files,
            // so the upload uses this selection.
            orderImgAdapter.setData(picList, true);
            logger("图片路径", picList.size() + "");
        }
    }

    /**
     * Trims trailing zeros only when a dot appears after the first character. For example "12.500"
     * becomes "12.5" and "8.00" becomes "8." and then "8", while "100" and ".50" are left as they
     * are.
     */
    private String rvZeroAndDot(String s) {
        if (s.isEmpty()) return s;
        if (s.indexOf(".") > 0) {
            s = s.replaceAll("0+?$", "");//去掉多余的0
            s = s.replaceAll("[.]$", "");//如最后一位是.则去掉
        }
        return s;
    }

    /**
     * The back area finishes the activity without submitting, and the title text is fixed.
     */
    private void initTitle() {
        common_top_back = findViewById(R.id.common_top_back);
        common_top_title = findViewById(R.id.common_top_title);

        common_top_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        common_top_title.setText("报价清单");
    }

    /**
     * Every view id looked up with findViewById in this activity must exist in this layout.
     */
    @Override
    public int getLayoutId() {
        return R.layout.activity_submit_price;
    }
}
