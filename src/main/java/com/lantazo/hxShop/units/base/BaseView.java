package com.lantazo.hxShop.units.base;

/**
 * Callback contract a presenter reports to: five typed success slots, an error message and token
 * expiry.
 */
public interface BaseView<A,B,C,D,E> {
    void error(String s);
    void onSuccessOne(A object);
    void onSuccessTwo(B object);
    void onSuccessThree(C object);
    void onSuccessFour(D object);
    void onSuccessFive(E object);
    void tokenFailure();
}
