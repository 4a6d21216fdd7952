/*
 * Single-button dialog that passes a tap on its delete button to a caller-supplied listener.
 * Dismissing the dialog is left to that listener.
 */
package com.lantazo.hxShop.units.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lantazo.hxShop.R;

public class DeleteAllMsgDialog extends Dialog {

    private TextView del_msg_dialog_bt;
    private OnItemClickListener delMsgListener;

    public DeleteAllMsgDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.delete_all_msg_dialog);
        initView();
    }

    private void initView() {
        del_msg_dialog_bt = findViewById(R.id.del_msg_dialog_bt);
        del_msg_dialog_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // delMsgListener must be set before the button is tapped. The dialog stays open
                // unless the listener closes it.
                delMsgListener.onItemClick();
            }
        });
    }

    public void setDelMsgListener(OnItemClickListener delMsgListener) {
        this.delMsgListener = delMsgListener;
    }

    public interface OnItemClickListener {
        void onItemClick();
    }
}
