/*
 * Shows a title and a QR code that ZXingUtils builds from the url at the given width and height,
 * plus a close icon that forwards to guanbiListener. Callers set title, url, size and listener.
 * onCreate calls refresh once after finding the views. Unlike some other dialogs, show() does not
 * refresh, so changes made after creation need an explicit refresh() call.
 */
package com.lantazo.hxShop.units.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantazo.hxShop.R;
import com.lantazo.hxShop.units.units.ZXingUtils;

public class PayDialog extends Dialog {
    private ImageView pay_img;
    private ImageView guanbi;
    private LinearLayout pay_dialog_line;
    private TextView pay_dialog_title;

    private String title;
    private String url;
    private int width;
    private int height;

    private OnItemClickListener guanbiListener;

    public PayDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay_dialog);
        initView();
        refresh();
    }

    public void refresh() {
        // Before onCreate the views have not been found, so refresh returns early. onCreate calls
        // it again once they exist.
        if (pay_img == null) {
            return;
        }
        // String concatenation turns an unset title into the text "null".
        pay_dialog_title.setText("" + title);
        // Width and height stay 0 unless their setters were called. A null url becomes the string
        // "null" through the concatenation.
        Bitmap qrImage = ZXingUtils.createQRImage("" + getUrl(), getWidth(), getHeight());
        pay_img.setImageBitmap(qrImage);
    }

    /**
     * This takes a String, so a call with a String runs this overload instead of
     * Dialog.setTitle(CharSequence). It only stores the text for refresh and does not set a window
     * title.
     */
    public void setTitle(String title) {
        this.title = title;
    }

    private void initView() {
        pay_img = findViewById(R.id.pay_img);
        guanbi = findViewById(R.id.guanbi);
        pay_dialog_line = findViewById(R.id.pay_dialog_line);
        pay_dialog_title = findViewById(R.id.pay_dialog_title);
        guanbi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // guanbiListener must be set before the close icon is tapped. The dialog does not
                // dismiss itself here.
                guanbiListener.onItemClick();
            }
        });
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setGuanbiListener(OnItemClickListener guanbiListener) {
        this.guanbiListener = guanbiListener;
    }

    public interface OnItemClickListener {
        void onItemClick();
    }
}
