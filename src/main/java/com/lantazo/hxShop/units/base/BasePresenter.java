package com.lantazo.hxShop.units.base;

/**
 * Holds the view a presenter reports to. setView must be called before the first request.
 */
public class BasePresenter<V> {
    private V view;

    public void setView(V view) {
        this.view = view;
    }

    public V getView() {
        return view;
    }
}
