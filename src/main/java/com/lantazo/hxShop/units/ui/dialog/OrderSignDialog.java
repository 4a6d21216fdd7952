/*
 * Dialog for signing for an order, with a sign button and a text for reporting the goods as not
 * received. Each one forwards its tap to a separate caller-supplied listener. Both listeners must
 * be set before the user can tap, and closing the dialog is left to them.
 */
package com.lantazo.hxShop.units.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantazo.hxShop.R;

public class OrderSignDialog extends Dialog {
    private TextView no_get;
    private Button sign_bt;
    private OnItemClickListener onSignClickListener;
    private OnItemClickListener onNoGetClickListener;
    private LinearLayout sign_dialog_linearlayout;
    private ImageView order_dialog_cancel;

    public OrderSignDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order_sign_dialog);
        initView();
    }

    private void initView() {
        sign_bt = findViewById(R.id.sign_bt);
        no_get = findViewById(R.id.no_get);
        sign_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // onSignClickListener must be set before the tap. The dialog itself does nothing
                // else on sign.
                onSignClickListener.onItemClick();
            }
        });
        no_get.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // onNoGetClickListener is called without a check, so it must be set before this
                // tap too.
                onNoGetClickListener.onItemClick();
            }
        });
    }

    public void setSignClick(OnItemClickListener onSignClickListener) {
        this.onSignClickListener = onSignClickListener;
    }

    public void setNoGetClick(OnItemClickListener onNoGetClickListener) {
        this.onNoGetClickListener = onNoGetClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick();
    }
}
