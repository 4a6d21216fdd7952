/*
 * Shows a form where a shop fills in and submits a price quote for the OrderBean passed in the
 * "data" extra, with up to six pictures. initView binds the views and creates the presenter.
 * initData then picks one of three layouts from the order's class_id and odds: hours plus
 * compensation with a computed total, a single hourly price, or a free-text part description,
 * where the last two also show a price field. It also sends presenter requests for the hourly rate
 * (hours layout only), for the stored quote when the "isUpdate" extra is true, and for the order's
 * service; replies come back through the BaseView callbacks, which fill fields and set the shared
 * discountsHourPrice. Submitting sends a field map and picture files through
 * OrderPresenter.submitPrice and locks the form until onSuccessOne closes the screen or
 * error/tokenFailure unlocks it.
 */
package com.lantazo.hxShop.ui.order.activity;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.provider.Settings;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Gravity;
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
import com.lantazo.hxShop.units.units.EmojiInputFilter;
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
 * 提交报价单
 */

public class SubmitPriceActivity extends BaseActivity implements BaseView<Object,PriceBean,List<PriceListBean>,String,Object> {
    private EditText submit_price_part;//部件
    private EditText submit_price_price;//价格
    private RelativeLayout common_top_back;
    private TextView common_top_title;
    private RecyclerView submit_price_rv;
    private RecyclerView submit_price_list;
    private Button submit_price_bt;
    private ProgressBar progressbar_authentication;
    private TextView now_price_or_part;
    private ImageView submit_price_camera;
    private TextView submit_price_service_time;
    private TextView submit_price_title;
    private MediaPlayer mPlayer;
    private OrderImgAdapter orderImgAdapter;
    /**
     * Paths of the pictures shown in the grid; each picker result replaces the list, and the cover
     * paths of a stored quote are appended to it.
     */
    private List<String> picList;
    /**
     * Files sent with the quote; rebuilt from the adapter on each submit and left empty in update
     * mode.
     */
    private List<File> upload = new ArrayList<>();
    private OrderPresenter orderPresenter;
    private PriceListAdapter priceListAdapter;
    /**
     * Order being quoted, from the "data" extra; its class_id, odds, id, service_id and service
     * title decide which fields show and what every request carries.
     */
    private OrderBean model;
    private RelativeLayout submit_reference_price_list_rel;
    private EditText submit_price_hour;
    private EditText submit_price_compensation;
    private EditText submit_price_total;
    private EditText submit_price_hour_price;
    private LinearLayout submit_show_all;
    private LinearLayout submit_price_price_or_part_line;
    private LinearLayout submit_price_price_line;
    private LinearLayout submit_price_hour_priceline;
    private LinearLayout submit_price_hour_line;
    private LinearLayout submit_price_compensation_line;
    private LinearLayout submit_price_total_line;
    private ImageView clear1;
    private ImageView clear2;
    private ImageView clear3;
    private ImageView clear4;

    @Override
    public int getLayoutId() {
        return R.layout.activity_submit_price;
    }

