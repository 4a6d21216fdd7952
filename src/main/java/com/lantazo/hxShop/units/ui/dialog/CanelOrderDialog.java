/*
 * Confirmation dialog for asking to cancel an order, with two modes chosen by the constructor
 * flag. With false, it shows both buttons and a question. With true, it hides the yes button and
 * shows a notice with a single button. Callers set the text, button labels, red colouring and both
 * listeners before showing it. refresh copies those fields onto the views in onCreate and again on
 * every show(), so setter changes made while the dialog is hidden appear on the next show().
 */
package com.lantazo.hxShop.units.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantazo.hxShop.R;
import com.lantazo.hxShop.units.units.NoMoreClickListener;

public class CanelOrderDialog extends Dialog {
    private TextView text;
    private TextView dialog_yes;
    private TextView dialog_no;
    private OnItemClickListener yesListener;
    private OnItemClickListener noListener;
    private LinearLayout order_dialog_linearlayout;
    private String dialogText;
    private String yes_bt_Text;
    private String no_bt_Text;
    private boolean isRed;
    private boolean flag;

    /**
     * Button texts start as "否"/"是" ("确定" alone with flag true) and text stays uncoloured unless
     * the setters change them before showing.
     */
    public CanelOrderDialog(Context context, boolean flag) {
        super(context);
        isRed = false;
        no_bt_Text = flag ? "确定" : "否";
        yes_bt_Text = "是";
        this.flag = flag;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.canel_order_dialog);
        initView();
        refresh();
    }

    @Override
    public void show() {
        super.show();
        // On the first show() onCreate has already run inside super.show(), so the views exist
        // here. Later calls re-apply any changed fields.
        refresh();
    }

    private void initView() {
        dialog_yes = findViewById(R.id.dialog_yes);
        dialog_no = findViewById(R.id.dialog_no);
        text = findViewById(R.id.text);
        order_dialog_linearlayout = findViewById(R.id.order_dialog_linearlayout);
        // mutate() keeps the alpha change on this view's drawable alone rather than on a shared
        // one. Alpha 0 makes the background fully transparent.
        order_dialog_linearlayout.getBackground().mutate().setAlpha(0);

        if (flag) {
            text.setText("申请已提交，请等待客户操作");
            dialog_yes.setVisibility(View.GONE);
            dialog_no.setText("确定");
        } else {
            dialog_yes.setVisibility(View.VISIBLE);
            text.setText("取消订单需要经客户同意\n是否申请退单？");
        }

        dialog_yes.setOnClickListener(new NoMoreClickListener() {
            @Override
            public void OnMoreClick(View view) {
                // yesListener must be set before the button can be tapped. The dialog does not
                // dismiss itself; that is up to the listener.
                yesListener.onItemClick();
            }
        });
        dialog_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // noListener must be set before the tap, and dismissing is again left to it.
                noListener.onItemClick();
            }
        });
    }

    private void refresh() {
        // Without setDialogText the message the flag chose in initView stays.
        if (dialogText != null)
            text.setText(dialogText);
        // These labels overwrite the "确定" text initView gave the single button, so setNo_bt_Text
        // controls it in both modes.
        dialog_yes.setText("" + yes_bt_Text);
        dialog_no.setText("" + no_bt_Text);
        // Nothing resets the colour, so once refresh has made the button red, setRed(false) leaves
        // it red on the current views.
        if (isRed)
            dialog_no.setTextColor(Color.parseColor("#FF0000"));
    }

    public void setDialogText(String dialogText) {
        this.dialogText = dialogText;
    }

    //是执行的按钮
    public void setYesListener(OnItemClickListener yesListener) {
        this.yesListener = yesListener;
    }

    //否执行的按钮
    public void setNoListener(OnItemClickListener noListener) {
        this.noListener = noListener;
    }

    //否按钮的文字
    public void setNo_bt_Text(String no_bt_Text) {
        this.no_bt_Text = no_bt_Text;
    }

    //是按钮的文字
    public void setYes_bt_Text(String yes_bt_Text) {
        this.yes_bt_Text = yes_bt_Text;
    }

    public void setRed(boolean red) {
        isRed = red;
    }

    public interface OnItemClickListener {
        void onItemClick();
    }
}
