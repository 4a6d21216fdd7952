/*
 * Shows a summary screen with two sections, goods messages and system messages, each a row with
 * the latest text, a relative time and an unread badge. onStart calls onRefreshMsg, which creates
 * the MessagePresenter on first use and asks for the latest messages by shop id and token. The
 * answer comes back through onSuccessTwo, which fills or hides each row, while error handles both
 * the no-news reply and other failures. Tapping a row opens the matching list screen, and
 * long-pressing it offers to delete all of that section's messages through the same presenter.
 */
package com.lantazo.hxShop.ui.message.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.lantazo.hxShop.R;
import com.lantazo.hxShop.ui.bean.ImBean;
import com.lantazo.hxShop.ui.bean.LatestMessageBean;
import com.lantazo.hxShop.ui.bean.UserBean;
import com.lantazo.hxShop.ui.message.activity.SystemMsgActivity;
import com.lantazo.hxShop.ui.message.activity.UsedOrderMsgActivity;
import com.lantazo.hxShop.ui.message.presenter.MessagePresenter;
import com.lantazo.hxShop.units.base.BaseView;
import com.lantazo.hxShop.units.ui.dialog.DeleteAllMsgDialog;
import com.lantazo.hxShop.units.units.Common;
import com.lantazo.hxShop.units.units.NoMoreClickListener;
import com.orhanobut.logger.Logger;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import es.dmoral.toasty.Toasty;

import java.util.HashMap;
import java.util.List;

/**
 * The BaseView type arguments give the payload types of the five success callbacks in order; the
 * second, LatestMessageBean, is the one this screen fills its rows from.
 */
public class MessageFragment extends Fragment implements BaseView<List<ImBean>, LatestMessageBean, Object, Object, Object> {
    private TextView used_title,used_time,system_title,not_read_used_num,system_time,not_read_system_num;
    private SmartRefreshLayout msg_refsesh;
    private RelativeLayout used_order_msg_rel1,used_order_msg_rel2;
    private MessagePresenter messagePresenter;
    private ImageView used_order_msg_img;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_message, container, false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        used_title = view.findViewById(R.id.used_title);
        used_time = view.findViewById(R.id.used_time);
        not_read_used_num = view.findViewById(R.id.not_read_used_num);
        system_title = view.findViewById(R.id.system_title);
        system_time = view.findViewById(R.id.system_time);
        not_read_system_num = view.findViewById(R.id.not_read_system_num);
        msg_refsesh = view.findViewById(R.id.msg_refsesh);
        used_order_msg_rel1 = view.findViewById(R.id.used_order_msg_rel1);
        used_order_msg_rel2 = view.findViewById(R.id.used_order_msg_rel2);
        used_order_msg_img = view.findViewById(R.id.used_order_msg_img);