    /**
     * True when a stored quote is being edited: it is loaded into the form, the camera is hidden
     * and no pictures are uploaded.
     */
    private boolean isUpdate = false;
    @Override
    public void initView() {
        isUpdate = getIntent().getBooleanExtra("isUpdate",false);
        model = (OrderBean) getIntent().getSerializableExtra("data");
        submit_price_part = findViewById(R.id.submit_price_part);
        submit_price_price = findViewById(R.id.submit_price_price);
        submit_price_service_time = findViewById(R.id.submit_price_service_time);
        submit_price_rv = findViewById(R.id.submit_price_rv);
        submit_price_bt = findViewById(R.id.submit_price_bt);
        submit_price_title = findViewById(R.id.submit_price_title);
        now_price_or_part = findViewById(R.id.now_price_or_part);
        progressbar_authentication = findViewById(R.id.progressbar_authentication);
        submit_price_camera = findViewById(R.id.submit_price_camera);
        submit_price_hour = findViewById(R.id.submit_price_hour);
        submit_price_compensation = findViewById(R.id.submit_price_compensation);
        submit_price_total = findViewById(R.id.submit_price_total);
        submit_price_hour_price = findViewById(R.id.submit_price_hour_price);
        submit_price_list = findViewById(R.id.submit_price_list);
        submit_show_all = findViewById(R.id.submit_show_all);
        submit_reference_price_list_rel = findViewById(R.id.submit_reference_price_list_rel);
        submit_price_price_or_part_line = findViewById(R.id.submit_price_part_line);
        submit_price_price_line = findViewById(R.id.submit_price_price_line);
        submit_price_hour_priceline = findViewById(R.id.submit_price_hour_priceline);
        submit_price_hour_line = findViewById(R.id.submit_price_hour_line);
        submit_price_compensation_line = findViewById(R.id.submit_price_compensation_line);
        submit_price_total_line = findViewById(R.id.submit_price_total_line);

        initTitle();
        initRv();
        initEditText();
        // setView registers this activity for the presenter's callbacks; initData uses
        // orderPresenter directly, so it must exist before initData sends any request.
        orderPresenter = new OrderPresenter();
        orderPresenter.setView(this);
    }

    private void initEditText() {
        // Five of the text fields get the emoji filter, but submit_price_hour_price does not;
        // setFilters replaces the whole filter array, so filters declared in the layout for these
        // fields no longer apply.
        submit_price_part.setFilters(new InputFilter[]{new EmojiInputFilter()});
        submit_price_price.setFilters(new InputFilter[]{new EmojiInputFilter()});
        submit_price_hour.setFilters(new InputFilter[]{new EmojiInputFilter()});
        submit_price_compensation.setFilters(new InputFilter[]{new EmojiInputFilter()});
        submit_price_total.setFilters(new InputFilter[]{new EmojiInputFilter()});
    }

    private void initRv() {
        if (picList==null){
            picList = new ArrayList<>();
        }
        // Picture grid, three per row.
        submit_price_rv.setLayoutManager(new GridLayoutManager(this,3,GridLayoutManager.VERTICAL,false));
        orderImgAdapter = new OrderImgAdapter(this, picList);
        submit_price_rv.setAdapter(orderImgAdapter);
        // This layout manager refuses vertical scrolling, so the reference list never scrolls by
        // itself; with OVER_SCROLL_NEVER it shows no overscroll effect either.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this,
                LinearLayoutManager.VERTICAL,false){
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        submit_price_list.setOverScrollMode(View.OVER_SCROLL_NEVER);
        submit_price_list.setLayoutManager(layoutManager);
        priceListAdapter = new PriceListAdapter(this);
        submit_price_list.setAdapter(priceListAdapter);
    }

    /**
     * Hourly rate set by onSuccessFour and read by the hours watchers: total = hours × rate +
     * compensation, e.g. 3 hours at 50 plus 20 gives 170. It stays 0 until that reply arrives, so
     * hours typed earlier add nothing.
     */
    private int discountsHourPrice = 0;

