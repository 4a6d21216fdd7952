/*
 * Shows one order's details for the shop account, identified by the "goods_id" intent extra, and
 * offers the actions that fit its current state. initView looks up the views and wires a
 * MyPresenter to this activity, and initData asks it for the order detail. The result arrives in
 * onSuccessFour, which fills in the text and images and picks the step icons, the button labels
 * and the click handlers from the refund flag and then the order status. Those handlers send
 * shop_id, token, the order id and goods_id back through the presenter. onSuccessThree and a
 * returning payment screen reload the detail so the page matches the server again.
 */
package com.lantazo.hxShop.ui.my.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.lantazo.hxShop.R;
import com.lantazo.hxShop.ui.bean.UserBean;
import com.lantazo.hxShop.ui.bean.UserdOrderDetailBean;
import com.lantazo.hxShop.ui.my.presenter.MyPresenter;
import com.lantazo.hxShop.units.Constants;
import com.lantazo.hxShop.units.base.BaseActivity;
import com.lantazo.hxShop.units.base.BaseView;
import com.lantazo.hxShop.units.ui.dialog.OrderSignDialog;
import com.lantazo.hxShop.units.ui.dialog.PermissionDialog;
import com.lantazo.hxShop.units.ui.dialog.RefundDialog;
import com.lantazo.hxShop.units.units.Common;
import com.lantazo.hxShop.units.units.NoMoreClickListener;
import com.lantazo.hxShop.wxapi.WXPayEntryActivity;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;

import es.dmoral.toasty.Toasty;

import java.util.HashMap;

/**商家
 * 订单详情
 */