        // A pull-down gesture reruns the same request as onStart; onSuccessTwo or error then end
        // the refresh animation.
        msg_refsesh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                onRefreshMsg();
            }
        });
        used_order_msg_rel1.setOnClickListener(new NoMoreClickListener() {
            @Override
            protected void OnMoreClick(View v) {
                startActivity(new Intent(getContext(),UsedOrderMsgActivity.class));
            }
        });
        used_order_msg_rel2.setOnClickListener(new NoMoreClickListener() {
            @Override
            protected void OnMoreClick(View v) {
                startActivity(new Intent(getContext(), SystemMsgActivity.class));
            }
        });

        // long press offers to delete all messages of the section
        used_order_msg_rel1.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {

                // messagePresenter is created in onRefreshMsg, which onStart runs before the
                // screen takes input, so it exists when the dialog's confirm callback fires.
                DeleteAllMsgDialog dia = new DeleteAllMsgDialog(getContext());
                dia.setDelMsgListener(new DeleteAllMsgDialog.OnItemClickListener() {
                    @Override
                    public void onItemClick( ) {
                        HashMap<String, String> params = new HashMap<>();
                        params.put("shop_id", "" + UserBean.getInstance().getId());
                        params.put("token", "" + UserBean.getInstance().getToken());
                        // The dialog is dismissed right after the request is sent, without waiting
                        // for the answer; the outcome is reported through the BaseView callbacks.
                        messagePresenter.deleteAllShopMsg(params);
                        dia.dismiss();
                    }
                });
                dia.show();
                // Returning true consumes the long press, so the row's ordinary click listener
                // does not also open the list screen.
                return true;
            }
        });

        used_order_msg_rel2.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {

                DeleteAllMsgDialog dia = new DeleteAllMsgDialog(getContext());
                dia.setDelMsgListener(new DeleteAllMsgDialog.OnItemClickListener() {
                    @Override
                    public void onItemClick( ) {
                        HashMap<String, String> params = new HashMap<>();
                        params.put("shop_id", "" + UserBean.getInstance().getId());
                        params.put("token", "" + UserBean.getInstance().getToken());
                        messagePresenter.deleteAllShopSysMsg(params);
                        dia.dismiss();
                    }
                });
                dia.show();
                return true;
            }
        });
        initData();
    }

    @Override
    public void onStart() {
        super.onStart();
        onRefreshMsg();
    }

    public  void onRefreshMsg(){
        // The presenter is built and bound to this fragment once; later refreshes reuse it instead
        // of creating new ones.
        if (messagePresenter == null) {
            messagePresenter = new MessagePresenter();
            messagePresenter.setView(this);
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("shop_id", "" + UserBean.getInstance().getId());
        params.put("token", "" + UserBean.getInstance().getToken());
        messagePresenter.getLatestMessageByShopId(params);
    }

    @Override
    public void onSuccessFive(Object data) {

    }

    @Override
    public void onSuccessTwo(LatestMessageBean bean) {
        // The reply can arrive before initView has bound the views, so the callback stops early
        // instead of touching null fields.
        if (used_order_msg_rel1==null){
            return;
        }
        // The refresh is finished even when the request came from onStart rather than a pull, and
        // the empty-state image is hidden because data arrived.
        msg_refsesh.finishRefresh(true);
        used_order_msg_img.setVisibility(View.GONE);

        Logger.t("判空").d(""+bean.getData().getGoods());
        // A null goods entry hides the goods row, so no text from an earlier reply stays on
        // screen.
        if (bean.getData().getGoods()!=null){
            used_order_msg_rel1.setVisibility(View.VISIBLE);
            used_title.setText(""+bean.getData().getGoods().getTitle());
            // create_time is in seconds
            String time = "" + Common.getDate(bean.getData().getGoods().getCreate_time() * 1000L);
            String toda = Common.getmoutian(0);
            String ytoda = Common.getmoutian(-1);
            // Unlike the list adapters, yesterday shows only 昨天 with no time, and older dates use
            // getDayNoTime; detection is the same text comparison of date strings.
            if (toda.equals("" + time)) {
                used_time.setText(""+Common.getTimeByTimestamp(bean.getData().getGoods().getCreate_time() * 1000L));
            } else if (ytoda.equals("" + time)) {
                used_time.setText("昨天");
            } else {
                used_time.setText(""+Common.getDayNoTime(bean.getData().getGoods().getCreate_time() * 1000L));
            }

            // The badge appears only for a positive total: a total of 3 shows 3, while 0 or a
            // negative value hides it.
            if (bean.getData().getGoods().getTotal()>0){
                not_read_used_num.setVisibility(View.VISIBLE);
                not_read_used_num.setText(""+bean.getData().getGoods().getTotal());
            }else{
                not_read_used_num.setVisibility(View.GONE);
            }
        }else{
            used_order_msg_rel1.setVisibility(View.GONE);
        }

        // The system section follows the same rules, but reads content instead of title for its
        // text.
        if (bean.getData().getSystem()!=null){
            system_title.setText(""+bean.getData().getSystem().getContent());
            used_order_msg_rel2.setVisibility(View.VISIBLE);
            String time2 = "" + Common.getDate(bean.getData().getSystem().getCreate_time() * 1000L);
            String toda2= Common.getmoutian(0);
            String ytoda2 = Common.getmoutian(-1);
            if (toda2.equals("" + time2)) {
                system_time.setText(""+Common.getTimeByTimestamp(bean.getData().getSystem().getCreate_time() * 1000L));
            } else if (ytoda2.equals("" + time2)) {
                system_time.setText("昨天");
            } else {
                system_time.setText(""+Common.getDayNoTime(bean.getData().getSystem().getCreate_time() * 1000L));
            }
            if (bean.getData().getSystem().getTotal()>0){
                not_read_system_num.setVisibility(View.VISIBLE);
                not_read_system_num.setText(""+bean.getData().getSystem().getTotal());
            }else{
                not_read_system_num.setVisibility(View.GONE);
            }
        }else {
            used_order_msg_rel2.setVisibility(View.GONE);
        }
    }

    @Override
    public void onSuccessFour(Object data) {
        // The payload is shown as text in a success toast. A GoodsOrder_Update broadcast then goes
        // out, so any receiver registered for that action can react.
        Toasty.success(getContext(), ""+data, Toast.LENGTH_SHORT,true).show();
        Intent intent = new Intent();
        intent.setAction("GoodsOrder_Update");
        getContext().sendBroadcast(intent);
    }

    @Override
    public void error(String message) {
        // This exact text is the server's reply for no new messages, so it is treated as an empty
        // state rather than a failure: both rows hide and the placeholder image shows.
        if (message.equals("当前暂无新消息")){
            // msg_refsesh is null until initView runs, and the other views used here are bound in
            // that same call, so this one check covers all of them.
            if (msg_refsesh == null){
                return;
            }
            msg_refsesh.finishRefresh(true);
            used_order_msg_rel1.setVisibility(View.GONE);
            used_order_msg_rel2.setVisibility(View.GONE);
            used_order_msg_img.setVisibility(View.VISIBLE);
        } else if (msg_refsesh != null && getContext() != null) {
            // Any other failure (no answer, or the server's msg on a delete) ends the pull and is
            // shown.
            msg_refsesh.finishRefresh(false);
            Toasty.error(getContext(), "" + message, Toast.LENGTH_SHORT, true).show();
        }
    }

    private void initData() {

    }

    @Override
    public void onSuccessOne(List<ImBean> data) {

    }

    @Override
    public void onSuccessThree(Object data) {

    }

    @Override
    public void tokenFailure() {

    }
}
