package com.lantazo.hxShop.ui.my.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.lantazo.hxShop.R;
import com.lantazo.hxShop.ui.bean.ServiceTypeBean;
import com.lantazo.hxShop.ui.bean.UnReadNumBean;
import com.lantazo.hxShop.ui.bean.UserBean;
import com.lantazo.hxShop.ui.login.activity.LoginActivity;
import com.lantazo.hxShop.ui.login.activity.ReviewStatusActivity;
import com.lantazo.hxShop.ui.login.activity.ServiceTypeActivity;
import com.lantazo.hxShop.ui.login.presenter.LoginPresenter;
import com.lantazo.hxShop.ui.message.presenter.MessagePresenter;
import com.lantazo.hxShop.ui.my.activity.FeedbackActivity;
import com.lantazo.hxShop.ui.my.activity.HelpActivity;
import com.lantazo.hxShop.ui.my.activity.IncomeAndBalanceActivity;
import com.lantazo.hxShop.ui.my.activity.OrderNumActivity;
import com.lantazo.hxShop.ui.my.activity.ServiceLookActivity;
import com.lantazo.hxShop.ui.my.activity.SetActivity;
import com.lantazo.hxShop.ui.my.activity.ShopInfoActivity;
import com.lantazo.hxShop.ui.my.activity.ShowLongImgActivity;
import com.lantazo.hxShop.ui.my.activity.UsedDealActivity;
import com.lantazo.hxShop.ui.my.activity.UsedOrderActivity;
import com.lantazo.hxShop.ui.my.presenter.MyPresenter;
import com.lantazo.hxShop.units.Constants;
import com.lantazo.hxShop.units.base.BaseView;
import com.lantazo.hxShop.units.ui.dialog.PermissionDialog;
import com.lantazo.hxShop.units.units.Common;
import com.lantazo.hxShop.units.units.NoMoreClickListener;
import com.orhanobut.logger.Logger;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.runtime.Permission;

import es.dmoral.toasty.Toasty;

import java.util.HashMap;
import java.util.List;

/**
 * Profile tab for the shop: name, avatar, review and working state, balance, income, rewards and
 * the unread badge. All three presenters report to this one BaseView, so each onSuccess slot
 * belongs to a single request type: One is the working-state update, Two the unread count and
 * Three the service-type lookup. Four and Five get no results here.
 */
public class MyFragment extends Fragment implements BaseView<Object, UnReadNumBean, List<ServiceTypeBean>, Object, Object> {


