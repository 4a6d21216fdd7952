/*
 * Receives the five BaseView success callbacks, the error callback and the token-failure callback,
 * and every body is empty, so whatever a presenter delivers here has no effect.
 */
package com.lantazo.hxShop.ui.message.fragment;

import com.lantazo.hxShop.ui.my.presenter.MyPresenter;
import com.lantazo.hxShop.units.base.BaseView;

public class ChatFragment  implements BaseView {
    private MyPresenter myPresenter;

    @Override
    public void onSuccessOne(Object data) {

    }

    @Override
    public void onSuccessTwo(Object data) {

    }

    @Override
    public void onSuccessThree(Object data) {

    }

    @Override
    public void onSuccessFour(Object data) {

    }

    @Override
    public void onSuccessFive(Object data) {

    }

    @Override
    public void error(String message) {

    }

    @Override
    public void tokenFailure() {

    }
}
