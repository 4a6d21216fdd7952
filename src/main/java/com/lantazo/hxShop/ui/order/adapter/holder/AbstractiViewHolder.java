/*
 * Base RecyclerView holder whose subclasses fill their views from one item of type T through
 * bindHolder.
 */
package com.lantazo.hxShop.ui.order.adapter.holder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public abstract class AbstractiViewHolder<T> extends RecyclerView.ViewHolder{
    public AbstractiViewHolder(View itemView) {
        super(itemView);
    }
    public abstract void bindHolder(T t);
}
