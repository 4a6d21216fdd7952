/*
 * Loading dialog that blocks the screen. Its window fills the width, does not dim what is behind
 * it, and has a transparent background. Neither the back key nor an outside touch closes it, so
 * the code that shows it must also dismiss it.
 */
package com.lantazo.hxShop.units.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.lantazo.hxShop.R;

public class ProgressDialog  extends Dialog {
    private LinearLayout progress_dialog_linearlayout;
    public ProgressDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.progress_dialog);
        // The window attributes are changed after setContentView, inside onCreate, so they apply
        // to this dialog's window.
        setWindowLayoutParam();
        setCanceledOnTouchOutside(false);
        // Turning off cancelable blocks the back key as well as outside touches.
        setCancelable(false);
        progress_dialog_linearlayout=findViewById(R.id.progress_dialog_linearlayout);
        progress_dialog_linearlayout.getBackground().mutate().setAlpha(0);
    }
    private void setWindowLayoutParam(){
        WindowManager.LayoutParams layoutParams=getWindow().getAttributes();
        layoutParams.width= ViewGroup.LayoutParams.MATCH_PARENT;
        // A dimAmount of 0 leaves the content behind the dialog at full brightness.
        layoutParams.dimAmount=0.0f;
        getWindow().setAttributes(layoutParams);
    }
}
