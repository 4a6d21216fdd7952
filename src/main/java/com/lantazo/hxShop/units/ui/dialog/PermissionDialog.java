/*
 * Permission prompt with a hint text and two buttons: btn_diss calls the cancel listener and
 * btn_add calls the start listener. setContent stores the hint, and refresh puts it on screen in
 * onCreate and again after every show(). That way a new hint set while the dialog is hidden
 * appears the next time it opens. Closing the dialog is left to the listeners.
 */
package com.lantazo.hxShop.units.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lantazo.hxShop.R;

public class PermissionDialog extends Dialog {
    private TextView tv_hint;
    private Button btn_diss;
    private Button btn_add;
    private String content;
    private OnItemClickListener startListener;
    private OnItemClickListener canelListener;

    public PermissionDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_permission);
        initView();
        refresh();
    }

    private void refresh() {
        // If setContent was never called, the content is null and the TextView shows no text.
        tv_hint.setText(content);
    }

    private void initView() {

        tv_hint = findViewById(R.id.tv_hint);
        btn_diss = findViewById(R.id.btn_diss);
        btn_add = findViewById(R.id.btn_add);
        btn_diss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // canelListener must be set before the tap, because it is called without a check.
                canelListener.onItemClick();
            }
        });
        btn_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // startListener must be set before the tap, because it is called without a check.
                startListener.onItemClick();
            }
        });
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setStartListener(OnItemClickListener startListener) {
        this.startListener = startListener;
    }

    public void setCanelListener(OnItemClickListener canelListener) {
        this.canelListener = canelListener;
    }

    @Override
    public void show() {
        super.show();
        // super.show() runs onCreate on the first call, so tv_hint exists before refresh uses it.
        refresh();
    }

    public interface OnItemClickListener {
        void onItemClick();
    }
}
