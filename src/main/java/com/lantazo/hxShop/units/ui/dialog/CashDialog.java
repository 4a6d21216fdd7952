/*
 * Notice dialog with a transparent background that closes through its cancel icon. Touches outside
 * do not close it, though the back key still cancels it by default.
 */
package com.lantazo.hxShop.units.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lantazo.hxShop.R;

public class CashDialog extends Dialog implements View.OnClickListener {
    private LinearLayout order_dialog_linearlayout;
    private ImageView order_dialog_cancel;

    public CashDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cash_dialog);
        setCanceledOnTouchOutside(false);
        initView();
    }

    private void initView() {
        order_dialog_linearlayout = findViewById(R.id.order_dialog_linearlayout);
        // mutate() confines the alpha change to this drawable, and alpha 0 hides the background.
        order_dialog_linearlayout.getBackground().mutate().setAlpha(0);
        order_dialog_cancel = findViewById(R.id.order_dialog_cancel);
        order_dialog_cancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the cancel icon registers this listener, so every click here dismisses.
        dismiss();
    }
}
