/*
 * Shows a two-button confirmation dialog built from the refund_dialog layout and forwards taps on
 * its yes and cancel views to callbacks supplied by the caller. The setters store the callbacks,
 * and onCreate inflates the layout and wires the clicks. Neither button dismisses the dialog
 * itself, so closing it is left to the callbacks.
 */
package com.lantazo.hxShop.units.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantazo.hxShop.R;

public class RefundDialog extends Dialog {
    private LinearLayout order_dialog_linearlayout;
    private TextView refund_canel;
    private TextView refund_yes;

    /**
     * Both callbacks are read only when a tap happens, so each must be set before the user can tap
     * its button.
     */
    private OnItemClickListener onCanelClickListener;
    private OnItemClickListener onYesClickListener;

    public void setOnCanelClickListener(OnItemClickListener onCanelClickListener) {
        this.onCanelClickListener = onCanelClickListener;
    }

    public void setOnYesClickListener(OnItemClickListener onYesClickListener) {
        this.onYesClickListener = onYesClickListener;
    }

    public RefundDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.refund_dialog);
        initView();
    }

    /**
     * Runs from onCreate, so these views exist only after the dialog has first been shown.
     */
    private void initView() {
        refund_yes = findViewById(R.id.refund_yes);
        refund_canel = findViewById(R.id.refund_canel);
        refund_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onYesClickListener.onItemClick();
            }
        });
        refund_canel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCanelClickListener.onItemClick();
            }
        });

    }

    public interface OnItemClickListener {
        void onItemClick();
    }
}
