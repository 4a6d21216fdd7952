/*
 * Captures a handwritten signature and hands the saved image path back to the caller. The user
 * draws on a SignatureView, and reset clears it. Submit saves the drawing as signature.jpg in the
 * app's external Pictures directory, stores the path in Constants.SIGN_URL and asks the media
 * scanner to index the file. It then returns the path with result code 12. A hint text taken from
 * the "hint_sign" extra sits over the pad until it is first touched.
 */
package com.lantazo.hxShop.ui.login.activity;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.f1reking.signatureview.SignatureView;
import com.lantazo.hxShop.R;
import com.lantazo.hxShop.units.Constants;
import com.lantazo.hxShop.units.base.BaseActivity;

import java.io.File;
import java.io.IOException;

public class SignatureActivity extends BaseActivity {
    private RelativeLayout common_top_back;
    private TextView common_top_title;
    private SignatureView signature_panel;
    private Button submit, reset;
    private TextView hint_sign;

    @Override
    public int getLayoutId() {
        return R.layout.activity_signature;
    }

    @Override
    public void initView() {
        signature_panel = findViewById(R.id.signature_panel);
        submit = findViewById(R.id.submit);
        hint_sign = findViewById(R.id.hint_sign);
        reset = findViewById(R.id.reset);
        submit = findViewById(R.id.submit);
        initTitle();
        // String concatenation shows a missing extra as the text "null" rather than throwing.
        hint_sign.setText("" + getIntent().getStringExtra("hint_sign"));
        hint_sign.setTextColor(Color.rgb(247, 247, 247));
        hint_sign.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The hint is hidden on its first touch; returning false leaves the event
                // unconsumed, so it can still go to views beneath.
                hint_sign.setVisibility(View.GONE);
                return false;
            }
        });
    }

    @Override
    public void initData() {

    }

    @Override
    public void initListener() {
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The file name is fixed, so each submit overwrites the previous signature. If
                    // save throws IOException, the catch only prints the trace and the screen
                    // stays open.
                    signature_panel.save(getExternalFilesDir(Environment.DIRECTORY_PICTURES).getPath() + "/signature.jpg", true, 1);
                    Constants.SIGN_URL = signature_panel.getSavePath();
                    Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    intent.setData(Uri.fromFile(new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES).getPath() + "/signature.jpg")));
                    sendBroadcast(intent);
                    // The intent sent to the media scanner is reused as the result; it carries the
                    // path under "imgsrc", and callers match it by result code 12.
                    intent.putExtra("imgsrc", "" + signature_panel.getSavePath());
                    setResult(12, intent);
                    finish();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });

        reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Clearing the pad does not bring back the hidden hint.
                signature_panel.clear();
            }
        });
    }

    private void initTitle() {
        common_top_back = findViewById(R.id.common_top_back);
        common_top_title = findViewById(R.id.common_top_title);
        common_top_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SignatureActivity.this.finish();
            }
        });
        common_top_title.setText("签名");
    }
}
