/*
 * Two-action dialog whose delete text and cancel text each forward a tap to their own
 * caller-supplied listener. Neither action closes the dialog itself, so each listener decides
 * whether to dismiss it. Both listeners must be set before the dialog is shown and tapped.
 */
package com.lantazo.hxShop.units.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantazo.hxShop.R;

public class MoreDialog extends Dialog {
    private LinearLayout more_dialog_line;
    private TextView more_dialog_del;
    private TextView more_dialog_canel;
    private OnItemClickListener delListener;
    private OnItemClickListener canelListener;

    public MoreDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.more_dualog);
        initView();
    }

    private void initView() {
        more_dialog_line = findViewById(R.id.more_dialog_line);
        more_dialog_del = findViewById(R.id.more_dialog_del);
        more_dialog_canel = findViewById(R.id.more_dialog_canel);
        more_dialog_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // delListener must be set before this tap, because it is called without a check.
                delListener.onItemClick();
            }
        });
        more_dialog_canel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // canelListener must likewise be set first. Closing the dialog on cancel is its
                // job, not this class's.
                canelListener.onItemClick();
            }
        });
    }

    public void setCanelListener(OnItemClickListener canelListener) {
        this.canelListener = canelListener;
    }

    public void setDelListener(OnItemClickListener delListener) {
        this.delListener = delListener;
    }

    public interface OnItemClickListener {
        void onItemClick();
    }
}