public class UserdOrderDetailActivity extends BaseActivity implements BaseView<Object, Object,
                                                                               Object, UserdOrderDetailBean, Object>{
    private TextView used_order_ying_shou_man;//收货人
    private TextView used_order_name;//姓名
    private TextView used_order_title;//标题
    private TextView used_order_price;//价格
    private TextView used_order_sum_price;//总价
    private TextView used_order_ying_price;//总价
    private TextView used_order_id;//订单
    private TextView used_order_time;//时间
    private TextView used_order_content;//内容
    private ImageView used_order_touxiang;//头像
    private ImageView used_order_img;//商品图
    private ImageView used_order_jiantou1;
    /**
     * Arrow in front of the third step; it is hidden together with used_order_rb3 when the order
     * is closed.
     */
    private ImageView used_order_jiantou2;
    /**
     * Progress steps. onSuccessFour gives rb2 and rb3 a top icon, a label and a colour for each
     * order state, and leaves rb1 as the layout defines it.
     */
    private RadioButton used_order_rb1;
    private RadioButton used_order_rb2;
    private RadioButton used_order_rb3;
    /**
     * Each order state gives the two action buttons a new label and click handler. The right
     * button carries the forward action (pay, sign, remind) and the left one the backward action
     * (cancel, refund, withdraw).
     */
    private Button used_order_ying_right;
    private Button used_order_ying_left;
    /**
     * Holds both action buttons; it is hidden for closed, completed and refunded orders.
     */
    private RelativeLayout used_order_bt_rel;
    /**
     * Sends every request for this screen and reports back through the BaseView callbacks that
     * this activity implements.
     */
    private MyPresenter myPresenter;
    private LinearLayout used_order_line;
    private TextView used_order_ying_payway;
    private TextView used_order_tel;
    //界面组件
    private RelativeLayout common_top_back;
    private TextView common_top_title;

    /**
     * Order key read once in initView and sent as "goods_id" with every request, so refreshes and
     * actions all refer to the same order.
     */
    private String goods_id;

    @Override
    public int getLayoutId() {
        return R.layout.activity_second_details;
    }


    @Override
    public void initView() {
        // If the extra is missing, goods_id stays null, and the later ""+goods_id concatenations
        // send the text "null" to the server.
        goods_id=getIntent().getStringExtra("goods_id");
        used_order_ying_shou_man=findViewById(R.id.used_order_ying_shou_man);
        used_order_name=findViewById(R.id.used_order_name);
        used_order_title=findViewById(R.id.used_order_title);
        used_order_price=findViewById(R.id.used_order_price);
        used_order_sum_price=findViewById(R.id.used_order_sum_price);
        used_order_ying_price=findViewById(R.id.used_order_ying_price);
        used_order_id=findViewById(R.id.used_order_id);
        used_order_ying_payway=findViewById(R.id.used_order_ying_payway);
        used_order_time=findViewById(R.id.used_order_time);
        used_order_content=findViewById(R.id.used_order_content);
        used_order_touxiang=findViewById(R.id.used_order_touxiang);

        used_order_img =findViewById(R.id.used_order_img);
        used_order_jiantou1=findViewById(R.id.used_order_jiantou1);
        used_order_jiantou2=findViewById(R.id.used_order_jiantou2);
        used_order_rb1=findViewById(R.id.used_order_rb1);
        used_order_rb2=findViewById(R.id.used_order_rb2);
        used_order_rb3=findViewById(R.id.used_order_rb3);
        used_order_ying_right=findViewById(R.id.used_order_ying_right);
        used_order_ying_left=findViewById(R.id.used_order_ying_left);
        used_order_bt_rel=findViewById(R.id.used_order_bt_rel);
        used_order_line=findViewById(R.id.used_order_line);
        used_order_tel=findViewById(R.id.used_order_tel);

        // initData, the callbacks and the button handlers all dereference myPresenter, so it has
        // to be created and given this view here, before any of them runs.
        myPresenter=new MyPresenter();
        myPresenter.setView(this);
        initTitle();
    }

    @Override
    public void initListener() {

    }

    @Override
    public void initData() {
        //获取详情
        HashMap hashMap=new HashMap<>();
        // The same three keys are sent by the refresh in onSuccessThree and onActivityResult; a
        // null id or token turns into the text "null" through the "" concatenation.
        hashMap.put("shop_id",""+UserBean.getInstance().getId());
        hashMap.put("token",""+UserBean.getInstance().getToken());
        hashMap.put("goods_id",""+goods_id);
        // The answer is rendered by onSuccessFour, the only callback whose parameter is typed as
        // UserdOrderDetailBean.
        myPresenter.getShopOrderDetailById(hashMap);
    }

    private  void initTitle() {
        common_top_back=findViewById(R.id.common_top_back);
        common_top_title=findViewById(R.id.common_top_title);
        common_top_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing the activity ends the screen; nothing is sent back to the caller.
                finish();
            }
        });
        common_top_title.setText("订单详情");
    }

    @Override
    public void onSuccessOne(Object object) {

    }

    @Override
    public void onSuccessTwo(Object object) {
        // Only shows the returned message; unlike onSuccessThree it does not reload the order.
        Toasty.success(UserdOrderDetailActivity.this, ""+object, Toast.LENGTH_SHORT, true).show();
    }

    @Override
    public void onSuccessThree(Object object) {
        Toasty.success(this, ""+object, Toast.LENGTH_SHORT, true).show();
        //刷新数据
        HashMap hashMap=new HashMap<>();
        hashMap.put("shop_id",""+UserBean.getInstance().getId());
        hashMap.put("token",""+UserBean.getInstance().getToken());
        hashMap.put("goods_id",""+goods_id);
        // Reloading runs onSuccessFour again, which replaces the labels and click handlers for the
        // new state.
        myPresenter.getShopOrderDetailById(hashMap);
    }

    @Override
    public void onSuccessFour(UserdOrderDetailBean userdOrderDetailBean) {
        //展示详情
        if(!isDestroy(this)){
            // The goods thumbnail is loaded with no placeholder or error image, so a failed load
            // leaves the view empty.
            Glide.with(this).load(Constants.IMG_USED_URL+userdOrderDetailBean.getThumbnail())
                    .into(used_order_img);
            RequestOptions requestOptions = new RequestOptions()
                    .placeholder(R.mipmap.zhanweitu)
                    .fallback(R.mipmap.zhanweitu)
                    .error(R.mipmap.zhanweitu);
            // The cover goes to the avatar view with zhanweitu as placeholder, fallback and error
            // image, so a null or broken cover still shows something.
            Glide.with(this).load(Constants.IMG_URL+userdOrderDetailBean.getCover())
                    .apply(requestOptions)
                    .into(used_order_touxiang);
        }
        // For an 11-digit number, the first three and the last four digits are kept around
        // "****". A buyer phone that is missing or shorter than 7 characters is shown as it is.
        String buyer_phone = userdOrderDetailBean.getBuyer_phone() == null ? "" : userdOrderDetailBean.getBuyer_phone();
        used_order_ying_shou_man.setText("收货人："+userdOrderDetailBean.getBuyer_name()
                +"    "+(buyer_phone.length() < 7 ? buyer_phone : buyer_phone.substring(0,3)+"****"+
                buyer_phone.substring(7,buyer_phone.length())));
        // When Common.isNumber accepts the name and the phone has exactly 11 characters, the
        // masked phone is shown in place of the name, e.g. phone 13812345678 shows as 138****5678;
        // any other name is shown as it is. getPhone() must not be null on this path.
        if(userdOrderDetailBean.getName()!=null&&Common.isNumber(userdOrderDetailBean.getName())){
            if(userdOrderDetailBean.getPhone().length()==11){
                String maskedPhone=userdOrderDetailBean.getPhone().substring(0,3)+"****"+
                        userdOrderDetailBean.getPhone().substring(7,userdOrderDetailBean.getPhone().length());
                used_order_name.setText(maskedPhone);
            }else {
                used_order_name.setText(userdOrderDetailBean.getName());
            }
        }else {
            used_order_name.setText(userdOrderDetailBean.getName());
        }
        used_order_title.setText(""+userdOrderDetailBean.getTitle());
        // The unit price and the payable amount go through getPrice, which trims trailing zeros
        // ("12.50" becomes "12.5", "12.00" becomes "12"); the sum price keeps the server string
        // unchanged.
        used_order_price.setText("\u00a5"+getPrice(userdOrderDetailBean.getTotal_price()));
        used_order_sum_price.setText("\u00a5"+userdOrderDetailBean.getTotal_price());
        used_order_ying_price.setText(getPrice(userdOrderDetailBean.getTotal_price()));

        used_order_id.setText(userdOrderDetailBean.getOrder_id());
        // Only pay_way 0, 1 and 2 have a label; any other value leaves the text from the layout or
        // from an earlier render.
        if (userdOrderDetailBean.getPay_way()==1) {
            used_order_ying_payway.setText("支付宝（已支付）");
        } else if(userdOrderDetailBean.getPay_way()==2){
            used_order_ying_payway.setText("微信（已支付）");
        }else if(userdOrderDetailBean.getPay_way()==0){
            used_order_ying_payway.setText("收银台（未支付）");
        }
        // create_time is in seconds; multiplying by 1000L turns it into milliseconds and does the
        // product in long arithmetic, so a large timestamp cannot overflow int.
        used_order_time.setText(Common.getDate_gang(userdOrderDetailBean.getCreate_time()*1000L));
        //拨打电话
        used_order_tel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The phone is read from the bean captured by this render, so after a refresh the
                // newly set listener dials the new value.
                toTell(userdOrderDetailBean.getPhone());
            }
        });
        // The refund flag is checked before the status: only refund 1 looks at the order status,
        // and any unlisted refund or status value leaves the views as they were. Nothing here
        // makes a view visible again, so a view hidden by an earlier render stays hidden after a
        // refresh.
        switch (userdOrderDetailBean.getRefund()){
            case 1://未退款
                switch (userdOrderDetailBean.getStatus()){
                    // Closed order: the flow ends at step two, so the third step, its arrow and
                    // both buttons are hidden.
                    case -1://已关闭
                        used_order_content.setText("订单交易已关闭");
                        used_order_rb2.setCompoundDrawables(null,
                                changeBtnTop(R.mipmap.jiaoyiguanbi),null,null);
                        used_order_rb2.setText("交易关闭");
                        used_order_rb2.setTextColor(Color.parseColor("#ffffff"));
                        //隐藏第三个
                        used_order_rb3.setVisibility(View.GONE);
                        used_order_jiantou2.setVisibility(View.GONE);
                        used_order_bt_rel.setVisibility(View.GONE);
                        break;
                    // Awaiting payment: both later steps get grey icons and the pale text colour
                    // #B6B9FB, which marks steps not yet reached.
                    case 1:
                        used_order_content.setText("拍下成功，等待您的付款");
                        used_order_rb2.setCompoundDrawables(null,
                                changeBtnTop(R.mipmap.daifukuan_hui),null,null);
                        used_order_rb2.setText("待付款");
                        used_order_rb2.setTextColor(Color.parseColor("#B6B9FB"));
                        used_order_rb3.setCompoundDrawables(null,
                                changeBtnTop(R.mipmap.daiqianshou_hui),null,null);
                        used_order_rb3.setText("待签收");
                        used_order_rb3.setTextColor(Color.parseColor("#B6B9FB"));
                        used_order_ying_right.setText("确认支付");
                        used_order_ying_left.setText("取消订单");
                        //待付款 情况
                        used_order_ying_right.setOnClickListener(new NoMoreClickListener() {
                            @Override
                            protected void OnMoreClick(View view) {
                                // Payment runs in WXPayEntryActivity; "from" = "shop" and goods_id
                                // tell that screen which order it is paying.
                                Intent intent = new Intent(UserdOrderDetailActivity.this, WXPayEntryActivity.class);
                                intent.putExtra("from","shop");
                                intent.putExtra("goods_id",""+goods_id);
                                // Constants.PAY_SUCCESS is passed as the request code, and
                                // onActivityResult compares the returned result code with that
                                // same constant.
                                UserdOrderDetailActivity.this.startActivityForResult(intent,Constants.PAY_SUCCESS);
                            }
                        });
                        //取消订单
                        used_order_ying_left.setOnClickListener(new NoMoreClickListener() {
                            @Override
                            protected void OnMoreClick(View view) {
                                //调用接口
                                HashMap hashMap=new HashMap<>();
                                hashMap.put("shop_id",""+UserBean.getInstance().getId());
                                hashMap.put("token",""+UserBean.getInstance().getToken());
                                // Cancelling sends the order's own id from the bean as well as
                                // goods_id; the outcome comes back through the presenter
                                // callbacks.
                                hashMap.put("id",""+userdOrderDetailBean.getId());
                                hashMap.put("goods_id",""+goods_id);
                                myPresenter.shopCancelOrder(hashMap);
                            }
                        });
                        break;
                    // Paid and awaiting signature: step two is white and done, step three is still
                    // grey.
                    case 2://待收货
                        used_order_content.setText("付款成功，请您验货签收");
                        used_order_rb2.setCompoundDrawables(null,
                                changeBtnTop(R.mipmap.yifukuan),null,null);
                        used_order_rb2.setText("已付款");
                        used_order_rb2.setTextColor(Color.parseColor("#ffffff"));
                        used_order_rb3.setCompoundDrawables(null,
                                changeBtnTop(R.mipmap.daiqianshou_hui),null,null);
                        used_order_rb3.setText("待签收");
                        used_order_rb3.setTextColor(Color.parseColor("#B6B9FB"));
                        used_order_ying_right.setText("确认签收");
                        used_order_ying_left.setText("申请退款");
                        //申请退款
                        used_order_ying_left.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // A new RefundDialog is built on each click; only its confirm
                                // button sends the refund request, and both buttons dismiss it.
                                RefundDialog refundDialog=new RefundDialog(UserdOrderDetailActivity.this);
                                refundDialog.setOnYesClickListener(new RefundDialog.OnItemClickListener() {
                                    @Override
                                    public void onItemClick() {
                                        //申请退款
                                        HashMap hashMap=new HashMap<>();
                                        hashMap.put("shop_id",""+UserBean.getInstance().getId());
                                        hashMap.put("token",""+UserBean.getInstance().getToken());
                                        hashMap.put("id",""+userdOrderDetailBean.getId());
                                        hashMap.put("goods_id",""+goods_id);
                                        myPresenter.shopApplyRefund(hashMap);
                                        refundDialog.dismiss();
                                    }
                                });
                                refundDialog.setOnCanelClickListener(new RefundDialog.OnItemClickListener() {
                                    @Override
                                    public void onItemClick() {
                                        refundDialog.dismiss();
                                    }
                                });
                                refundDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                Window window = refundDialog.getWindow();
                                if (window != null) {
                                    // The colour is fully transparent, so the default dialog
                                    // background is removed and only the dialog layout shows.
                                    window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                                }
                                refundDialog.show();
                            }
                        });
                        used_order_ying_right.setOnClickListener(new NoMoreClickListener() {
                            @Override
                            protected void OnMoreClick(View view) {
                                //确认签收
                                    OrderSignDialog orderSignDialog=new OrderSignDialog(UserdOrderDetailActivity.this);
                                    orderSignDialog.setSignClick(new OrderSignDialog.OnItemClickListener() {
                                        @Override
                                        public void onItemClick() {
                                            //确定签收接口
                                            HashMap hashMap=new HashMap<>();
                                            hashMap.put("shop_id",""+UserBean.getInstance().getId());
                                            hashMap.put("token",""+UserBean.getInstance().getToken());
                                            hashMap.put("id",""+userdOrderDetailBean.getId());
                                            hashMap.put("goods_id",""+goods_id);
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
                        break;
                    // Completed: both steps are white and there is no action left, so the button
                    // bar is hidden.
                    case 3://交易成功
                        used_order_content.setText("订单交易已完成");
                        used_order_rb2.setCompoundDrawables(null,
                                changeBtnTop(R.mipmap.yifukuan),null,null);
                        used_order_rb2.setText("已付款");
                        used_order_rb2.setTextColor(Color.parseColor("#ffffff"));
                        used_order_rb3.setCompoundDrawables(null,
                                changeBtnTop(R.mipmap.jiaoyichenggong),null,null);
                        used_order_rb3.setText("交易成功");
                        used_order_rb3.setTextColor(Color.parseColor("#ffffff"));
                        used_order_bt_rel.setVisibility(View.GONE);
                        break;
                }
                break;
            // Refund requested: the order status is not checked, and the right button sends a
            // reminder while the left one withdraws the request.
            case 2://申请退款
                used_order_content.setText("申请成功，等待卖家处理");
                used_order_rb2.setCompoundDrawables(null,
                        changeBtnTop(R.mipmap.yifukuan),null,null);
                used_order_rb2.setText("已付款");
                used_order_rb2.setTextColor(Color.parseColor("#ffffff"));
                used_order_rb3.setCompoundDrawables(null,
                        changeBtnTop(R.mipmap.tuikuan_hui),null,null);
                used_order_rb3.setText("待退款");
                used_order_rb3.setTextColor(Color.parseColor("#B6B9FB"));
                used_order_ying_right.setText("提醒退款");
                used_order_ying_left.setText("撤销申请");
                //提醒退款，
                used_order_ying_right.setOnClickListener(new NoMoreClickListener() {
                    @Override
                    protected void OnMoreClick(View view) {
                        //提醒退款
                        HashMap hashMap=new HashMap<>();
                        hashMap.put("shop_id",""+UserBean.getInstance().getId());
                        hashMap.put("token",""+UserBean.getInstance().getToken());
                        hashMap.put("id",""+userdOrderDetailBean.getId());
                        hashMap.put("goods_id",""+goods_id);
                        // The reminder sends the same four keys as the other order actions; only
                        // the presenter method differs.
                        myPresenter.shopReminderRefund(hashMap);
                    }
                });
                //撤销申请
                used_order_ying_left.setOnClickListener(new NoMoreClickListener() {
                    @Override
                    protected void OnMoreClick(View view) {
                        //撤销退款
                        HashMap hashMap=new HashMap<>();
                        hashMap.put("shop_id",""+UserBean.getInstance().getId());
                        hashMap.put("token",""+UserBean.getInstance().getToken());
                        hashMap.put("id",""+userdOrderDetailBean.getId());
                        hashMap.put("goods_id",""+goods_id);
                        myPresenter.shopCancelApplyRefund(hashMap);
                    }
                });
                break;
            // Refunded: a final state with both steps white and the button bar hidden.
            case 3://退款成功
                used_order_content.setText("订单退款已完成");
                used_order_rb2.setCompoundDrawables(null,
                        changeBtnTop(R.mipmap.yifukuan),null,null);
                used_order_rb2.setText("已付款");
                used_order_rb2.setTextColor(Color.parseColor("#ffffff"));
                used_order_rb3.setCompoundDrawables(null,
                        changeBtnTop(R.mipmap.tuikuanchenggong),null,null);
                used_order_rb3.setText("退款成功");
                used_order_rb3.setTextColor(Color.parseColor("#ffffff"));
                used_order_bt_rel.setVisibility(View.GONE);
                break;
        }
        // The goods row opens UsedDealDetailsActivity for the goods, passing getGid() as "id"
        // rather than the order id.
        used_order_line.setOnClickListener(new NoMoreClickListener() {
            @Override
            protected void OnMoreClick(View view) {
                Intent intent=new Intent(UserdOrderDetailActivity.this,UsedDealDetailsActivity.class);
                intent.putExtra("id",""+userdOrderDetailBean.getGid());
                startActivity(intent);
            }
        });
    }

    @Override
    public void error(String errorMessage) {
        // Every failure reported by the presenter is shown as an error toast; ""+ turns a null
        // message into "null".
        Toasty.error(UserdOrderDetailActivity.this, ""+errorMessage, Toast.LENGTH_SHORT, true).show();
    }

    @Override
    public void onSuccessFive(Object object) {

    }

    /**
     * Left empty, so an expired token gives no reaction on this screen.
     */
    @Override
    public void tokenFailure() {

    }

    /**
     * Builds the top icon for a step button; the caller passes it as the top argument of
     * setCompoundDrawables, which draws the drawable only within the bounds set here.
     */
    private Drawable changeBtnTop(int id){
        //根据id创建一个Drawable
        // 调用setCompoundDrawables时，必须调用Drawble.setBounds()方法,否则图片不显示
        Drawable drawable = getResources().getDrawable(id);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(),drawable.getMinimumHeight());
        return drawable;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the result code is checked, so any activity started from here that returns
        // Constants.PAY_SUCCESS causes a reload of the order.
        if(resultCode==Constants.PAY_SUCCESS){
            //刷新界面
            HashMap hashMap=new HashMap<>();
            hashMap.put("shop_id",""+UserBean.getInstance().getId());
            hashMap.put("token",""+UserBean.getInstance().getToken());
            hashMap.put("goods_id",""+goods_id);
            myPresenter.getShopOrderDetailById(hashMap);
        }
    }
    //拨打电话
    private void toTell(String tel){
        // Asks for CALL_PHONE at run time through AndPermission. If it is granted, the number is
        // dialled straight away with ACTION_CALL; if it is denied, a dialog offers to open this
        // app's system settings page.
        AndPermission.with(this)
                .runtime()
                .permission(Manifest.permission.CALL_PHONE)
                .onGranted(new Action() {
                    @Override
                    public void onAction(Object data) {
                        //同意给相应的权限，去操作相应的事
                        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+tel));
                        //检查该权限是否已经获取
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            // A second check on API 23 and above; the call starts only when the
                            // system really reports the permission as granted.
                            int i = checkSelfPermission(Manifest.permission.CALL_PHONE);
                            // 权限是否已经 授权 GRANTED---授权  DENIED---拒绝
                            if (i != PackageManager.PERMISSION_GRANTED) {
                                // Returns without any message, so the user sees nothing happen.
                                return;
                            }
                        }
                        //开始拨打电话
                        startActivity(intent);
                    }
                })
                .onDenied(new Action() {
                    @Override
                    public void onAction(Object data) {
                        //相关权限被拒绝
                        PermissionDialog permissionDialog=new PermissionDialog(UserdOrderDetailActivity.this);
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
                                // The package name is written out in full, so the settings page is
                                // that of this exact package.
                                Uri packageURI = Uri.parse("package:"+ "com.lantazo.hxShop");
                                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
                                startActivity(intent);
                                permissionDialog.dismiss();
                            }
                        });
                        permissionDialog.show();
                    }
                }).start();
    }
    //价格去掉小数末尾的0
    private String getPrice(String totalPrice){
        // Only a price with exactly one dot and two decimals is changed; "12", "12.5" and "1.2.3"
        // come back as they are. totalPrice must not be null, because split would throw.
        String[] split= totalPrice.split("\\.");
        if(split.length!=2){
            return totalPrice;
        }else {
            if(split[1].length()!=2){
                return totalPrice;
            }else {
                // The position of the first '0' in the two decimals picks the case: -1 means no
                // zero ("12.34" stays), 0 means it starts with zero, 1 means only the last digit
                // is zero.
                int i= split[1].indexOf("0");
                if(i==-1){
                    return totalPrice;
                }else if(i==0){
                    char[] chars=  split[1].toCharArray();
                    if(chars.length!=2){
                        return totalPrice;
                    }else {
                        // "12.00" becomes "12", with the dot dropped, while "12.05" keeps both
                        // decimals because its second digit is not zero.
                        if(chars[1]=='0'){
                            return split[0];
                        }else {
                           return totalPrice;
                        }
                    }
                }else if(i==1){
                    // Drops only the final character: "12.50" becomes "12.5", "3.10" becomes
                    // "3.1".
                    return ""+totalPrice.substring(0,totalPrice.length()-1);
                }else {
                    return totalPrice;
                }
            }
        }
    }
    /**
     * 判断当前Activity是否存活
     * @param activity
     * @return true: 销毁
     * false：存在
     */
    public boolean isDestroy(Activity activity) {
        // isDestroyed() only exists from API 17, so on older versions the result depends only on
        // null and isFinishing().
        return activity == null || activity.isFinishing() ||
                (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed());
    }
}
