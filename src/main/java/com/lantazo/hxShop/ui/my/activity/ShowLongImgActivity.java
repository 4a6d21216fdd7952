/*
 * Viewer that shows one of two bundled long images in a zoomable WebView, chosen by the "from"
 * intent extra. It extends AppCompatActivity directly and runs its own onCreate sequence: register
 * with BaseApplication, build the views, lock portrait orientation, then paint a white status bar
 * with dark icons. saveImage and galleryAddPic write a bitmap to public picture storage and then
 * announce it to the media scanner.
 */
package com.lantazo.hxShop.ui.my.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.ViewCompat;

import com.lantazo.hxShop.R;
import com.lantazo.hxShop.units.base.BaseApplication;
import com.lantazo.hxShop.units.units.StatusBarUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

public class ShowLongImgActivity extends AppCompatActivity {
    private RelativeLayout common_top_back;
    private TextView common_top_title;
    private WebView webview;
    private String from;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view must be set before initView, which looks up the title bar and the
        // WebView.
        setContentView(getLayoutId());
        // Registers with BaseApplication even though this class does not extend BaseActivity.
        BaseApplication.addActivity(this);
        initView();
        initListener();
        initData();
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        StatusBarUtil.StatusBarLightMode(this);//状态栏字体变黑色
        stateColor(Color.parseColor("#ffffff"));//颜色
    }
    /**
     * 状态栏颜色
     * @param color
     */
    protected void stateColor(int color){
        Window window = getWindow();
        //取消状态栏透明
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        //添加Flag把状态栏设为可绘制模式
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        //设置状态栏颜色
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.setStatusBarColor(color);
        }
        //让内容视图适配系统窗口
        ViewGroup mContentView = findViewById(Window.ID_ANDROID_CONTENT);
        // The first child of the content frame is the layout root. Fitting it to system windows
        // pads the root below the status bar, which is now opaque and drawn by the app.
        View rootView     = mContentView.getChildAt(0);
        if (rootView != null) {
            ViewCompat.setFitsSystemWindows(rootView, true);
        }
    }
    public void initView(){
        initTitle();
        webview = findViewById(R.id.webview);
        webview.getSettings().setSupportZoom(true);//可以缩放
        webview.getSettings().setBuiltInZoomControls(true);//启用内置缩放
        webview.getSettings().setDisplayZoomControls(false);//隐藏原生的缩放控件
        // Wide viewport, together with overview mode below, makes the page start zoomed out to the
        // image width while pinch zoom stays available.
        webview.getSettings().setUseWideViewPort(true);// 设置此属性，可任意比例缩放
        webview.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webview.getSettings().setLoadWithOverviewMode(true);
        from = getIntent().getStringExtra("from");
        // Without the extra, the title stays as set in the layout and nothing is loaded.
        if(from==null){
            return;
        }
        // "used" selects the first image; any other non-null value falls through to the second
        // image.
        if(from.equals("used")){
            common_top_title.setText("详情");
            webview.loadUrl("file:///android_res/mipmap/used_long_img.jpg");
        }else {
            common_top_title.setText("奖励金说明");
            webview.loadUrl("file:///android_res/mipmap/bounty_long_img.jpg");
        }
    }


    private void saveImage(Bitmap bitmap) {
        // The folder is the public Pictures path with "test" appended. The file name carries the
        // current time in milliseconds, so successive saves get distinct names.
        String saveDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + "test";
        String fileName = "JPEG_down"+System.currentTimeMillis()+".jpg";

        File dir = new File(saveDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }

        // Checked again because mkdirs can fail. If the folder is still missing, nothing is
        // written and no toast appears.
        if (dir.exists()) {
            File file = new File(dir, fileName);
            String imagePath = file.getAbsolutePath();
            try {
                OutputStream fout = new FileOutputStream(file);
                // Quality 100 asks for maximum JPEG quality. Exceptions while writing are only
                // printed.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fout);
                fout.close();

            } catch (Exception e) {
                e.printStackTrace();
            }

            // 最后通知图库更新
            galleryAddPic(imagePath);

            Toast.makeText(this, "保存成功", Toast.LENGTH_LONG).show();
        }
    }

    private void galleryAddPic(String imagePath) {
        // A scan-file broadcast with a file Uri asks the media scanner to index the new image.
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        File f = new File(imagePath);
        Uri contentUri = Uri.fromFile(f);
        mediaScanIntent.setData(contentUri);
        sendBroadcast(mediaScanIntent);
    }

    public void initListener(){

    }

    public void initData(){

    }
    private void initTitle(){
        common_top_back = findViewById(R.id.common_top_back);
        common_top_title = findViewById(R.id.common_top_title);
        common_top_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
    public int getLayoutId() {
        return R.layout.activity_show_long_img;
    }
}