    private TextView  fg_my_name, fg_my_state, income, balance, my_bounty;
    private TextView  all_unread_number;
    private ImageView fg_my_portrait;
    private RelativeLayout service_type_rel, fg_help_rel, fg_yijian_rel, fg_set_rel, fg_second_shop_rel, fg_second_order_rel, service_order_rel, fg_my_info;
    private RadioButton      working, stop;
    private LinearLayout     fg_my_shouru, fg_my_yue, fg_my_bounty;
    private MyPresenter      myPresenter;
    private LoginPresenter   loginPresenter;
    private MessagePresenter messagePresenter;
    private ImageView        banner;//bounty

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my1, container, false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        fg_my_name = view.findViewById(R.id.fg_my_name);
        fg_my_state = view.findViewById(R.id.fg_my_state);
        income = view.findViewById(R.id.income);
        balance = view.findViewById(R.id.balance);
        my_bounty = view.findViewById(R.id.my_bounty);
        fg_my_portrait = view.findViewById(R.id.fg_my_portrait);
        service_type_rel = view.findViewById(R.id.service_type_rel);
        fg_help_rel = view.findViewById(R.id.fg_help_rel);
        fg_yijian_rel = view.findViewById(R.id.fg_yijian_rel);
        fg_set_rel = view.findViewById(R.id.fg_set_rel);
        fg_second_shop_rel = view.findViewById(R.id.fg_second_shop_rel);
        fg_second_order_rel = view.findViewById(R.id.fg_second_order_rel);
        service_order_rel = view.findViewById(R.id.service_order_rel);
        fg_my_info = view.findViewById(R.id.fg_my_info);
        working = view.findViewById(R.id.working);
        stop = view.findViewById(R.id.stop);
        fg_my_shouru = view.findViewById(R.id.fg_my_shouru);
        fg_my_yue = view.findViewById(R.id.fg_my_yue);
        fg_my_bounty = view.findViewById(R.id.fg_my_bounty);
        all_unread_number = view.findViewById(R.id.all_unread_number);
        banner = view.findViewById(R.id.banner);
        // The presenters must exist before initData runs, because initData returns early while
        // myPresenter is still null.
        myPresenter = new MyPresenter();
        myPresenter.setView(this);
        loginPresenter = new LoginPresenter();
        loginPresenter.setView(this);
        initListener();
        // This runs after the views are bound and the presenters exist, so the early-return guards
        // in initData pass on first creation.
        initData();
        Glide.with(this).load(R.drawable.jiangli_banner).into(banner);
    }

    private void initListener() {
        banner.setOnClickListener(new NoMoreClickListener() {
            @Override
            protected void OnMoreClick(View view) {
                Intent intent = new Intent(getContext(), ShowLongImgActivity.class);
                intent.putExtra("from", "bounty");
                startActivity(intent);
            }
        });
        service_order_rel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getContext(), OrderNumActivity.class));
            }
        });
        fg_second_order_rel.setOnClickListener(new NoMoreClickListener() {
            @Override
            public void OnMoreClick(View view) {
                startActivity(new Intent(getContext(), UsedOrderActivity.class));
            }
        });
        fg_second_shop_rel.setOnClickListener(new NoMoreClickListener() {
            @Override
            public void OnMoreClick(View view) {
                Intent intent = new Intent(getContext(), UsedDealActivity.class);
                startActivity(intent);
            }
        });
        fg_my_bounty.setOnClickListener(new NoMoreClickListener() {
            @Override
            public void OnMoreClick(View view) {
            }
        });
        fg_my_shouru.setOnClickListener(new NoMoreClickListener() {
            @Override
            public void OnMoreClick(View view) {
                Intent intent = new Intent(getContext(), IncomeAndBalanceActivity.class);
                intent.putExtra("from", "shouru");
                startActivity(intent);
            }
        });
        fg_my_yue.setOnClickListener(new NoMoreClickListener() {
            @Override
            public void OnMoreClick(View view) {
                Intent intent = new Intent(getContext(), IncomeAndBalanceActivity.class);
                intent.putExtra("from", "yue");
                startActivity(intent);
            }
        });
        fg_help_rel.setOnClickListener(new NoMoreClickListener() {
            @Override
            public void OnMoreClick(View view) {
                startActivity(new Intent(getContext(), HelpActivity.class));
            }
        });
        fg_yijian_rel.setOnClickListener(new NoMoreClickListener() {
            @Override
            public void OnMoreClick(View view) {
                startActivity(new Intent(getContext(), FeedbackActivity.class));
            }
        });
        fg_my_info.setOnClickListener(new NoMoreClickListener() {
            @Override
            public void OnMoreClick(View view) {
                startActivity(new Intent(getContext(), ShopInfoActivity.class));
            }
        });
        service_type_rel.setOnClickListener(new NoMoreClickListener() {
            @Override
            public void OnMoreClick(View view) {
                HashMap<String, String> map = new HashMap<>();
                map.put("shop_id", "" + UserBean.getInstance().getId());
                map.put("token", "" + UserBean.getInstance().getToken());
                loginPresenter.getServiceTypeInMyFg(map);
            }
        });
        // When this runs the button is already checked, but the server has not confirmed anything
        // yet. The denied branch puts both buttons back to the stored working value.
        working.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AndPermission.with(getContext())
                        .runtime()
                        .permission(Permission.Group.LOCATION)
                        .onGranted(new Action() {
                            @Override
                            public void onAction(Object data) {
                                HashMap<String, String> map = new HashMap<>();
                                map.put("id", "" + UserBean.getInstance().getId());
                                map.put("token", "" + UserBean.getInstance().getToken());
                                map.put("working", "1");
                                myPresenter.upDateWorking(map);
                            }
                        })
                        .onDenied(new Action() {
                            @Override
                            public void onAction(Object data) {
                                Toasty.normal(getContext(), "建议您开启定位权限", Toast.LENGTH_SHORT).show();
                                // Undo the check the click made, so the buttons match the stored
                                // state again: 1 means working and -1 means stopped.
                                working.setChecked(UserBean.getInstance().getWorking() == 1);
                                stop.setChecked(UserBean.getInstance().getWorking() == -1);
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
                                        // The package name is written out here, so it must match
                                        // the application id or the settings page will not open
                                        // for this app.
                                        Uri packageURI = Uri.parse("package:" + "com.lantazo.hxShop");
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
        });
        // Stopping needs no location permission, so the request goes out at once with working set
        // to -1.
        stop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                HashMap<String, String> map = new HashMap<>();
                map.put("id", "" + UserBean.getInstance().getId());
                map.put("token", "" + UserBean.getInstance().getToken());
                map.put("working", "-1");
                myPresenter.upDateWorking(map);
            }
        });
        fg_set_rel.setOnClickListener(new NoMoreClickListener() {
            @Override
            public void OnMoreClick(View view) {
                startActivity(new Intent(getContext(), SetActivity.class));
            }
        });
    }


    /**
     * This is public and can be called before onCreateView. The null checks on the view field and
     * the presenter make such a call do nothing.
     */
    public void initData() {
        if (fg_my_name == null) return;
        if (myPresenter == null) return;
        // If the nick is null, the text "null", or the fixed string checked here, the phone number
        // is shown instead.
        if (UserBean.getInstance().getNick() != null && !UserBean.getInstance().getNick().equals("null")&&!UserBean.getInstance().getNick().equals("华修师傅")) {
            fg_my_name.setText(UserBean.getInstance().getNick());//昵称
        } else {
            fg_my_name.setText(UserBean.getInstance().getPhone());//电话
        }
        // The same image is used while loading, for a null model and on failure.
        RequestOptions requestOptions = new RequestOptions()
                .placeholder(R.mipmap.zhanweitu)
                .fallback(R.mipmap.zhanweitu)
                .error(R.mipmap.zhanweitu);
        Glide.with(getContext()).load(Constants.IMG_URL + UserBean.getInstance().getCover()).apply(requestOptions).into(fg_my_portrait);
        // With no review status the method stops here. The radio buttons, balance, income and
        // rewards then keep their previous or layout values.
        if (UserBean.getInstance().getReviewed() == null) return;
        // Status "1" is approved, "2" is in review, and anything else counts as rejected. Inside
        // "1", only working values 1 and -1 replace the approved text and background.
        if (UserBean.getInstance().getReviewed().equals("1")) {
            // Approved: the label no longer opens the review screen set up while in review.
            fg_my_state.setOnClickListener(null);
            fg_my_state.setText("审核通过");
            if (UserBean.getInstance().getWorking() == 1) {
                fg_my_state.setBackgroundResource(R.drawable.state_working);
                fg_my_state.setText("工作中");
            }
            if (UserBean.getInstance().getWorking() == -1) {
                fg_my_state.setBackgroundResource(R.drawable.state_stop);
                fg_my_state.setText("休息中");
            }
        } else if (UserBean.getInstance().getReviewed().equals("2")) {
            fg_my_state.setText("审核中");
            // The click listener is added only in the in-review case and is cleared on approval. If
            // the status changes to rejected, the label still opens the review screen.
            fg_my_state.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(getContext(), ReviewStatusActivity.class);
                    startActivity(intent);
                }
            });
        } else fg_my_state.setText("审核未通过");
        working.setChecked(UserBean.getInstance().getWorking() == 1);
        stop.setChecked(UserBean.getInstance().getWorking() == -1);
        // Prepending "" turns a null value into the text "null".
        balance.setText("" + UserBean.getInstance().getBalance());
        income.setText("" + UserBean.getInstance().getIncome());
        my_bounty.setText("" + UserBean.getInstance().getRewards());
        Logger.t("更新").d("更新了");
    }

    @Override
    public void onStart() {
        super.onStart();
        // The unread count is fetched again every time the fragment starts, not only when it is
        // first created.
        updateUnReadUsedMsg();
    }


    /**
     * The message presenter is created lazily, once, on first use.
     */
    public void updateUnReadUsedMsg() {
        if (messagePresenter == null) {
            messagePresenter = new MessagePresenter();
            messagePresenter.setView(this);
        }
        HashMap<String, String> map = new HashMap<>();
        map.put("shop_id", "" + UserBean.getInstance().getId());
        map.put("token", "" + UserBean.getInstance().getToken());
        messagePresenter.getShopMessageTotal(map);
    }


    @Override
    public void onSuccessOne(Object msg) {//修改在线状态成功
        // One Intent object is reused. Its action is reset before each broadcast, and User_Update
        // is always sent first. The location broadcast follows whichever radio button is checked
        // when the server answers, not when the request was sent.
        Intent intent = new Intent();
        intent.setAction("User_Update");
        getContext().sendBroadcast(intent);
        if (stop.isChecked()) {
            intent.setAction("Stop_Location");
            getContext().sendBroadcast(intent);
        }
        if (working.isChecked()) {
            intent.setAction("Start_Location");
            getContext().sendBroadcast(intent);
        }
    }

    @Override
    public void onSuccessTwo(UnReadNumBean unReadNumBean) {//未读消息数量
        // This guards against a result that arrives while no view is bound.
        if (all_unread_number == null) return;
        // Only the buy_total counter drives the badge. Zero or a negative value hides it.
        if (unReadNumBean.getBuy_total() > 0) {
            all_unread_number.setVisibility(View.VISIBLE);
            all_unread_number.setText("" + unReadNumBean.getBuy_total());
        } else {
            all_unread_number.setVisibility(View.GONE);
        }
    }

    @Override
    public void onSuccessThree(List<ServiceTypeBean> list) {//获得当前服务类型
        // Only the first element is read. An empty list opens nothing.
        if (list.isEmpty()) return;
        Logger.t("什么").d("" + list.get(0).getClass_time());
        // A null, empty or "null" class_time sends the user to choose a service type.
        if (list.get(0).getClass_time() == null || list.get(0).getClass_time().equals("") || list.get(0).getClass_time().equals("null")) {
            Intent intent = new Intent(getContext().getApplicationContext(), ServiceTypeActivity.class);
            intent.putExtra("from", "Myfragment");
            startActivity(intent);
        } else {
            // class_time and the current date are both split on "-", giving year, month and day. A
            // part that is not numeric makes parseInt throw NumberFormatException.
            String[] stringTime = list.get(0).getClass_time().split("-");
            String   timeNow    = Common.timeToBirth(System.currentTimeMillis() / 1000);
            String[] yueri      = timeNow.split("-");
            Logger.t("年").d("" + yueri[0]);
            Logger.t("月").d("" + yueri[1]);
            Logger.t("日").d("" + yueri[2]);
            // The day part is never compared. A type is treated as expired only if its year is
            // earlier, or the year is the same and its month is earlier. For example, month 5
            // against a current month of 6 in the same year opens type selection. Month 6 against
            // 6, or any later year, opens the read-only view.
            if (Integer.parseInt(stringTime[0]) < Integer.parseInt(yueri[0])) {
                Intent intent = new Intent(getContext().getApplicationContext(), ServiceTypeActivity.class);
                intent.putExtra("from", "Myfragment");
                startActivity(intent);
            } else if (Integer.parseInt(stringTime[0]) == Integer.parseInt(yueri[0])) {
                if (Integer.parseInt(stringTime[1]) < Integer.parseInt(yueri[1])) {
                    Intent intent = new Intent(getContext().getApplicationContext(), ServiceTypeActivity.class);
                    intent.putExtra("from", "Myfragment");
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(getContext().getApplicationContext(), ServiceLookActivity.class);
                    intent.putExtra("from", "Myfragment");
                    startActivity(intent);
                }
            } else {
                Intent intent = new Intent(getContext().getApplicationContext(), ServiceLookActivity.class);
                intent.putExtra("from", "Myfragment");
                startActivity(intent);
            }
        }

    }

    @Override
    public void onSuccessFour(Object o) {

    }

    @Override
    public void onSuccessFive(Object o) {

    }

    @Override
    public void error(String data) {
        Toasty.error(getContext(), "" + data, Toast.LENGTH_SHORT, true).show();
        // A working-state change the server did not take puts the buttons back to the stored state.
        working.setChecked(UserBean.getInstance().getWorking() == 1);
        stop.setChecked(UserBean.getInstance().getWorking() == -1);
    }

    @Override
    public void tokenFailure() {
        // A failed token sends the user to login and closes the host activity.
        startActivity(new Intent(getContext(), LoginActivity.class));
        getActivity().finish();
    }
}
