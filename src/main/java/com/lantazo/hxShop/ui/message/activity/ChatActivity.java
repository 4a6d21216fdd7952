/*
 * Chat screen that so far only supplies its layout; every lifecycle hook and every BaseView
 * callback has an empty body. As a result, no data is requested and no presenter result or error
 * changes anything on screen.
 */
package com.lantazo.hxShop.ui.message.activity;

import android.content.SharedPreferences;

import com.lantazo.hxShop.R;
import com.lantazo.hxShop.ui.bean.ImBean;
import com.lantazo.hxShop.ui.bean.OrderBean;
import com.lantazo.hxShop.ui.my.presenter.MyPresenter;
import com.lantazo.hxShop.units.base.BaseActivity;
import com.lantazo.hxShop.units.base.BaseView;

/*IM聊天页面*/
public class ChatActivity extends BaseActivity implements BaseView<ImBean, Object, Object, Object, Object> {
    private SharedPreferences sharedPreferences;
    private OrderBean.UserBean model;
    private MyPresenter myPresenter;

    @Override
    public int getLayoutId() {
        // The only resource this class names; nothing else in the class touches views, data or the
        // declared fields.
        return R.layout.activity_chat;
    }

    @Override
    public void initView() {

    }

    @Override
    public void initData() {

    }

    @Override
    public void initListener() {

    }

    @Override
    public void onSuccessOne(ImBean s) {

    }

    @Override
    public void onSuccessTwo(Object o) {

    }

    @Override
    public void onSuccessThree(Object o) {

    }

    @Override
    public void onSuccessFour(Object o) {

    }

    @Override
    public void onSuccessFive(Object o) {

    }

    @Override
    public void error(String str) {

    }

    @Override
    public void tokenFailure() {

    }
}
