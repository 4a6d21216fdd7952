/*
 * Shows a phone number that the user can edit and then call, and checks that any entered number is
 * exactly 11 characters long. A caller stores the number with setPhone. Each show then writes it
 * into the text field through refresh and rewires the call button, which hands the current text to
 * the call callback. The submit view switches the field between a locked, centred display and an
 * editable, left-aligned input, using its own label to track which mode it is in.
 */
package com.lantazo.hxShop.units.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lantazo.hxShop.R;

import es.dmoral.toasty.Toasty;

public class TelUserDialog extends Dialog {

    private EditText tel_user_dialog_phonenummber;
    private Button tel_user_dialog_call;
    /**
     * Set before show and concatenated into the field, so a null value appears as the text null.
     */
    private String phone;
    private OnItemClickListener onCallClickListener;
    private TextView tel_user_dialog_submit;
    private ImageView tel_user_dialog_guanbi;

    public TelUserDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tel_user_dialog);
        initView();
    }

    private void initView() {
        tel_user_dialog_call = findViewById(R.id.tel_user_dialog_call);
        tel_user_dialog_phonenummber = findViewById(R.id.tel_user_dialog_phonenummber);
        tel_user_dialog_submit = findViewById(R.id.tel_user_dialog_submit);
        tel_user_dialog_guanbi = findViewById(R.id.tel_user_dialog_guanbi);

        tel_user_dialog_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The submit label doubles as the mode: any label other than "完成" means display
                // mode, so a tap unlocks and clears the field, opens the keyboard and sets the
                // label to "完成".
                if (!tel_user_dialog_submit.getText().toString().equals("完成")) {
                    tel_user_dialog_phonenummber.setEnabled(true);
                    showKeyboard(tel_user_dialog_phonenummber);
                    tel_user_dialog_phonenummber.setText("");
                    tel_user_dialog_phonenummber.setGravity(Gravity.LEFT);
                    tel_user_dialog_submit.setText("完成");
                } else {
                    // Only the length is checked, not the characters. For example, "12345678901"
                    // passes and locks the field again, while a 10-character entry shows an error
                    // toast and stays editable.
                    if (tel_user_dialog_phonenummber.getText().toString().length() != 11) {
                        Toasty.error(getContext(), "请输入正确手机号", Toast.LENGTH_SHORT, true).show();

                    } else {
                        tel_user_dialog_phonenummber.setGravity(Gravity.CENTER);
                        tel_user_dialog_phonenummber.setEnabled(false);
                        tel_user_dialog_submit.setText("修改");
                    }
                }
            }
        });

        tel_user_dialog_guanbi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }


    public void refresh() {

        tel_user_dialog_phonenummber.setText("" + phone);
        tel_user_dialog_call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Applies the same 11-character rule. On success the text goes to the callback,
                // which must already be set, and the dialog stays open.
                if (tel_user_dialog_phonenummber.getText().toString().length() != 11) {

                    Toasty.error(getContext(), "请输入正确手机号", Toast.LENGTH_SHORT, true).show();
                } else {
                    tel_user_dialog_phonenummber.setGravity(Gravity.CENTER);
                    onCallClickListener.onItemClick("" + tel_user_dialog_phonenummber.getText().toString());
                }

            }
        });
    }


    public void setPhone(String phone) {
        this.phone = phone;
    }


    /**
     * The field stays null until the first show inflates the layout, so an empty string is
     * returned before then.
     */
    public String getPhoneNummber() {
        if (tel_user_dialog_phonenummber == null) {
            return "";
        } else {
            return "" + tel_user_dialog_phonenummber.getText().toString();
        }
    }

    public void setOnCallClickListener(OnItemClickListener onCallClickListener) {
        this.onCallClickListener = onCallClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(String phoneNummber);
    }


    @Override
    public void show() {
        // super.show runs onCreate on the first show, so refresh must come after it. Each later
        // show also resets the field to the stored phone, replacing any text typed since.
        super.show();
        refresh();
    }

    public void showKeyboard(EditText input) {
        if (input != null) {
            input.setFocusable(true);
            input.setFocusableInTouchMode(true);
            input.requestFocus();
            InputMethodManager imm = (InputMethodManager) input.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(input, 0);
        }
    }
}