    @Override
    public void initListener() {
        submit_price_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each press sends the selected pictures once: upload is emptied first, so a press
                // after a warning or a token failure does not send duplicates.
                upload.clear();
                // Each picture path currently in the adapter becomes a File.
                for(int i = 0; i < orderImgAdapter.getPicList().size(); i++) {
                    upload.add(new File(orderImgAdapter.getPicList().get(i)));
                }
                //如果是更新费用不重复上传图片
                if (isUpdate){
                    upload.clear();
                }
                // In the hours layout (odds "1") the price field is hidden and cleared, so "price"
                // is sent empty and the quote travels in hours and extra_price. In any other
                // layout, an empty price stops the submit with a warning.
                if (model.getOdds().equals("1")){
                    submit_price_price.setText("");
                }else {
                    if (submit_price_price.getText().toString().equals("")){
                        Toasty.warning(getApplicationContext(),"价格不能为空",Toast.LENGTH_SHORT,true).show();
                        return;
                    }
                }
                HashMap<String, String> map = new HashMap<>();
                map.put("shop_id", UserBean.getInstance().getId()+"");
                map.put("token",UserBean.getInstance().getToken()+"");
                map.put("order_id",model.getId()+"");
                // class_id "21" selects the hour-based keys, and odds then chooses between hours
                // plus extra_price or a single hour_price; any other class sends the part text as
                // content. The computed total is never sent.
                if (model.getClassBean().getClass_id().equals("21")){
                    if (model.getOdds().equals("1")){
                        map.put("hours",submit_price_hour.getText().toString()+"");
                        map.put("extra_price",submit_price_compensation.getText().toString()+"");
                    }else
                        map.put("hour_price",submit_price_hour_price.getText().toString()+"");
                }else {
                    map.put("content",submit_price_part.getText().toString()+"");
                }
                map.put("price",submit_price_price.getText().toString()+"");
                // The button and camera stay disabled while the request runs. error and
                // tokenFailure re-enable them, and onSuccessOne finishes the screen.
                orderPresenter.submitPrice(map,upload);
                progressbar_authentication.setVisibility(View.VISIBLE);
                submit_price_bt.setEnabled(false);
                submit_price_camera.setEnabled(false);
            }
        });
        //添加图片
        submit_price_camera.setOnClickListener(new NoMoreClickListener() {
            @Override
            public void OnMoreClick(View v) {
                // Storage permission is checked on every tap. The picker opens only once
                // permission is granted; a denial shows a dialog offering the settings page.
                AndPermission.with(SubmitPriceActivity.this).runtime().permission(Permission.Group.STORAGE).onGranted(new Action() {
                    @Override
                    public void onAction(Object data) {
                        // Caps the grid at six pictures: with 2 already shown the picker allows 4
                        // more, and with 6 it is refused.
                        if(orderImgAdapter.getItemCount()>=6){
                            Toasty.error(SubmitPriceActivity.this, "最多选择六张图片", Toast.LENGTH_SHORT, true).show();
                            return;
                        }

                        PhotoSelector.builder()
                                .setShowCamera(true)
                                .setMaxSelectCount(6-orderImgAdapter.getItemCount()) // 最大图片选择数量
                                .setGridColumnCount(4)               // 设置展示列数
                                .setCrop(true)                       // 开启拍照后裁剪功能
                                .setToolBarColor(ContextCompat.getColor(getApplicationContext(), R.color.colorBlack))            // 设置toolbar背景色
                                .setBottomBarColor(ContextCompat.getColor(getApplicationContext(), R.color.colorBlack))         // 设置底部栏背景色
                                .setStatusBarColor(ContextCompat.getColor(getApplicationContext(), R.color.colorBlack))         // 设置状态栏背景色
                                .start(SubmitPriceActivity.this);
                    }
                }).onDenied(new Action() {
                    @Override
                    public void onAction(Object data) {
                        final PermissionDialog permissionDialog=new PermissionDialog(SubmitPriceActivity.this);
                        permissionDialog.setContent("建议您手动开启读写存储权限");
                        permissionDialog.setCanelListener(new PermissionDialog.OnItemClickListener() { @Override
                                public void onItemClick() {
                                    permissionDialog.dismiss(); }
                        });
                        permissionDialog.setStartListener(new PermissionDialog.OnItemClickListener() {
                            @Override
                            public void onItemClick() { // 跳转到系统设置权限
                                // Opens the system details page for the package named here, where
                                // storage access can be granted by hand.
                                Uri packageURI = Uri.parse("package:com.lantazo.hxShop");
                                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
                                startActivity(intent);
                                permissionDialog.dismiss();
                            } });
                        permissionDialog.show(); }
                }).start();
            }
        });
    }

    @Override
    public void initData() {
        // visit_time is treated as seconds and scaled to milliseconds. The L suffix keeps integer
        // arithmetic in long, so a value such as 1,700,000,000 does not overflow int.
        submit_price_service_time.setText(Common.getTimeDay(model.getVisit_time()*1000L));
        submit_price_part.setGravity(Gravity.CENTER_HORIZONTAL);
        submit_price_price.setGravity(Gravity.CENTER_HORIZONTAL);
        // Three layouts: class "21" with odds "1" is the hours layout, class "21" with other odds
        // shows an hourly price plus the price field, and any other class shows a part text plus
        // the price field.
        if (model!=null&&model.getClassBean().getClass_id().equals("21")){
            if (model.getOdds().equals("1")){
                submit_price_price_or_part_line.setVisibility(View.GONE);
                submit_price_price_line.setVisibility(View.GONE);
                submit_price_hour_priceline.setVisibility(View.GONE);
                //获取服务报价费用
                orderPresenter.getHourPrice();
                submit_price_hour.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                    }

                    @Override
                    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                        String hours = submit_price_hour.getText().toString();
                        // String.matches must match the whole text, so only a lone "0" is cleared;
                        // "05" or "10" stay as typed.
                        if(hours.matches("^0")){
                            submit_price_hour.setText("");
                        }
                    }

                    @Override
                    public void afterTextChanged(Editable editable) {
                        // Recomputes the total, treating an empty input as 0: hours 3 at rate 50
                        // with no compensation gives 150. Text that Integer.parseInt rejects, such
                        // as "1.5", throws, and all three fields are cleared.
                        try {
                            //如果两个都为空
                            if (submit_price_compensation.getText().toString().equals("")&&
                                    submit_price_hour.getText().toString().equals("")){
                                    submit_price_total.setText("0");
                            }else {
                                //时间为空
                                if (submit_price_hour.getText().toString().equals("")){
                                    // discountsHourPrice*0 adds nothing, so with no hours the
                                    // total is the compensation alone.
                                    submit_price_total.setText(discountsHourPrice*0+
                                            Integer.parseInt(submit_price_compensation.getText().toString())+"");
                                }else {
                                    //补偿为空
                                    if (submit_price_compensation.getText().toString().equals("")){
                                        int hoursPrice = Integer.parseInt(submit_price_hour.getText().toString()+"")*discountsHourPrice;
                                        submit_price_total.setText(hoursPrice+"");
                                    }else {
                                        int hoursPrice = Integer.parseInt(submit_price_hour.getText().toString()+"")*discountsHourPrice;
                                        int postPrice = hoursPrice+Integer.parseInt(submit_price_compensation.getText().toString()+"");
                                        submit_price_total.setText(postPrice+"");
                                    }
                                }
                            }
                        }catch (Exception e){
                            Toasty.error(getApplicationContext(),"请输入正确的时间与价格",Toast.LENGTH_SHORT,true).show();
                            submit_price_total.setText("");
                            submit_price_hour.setText("");
                            submit_price_compensation.setText("");
                        }
                    }
                });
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
                            // A compensation of nine or more characters, or a total that already
                            // had nine or more as last computed, clears all three fields. Eight
                            // digits at most, e.g. 99999999, stays below the int limit of
                            // 2147483647.
                            if (submit_price_compensation.getText().toString().length()>=9
                                    ||submit_price_total.getText().toString().length()>=9){
                                Toasty.error(getApplicationContext(),"请输入正确的时间与价格",Toast.LENGTH_SHORT,true).show();
                                submit_price_total.setText("");
                                submit_price_hour.setText("");
                                submit_price_compensation.setText("");
                            }else {
                                //如果两个都为空
                                if (submit_price_compensation.getText().toString().equals("")&&
                                        submit_price_hour.getText().toString().equals("")){
                                    submit_price_total.setText("0");
                                }else {
                                    //补偿为空
                                    if (submit_price_compensation.getText().toString().equals("")){
                                        //时间与费用相乘得到总费用
                                        int hours = Integer.parseInt(submit_price_hour.getText().toString());
                                        // Same sum as the hours watcher, with the empty
                                        // compensation counted as 0.
                                        int totalPrice = hours*discountsHourPrice+0;
                                        submit_price_total.setText(totalPrice+"");
                                    }else {
                                        //也就是空时间
                                        if (submit_price_hour.getText().toString().equals("")){
                                            int postPrice = Integer.parseInt(submit_price_compensation.getText().toString());
                                            submit_price_total.setText(postPrice+"");
                                        }else {
                                            int hoursPrice = Integer.parseInt(submit_price_hour.getText().toString()+"")*discountsHourPrice;
                                            int postPrice = hoursPrice+Integer.parseInt(submit_price_compensation.getText().toString()+"");
                                            submit_price_total.setText(postPrice+"");
                                        }
                                    }
                                }
                            }
                        }catch (Exception e){
                            Toasty.error(getApplicationContext(),"请输入正确的时间与价格",Toast.LENGTH_SHORT,true).show();
                            submit_price_total.setText("");
                            submit_price_hour.setText("");
                            submit_price_compensation.setText("");
                        }
                    }
                });
            }else {
                // Hourly price layout: only submit_price_hour_price and the price field remain.
                submit_price_hour_line.setVisibility(View.GONE);
                submit_price_compensation_line.setVisibility(View.GONE);
                submit_price_total_line.setVisibility(View.GONE);
                submit_price_price_or_part_line.setVisibility(View.GONE);
                submit_price_hour_price.setGravity(Gravity.CENTER_HORIZONTAL);
            }
        }else {
            // Part layout: the part text and the price field remain, and the part field takes
            // plain text input.
            submit_price_hour_line.setVisibility(View.GONE);
            submit_price_compensation_line.setVisibility(View.GONE);
            submit_price_total_line.setVisibility(View.GONE);
            submit_price_hour_priceline.setVisibility(View.GONE);
            submit_price_part.setInputType(InputType.TYPE_CLASS_TEXT);
        }
        submit_price_title.setText(model.getService().getTitle());
        //如果是更新费用则获取费用信息
        if (isUpdate){
            // Editing keeps the stored pictures, so adding new ones is hidden, and submit clears
            // upload and sends no files.
            submit_price_camera.setVisibility(View.GONE);
            HashMap<String, String> map = new HashMap<>();
            map.put("shop_id", UserBean.getInstance().getId()+"");
            map.put("token",UserBean.getInstance().getToken()+"");
            map.put("order_id",model.getId()+"");
            orderPresenter.getPrice(map);
        }

        // Sent in every layout, keyed by the order's service_id.
        HashMap<String, String> map = new HashMap<>();
        map.put("shop_id", UserBean.getInstance().getId()+"");
        map.put("token",UserBean.getInstance().getToken()+"");
        map.put("service_id",model.getService_id()+"");
        orderPresenter.shopGetInfo(map);
    }

    /**
     * Back button finishes the screen; the title is fixed.
     */
    private void initTitle() {
        common_top_back = findViewById(R.id.common_top_back);
        common_top_title = findViewById(R.id.common_top_title);
        common_top_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SubmitPriceActivity.this.finish();
            }
        });
        common_top_title.setText("报价清单");
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //图片选择结果
        if (requestCode==PhotoSelector.DEFAULT_REQUEST_CODE){
            if (data == null || data.getStringArrayListExtra("select_result") == null) {
                return;
            }
            // The result replaces picList instead of adding to it; no result list leaves the
            // current pictures as they are.
            picList = data.getStringArrayListExtra("select_result");
            orderImgAdapter.setData(picList,true);
            logger("图片路径",""+picList.size());
        }
    }

    @Override
    public void onSuccessOne(Object data) {//提交报价成功
        // Shows the server's message, closes the unpaid and in-service detail screens if they are
        // open, plays the quote sound, broadcasts "Show_QRCode" with the order number, then
        // finishes.
        Toasty.success(SubmitPriceActivity.this,data+"",Toast.LENGTH_SHORT,true).show();
        if (BaseApplication.selectOneActivity(UnpaidDetailsActivity.class.getName())){//终止待支付详情页面
            BaseApplication.finishOneActivity(UnpaidDetailsActivity.class.getName());//关闭上一个Activity
        }
        if (BaseApplication.selectOneActivity(InServiceDetailActivity.class.getName())){//终止服务详情页面
            BaseApplication.finishOneActivity(InServiceDetailActivity.class.getName());//关闭上一个Activity
        }
        mPlayer = MediaPlayer.create(getApplicationContext(), R.raw.quote_price);
        // The player releases itself when playback ends, so it is freed even though the activity
        // finishes right after start.
        mPlayer.setOnCompletionListener(MediaPlayer::release);
        mPlayer.start();
        //发送报价成功广播,显示二维码
        Intent intent = new Intent();
        intent.setAction("Show_QRCode");
        intent.putExtra("order_number",model.getOrder_number()+"");
        sendBroadcast(intent);
        finish();
    }

    @Override
    public void onSuccessTwo(PriceBean priceBean) {
        // Fills the form from the stored quote, using the same layout choice as initData.
        if (model.getClassBean().getClass_id().equals("21")){
            if (model.getOdds().equals("1")) {
                // Values are parsed as double and floored, e.g. "2.50" hours shows "2", because
                // the watchers read these fields with Integer.parseInt. Setting hours and
                // compensation fires the watchers, which recompute the total; the total is written
                // last, so the stored price replaces the recomputed one.
                submit_price_hour.setText(""+(int)Math.floor(Double.parseDouble(""+priceBean.getHours())));
                submit_price_compensation.setText(""+(int)Math.floor(Double.parseDouble(""+priceBean.getExtra_price())));
                submit_price_total.setText(""+(int)Math.floor(Double.parseDouble(""+priceBean.getPrice())));
            }else {
                submit_price_hour_price.setText(""+priceBean.getHour_price());
            }
        }else {
            submit_price_part.setText(""+priceBean.getContent());
        }
        // The price field is filled in every layout, even the hours layout where it is hidden.
        submit_price_price.setText(""+priceBean.getPrice());
        // Covers come as one comma-separated string: "a.jpg,b.jpg" appends two entries to picList.
        if (priceBean.getCover()!=null&&!priceBean.getCover().equals("")) {
            String[] cover = priceBean.getCover().split(",");
            for(int i = 0; i < cover.length; i++) {
                picList.add(cover[i]);
            }
            orderImgAdapter.setNewData(picList,false);
        }
    }

    @Override
    public void onSuccessThree(List<PriceListBean> data) {
        submit_reference_price_list_rel.setVisibility(View.VISIBLE);
        // With more than six entries a show-all control appears. Tapping it hides the control and
        // gives the list WRAP_CONTENT height, so the non-scrolling list grows to show every row;
        // six or fewer keep the height as declared.
        if (data.size()>6){
            submit_show_all.setVisibility(View.VISIBLE);
            submit_show_all.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    submit_show_all.setVisibility(View.GONE);
                    submit_price_list.setLayoutParams(new RelativeLayout.LayoutParams
                            (RelativeLayout.LayoutParams.MATCH_PARENT,
                                    RelativeLayout.LayoutParams.WRAP_CONTENT));
                }
            });
        }
        priceListAdapter.setData(data);
    }

    @Override
    public void onSuccessFour(String data) {
        // Sets the rate for the hours watchers. Totals already shown are not recomputed until the
        // hours or compensation text changes.
        discountsHourPrice = Integer.parseInt(data);
    }

    @Override
    public void onSuccessFive(Object data) {

    }

    @Override
    public void error(String error) {
        // Unlocks the form so the quote can be sent again. upload is emptied here, and the next
        // press rebuilds it from the adapter.
        Toasty.error(getApplicationContext(),error+"",Toast.LENGTH_SHORT,true).show();
        progressbar_authentication.setVisibility(View.GONE);
        submit_price_bt.setEnabled(true);
        submit_price_camera.setEnabled(true);
        //清空文件
        upload.clear();
    }
    @Override
    public void tokenFailure() {
        progressbar_authentication.setVisibility(View.GONE);
        submit_price_bt.setEnabled(true);
        submit_price_camera.setEnabled(true);
    }
}
