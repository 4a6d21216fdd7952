/*
 * Shows an agreement or contract page in a WebView, chosen by the "from" extra, and collects a
 * signed contract from it. onCreate builds the view and loads the page. When the page finishes
 * loading, MyWebViewClient injects the person info, any stored signature image and a click hook on
 * the "masterSign" element. That hook calls toSign through the "imagelistner" bridge, which opens
 * SignatureActivity. Its result is Base64-encoded and pushed back into the page. Address and phone
 * come back as an intercepted passInputInfo URL; once they pass validation, the page is rendered
 * to a JPEG, saved under DCIM, and returned with result code 13.
 */
package com.lantazo.hxShop.ui.my.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Picture;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.ValueCallback;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.view.ViewCompat;

import com.lantazo.hxShop.R;
import com.lantazo.hxShop.ui.login.activity.SignatureActivity;
import com.lantazo.hxShop.units.Constants;
import com.lantazo.hxShop.units.base.BaseApplication;
import com.lantazo.hxShop.units.ui.dialog.PermissionDialog;
import com.lantazo.hxShop.units.units.StatusBarUtil;
import com.orhanobut.logger.Logger;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.runtime.Permission;

import es.dmoral.toasty.Toasty;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Shared state: name and personInfo are set in onCreate and read by the bridge and page callbacks,
 * while address and phone are written by URL validation and then read by saveImageToGallery.
 */
public class WebViewActivity extends AppCompatActivity {

    private RelativeLayout common_top_back;
    private TextView common_top_title;
    private WebView webView;
    /**
     * Raw HTML body, used only by the "help" branch, where it is wrapped in a styled page.
     */
    private String htmlContent;
    /**
     * Base64 of the latest signature image returned by SignatureActivity; it stays empty until
     * onActivityResult receives result code 12.
     */
    private String sign_url ="";
    private Button webView_bt;
    /**
     * Four intent extras joined by "||", for example "A||B||C||D"; string concatenation turns any
     * missing extra into the text "null" in its slot.
     */
    private String personInfo;
    private String name;
    /**
     * Filled only after a passInputInfo URL passes validation, and then sent back in the result
     * intent.
     */
    private String address;
    private String phone;
    /**
     * Absolute path of the saved contract JPEG, set just before the result is returned.
     */
    private String contract_picture_url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // enableSlowWholeDocumentDraw has to run before any WebView exists, so it comes before
        // setContentView; it lets capturePicture draw the whole document rather than just the
        // visible part.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            WebView.enableSlowWholeDocumentDraw();
        }

        //控制软键盘的现实状态
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setContentView(getLayoutId());
        // Built before initView, because onPageFinished reads it as soon as the first page loads.
        personInfo = getIntent().getStringExtra("name")+"||"+
                getIntent().getStringExtra("id_card")+"||"
                +getIntent().getStringExtra("address")+"||"
                +getIntent().getStringExtra("phone");
        name=getIntent().getStringExtra("name");
        BaseApplication.addActivity(this);
        initView();
        initListener();

        //申请权限
        requestBasicPermission();
        //禁止屏幕旋转
        // 强制为竖屏
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }


    public void initView() {
        //标题栏的处理
        initTitle();
        // Selects which page to load; each value is compared with equals, so a null value must be
        // handled first.
        String from=getIntent().getStringExtra("from");
        webView_bt = findViewById(R.id.webView_bt);
        webView= findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        // The name "imagelistner" must match window.imagelistner in the script injected by
        // addImageClickListner, or the sign click reaches nothing.
        webView.addJavascriptInterface(new JavascriptInterface(this), "imagelistner");
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        // Every navigation goes through MyWebViewClient, which returns true on every path, so the
        // WebView never follows a link by itself.
        webView.setWebViewClient(new MyWebViewClient());

        //设置状态栏为亮色
        StatusBarUtil.StatusBarLightMode(this);
        stateColor(Color.parseColor("#ffffff"));

        // Without a "from" extra, no page is loaded and the WebView stays blank.
        if (from==null){
            return;
        }
        if (from.equals("recharge")) {
            webView.loadUrl("https://www.shop-portal.example/Api/Shop/topUpAgreement");
        }else if (from.equals("AuthenticationActivity")){
            // Only this branch makes the submit button visible, because only the contract page
            // takes input and a signature.
            webView_bt.setVisibility(View.VISIBLE);
            webView.loadUrl("https://www.shop-portal.example/Api/Contract/showContent");
        }else if(from.equals("help")){
            htmlContent=getIntent().getStringExtra("htmlContent");
            common_top_title.setText(getIntent().getStringExtra("title"));
            // Constants.IMG_URL is used as the base URL so that relative image paths inside
            // htmlContent resolve; the CSS caps images and paragraphs at 90% width so wide content
            // fits the screen.
            webView.loadDataWithBaseURL(
                    Constants.IMG_URL + "",// 设置相对路径
                    "<html><head><style>" +
                            "  img{width:90% !important;height:auto !important;}" +
                            " p{width:90% !important;height:auto;margin:0 auto;} " +
                            " .edui-upload-video{width:95%;height:auto;}</style></head><body>" +
                            htmlContent +
                            "</body></html>", "text/html", "UTF-8", null);
        } else {
            // Any other non-null "from" value loads the general agreement page.
            webView.loadUrl("https://www.shop-portal.example/Api/Shop/agreement");
        }
    }

    //改变状态栏颜色
    protected void stateColor(int color) {
        Window window = getWindow();

        // The translucent flag has to be cleared and FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS added,
        // otherwise setStatusBarColor has no visible effect.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {//设置状态栏颜色
            window.setStatusBarColor(color);
        }


        // The first child of the content frame is the inflated layout; making it fit system
        // windows keeps it from drawing under the status bar.
        ViewGroup mContentView = findViewById(Window.ID_ANDROID_CONTENT);
        View mChildView = mContentView.getChildAt(0);
        if (mChildView != null) {
            //如果添加此属性，系统默认会预留出状态栏的高度
            ViewCompat.setFitsSystemWindows(mChildView, true);
        }
    }
    // js通信接口
    public class JavascriptInterface {

        private Context context;

        public JavascriptInterface(Context context) {
            this.context = context;
        }

        /**
         * The annotation is what makes this method callable from page script on newer platform
         * versions. The sign hint is built with ""+name, so a missing name is shown as "null".
         */
        @android.webkit.JavascriptInterface
        public void toSign() {
            Intent intent=new Intent();
            intent.setClass(context,SignatureActivity.class);
            intent.putExtra("hint_sign",""+ name);
            // The reply is handled in onActivityResult, which checks resultCode 12 rather than
            // this request code.
            startActivityForResult(intent,12);
        }

    }

    public class MyWebViewClient extends WebViewClient {

        private String TAG = "MyWebViewClient";
        Context ctx;

        /**
         * Used by older WebView versions. Its body only does work on LOLLIPOP and above; below
         * that it just blocks the navigation.
         */
        @Override
        public boolean shouldOverrideUrlLoading(final WebView view, String url) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // Takes everything after the last "?" as the input. For example,
                // "...passInputInfo?Road 1&12345678901" yields "Road 1&12345678901".
                String InputInfo=Uri.decode(url).substring(url.toString().lastIndexOf("?")+1, Uri.decode(url.toString()).length());
                String basePath=Uri.decode(url).substring(0, url.toString().lastIndexOf("?")+1);
                // A URL whose part up to and including "?" is not the passInputInfo endpoint is
                // blocked without any message.
                if (!basePath.equals("https://www.shop-portal.example/Api/Contract/passInputInfo?")){
                  return  true;
                }else{
                    // The part before "&" is the address and the part after it is the phone
                    // number; extra "&" segments are ignored.
                    String temp[]=InputInfo.split("&");
                    try{
                        // Reading an index that does not exist throws
                        // ArrayIndexOutOfBoundsException, and the catch turns that into a warning
                        // toast.
                        temp[0].equals("");
                    }catch (ArrayIndexOutOfBoundsException e){
                        Toasty.warning(WebViewActivity.this, "请填写通讯地址",
                                Toast.LENGTH_SHORT, true).show();
                        return  true;
                    }
                    try{
                        temp[1].equals("");
                    }catch (ArrayIndexOutOfBoundsException e){
                        Toasty.warning(WebViewActivity.this, "请填写联系电话",
                                Toast.LENGTH_SHORT, true).show();
                        return  true;
                    }
                    address=temp[0];
                    phone=temp[1];
                    // The checks run in a fixed order: address, phone present, phone length, then
                    // signature. For example, "Road 1&123" stops at the length check, because 3 is
                    // not 11.
                    if (address.equals("")){
                        Toasty.warning(WebViewActivity.this, "请填写地址",
                                Toast.LENGTH_SHORT, true).show();
                        return  true;
                    }else if (phone.equals("")){
                        Toasty.warning(WebViewActivity.this, "请填写通讯方式",
                                Toast.LENGTH_SHORT, true).show();
                        return  true;
                    }else if (phone.length()!=11){
                        Toasty.warning(WebViewActivity.this, "请填写正确的手机号",
                                Toast.LENGTH_SHORT, true).show();
                        return  true;
                    }else if (Constants.SIGN_URL.equals("")){
                        Toasty.warning(WebViewActivity.this, "请至下方签名",
                                Toast.LENGTH_SHORT, true).show();
                        return  true;
                    }
                            /**
                             * 截取网页并保存到本地
                             */
                            saveImageToGallery(captureWebView(webView));
                        }
                    }
            // Every outcome returns true, so a valid submission is handled in place and the page
            // itself never changes.
            return true;

        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // 转义后放入js字符串字面量
            String escapedInfo = personInfo.replace("\\", "\\\\").replace("'", "\\'")
                    .replace("\n", "\\n").replace("\r", "\\r");
            // evaluateJavascript is only available from KITKAT on; older versions fall back to a
            // javascript: URL, which gives no return value.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                view.evaluateJavascript("javascript:passPersonInfo('" + escapedInfo + "')", new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String s) {
                        Logger.d(TAG+" evaluateJavascript", s);
                    }
                });
            }else{
                view.loadUrl("javascript:passPersonInfo('" + escapedInfo + "')");
            }
            // A signature stored earlier is pushed on every page load, so a reloaded contract
            // still shows it. If imageToBase64 fails and returns null, the literal text "null" is
            // passed.
            if (!Constants.SIGN_URL.equals("")) {
                String sign_base64 = imageToBase64(Constants.SIGN_URL);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    webView.evaluateJavascript("javascript:passSignImv('" + sign_base64 + "')", new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String s) {
                        }
                    });
                }else{
                    webView.loadUrl("javascript:passSignImv('" + sign_base64 + "')");
                }
            }
            // The click hook is injected again after each load, because a new page replaces the
            // document and drops earlier handlers.
            addImageClickListner();
        }
        /**
         * Used from LOLLIPOP on, and applies the same parsing and validation rules as the String
         * overload, reading the URL from the request.
         */
        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        @Override
        public boolean shouldOverrideUrlLoading(final WebView view, WebResourceRequest request) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // Works the same way: "...passInputInfo?Road 1&12345678901" gives address "Road 1"
                // and phone "12345678901", which passes the 11-character check.
                String InputInfo=Uri.decode(request.getUrl().toString()).substring(request.getUrl().toString().lastIndexOf("?")+1, Uri.decode(request.getUrl().toString()).length());
                String basePath=Uri.decode(request.getUrl().toString()).substring(0, request.getUrl().toString().lastIndexOf("?")+1);
                if (!basePath.equals("https://www.shop-portal.example/Api/Contract/passInputInfo?")){
                    return  true;
                }else{
                    String temp[]=InputInfo.split("&");
                    try{
                        temp[0].equals("");
                    }catch (ArrayIndexOutOfBoundsException e){
                        Toasty.warning(WebViewActivity.this, "请填写通讯地址",
                                Toast.LENGTH_SHORT, true).show();
                        return  true;
                    }
                    try{
                        temp[1].equals("");
                    }catch (ArrayIndexOutOfBoundsException e){
                        Toasty.warning(WebViewActivity.this, "请填写联系电话",
                                Toast.LENGTH_SHORT, true).show();
                        return  true;
                    }
                    address=temp[0];
                    phone=temp[1];
                    if (address.equals("")){
                        Toasty.warning(WebViewActivity.this, "请填写地址",
                                Toast.LENGTH_SHORT, true).show();
                        return  true;
                    }else if (phone.equals("")){
                        Toasty.warning(WebViewActivity.this, "请填写通讯方式",
                                Toast.LENGTH_SHORT, true).show();
                        return  true;
                    }else if (phone.length()!=11){
                        Toasty.warning(WebViewActivity.this, "请填写正确的手机号",
                                Toast.LENGTH_SHORT, true).show();
                        return  true;
                    }else if (Constants.SIGN_URL.equals("")){
                        Toasty.warning(WebViewActivity.this, "请至下方签名",
                                Toast.LENGTH_SHORT, true).show();
                        return  true;
                    }
                    /**
                     * 截取网页并保存到本地
                     */
                    saveImageToGallery(captureWebView(webView));

                }
            }
            return true;
        }
    }


    //监听图片点击的js代码
    private void addImageClickListner() {
        // The script depends on the page having an element with id masterSign; clicking it calls
        // toSign through the bridge registered in initView.
        webView.loadUrl("javascript:(function(){" +
                "var objs = document.getElementById(\"masterSign\");     objs.onclick=function()      {          window.imagelistner.toSign();      }  })()");
    }

    public void initListener() {
        webView_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // AndPermission runs asynchronously, so the passInputInfo call below is made right
                // after start() returns, without waiting for the grant result.
                AndPermission.with( WebViewActivity.this )
                        .runtime()
                        .permission( Permission.Group.STORAGE )
                        .onGranted(new Action() {
                            @Override
                            public void onAction(Object data) {
                            }
                        }).onDenied(new Action() {
                    @Override
                    public void onAction(Object data) {
                        // On denial, the dialog offers to open the app's system settings page so
                        // the user can grant storage access by hand.
                        final PermissionDialog permissionDialog = new PermissionDialog(WebViewActivity.this);
                        permissionDialog.setContent("建议您手动开启读写存储权限");
                        permissionDialog.setCanelListener(new PermissionDialog.OnItemClickListener() {
                            @Override
                            public void onItemClick() {
                                permissionDialog.dismiss();
                            }
                        });
                        permissionDialog.setStartListener(new PermissionDialog.OnItemClickListener() {
                            @Override
                            public void onItemClick() {
                                // 跳转到应用设置界面
                                Uri uri = Uri.parse("package:com.lantazo.hxShop");
                                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, uri);
                                startActivity( intent );
                                permissionDialog.dismiss();
                            }
                        });
                        permissionDialog.show();
                    }
                } ).start();
                // Calls the page's passInputInfo with an empty argument; the submission is then
                // picked up when it arrives as a passInputInfo URL.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    webView.evaluateJavascript("javascript:passInputInfo('" + "" + "')", new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String s) {
                            Log.d("哈哈哈","onReceiveValue: "+s);
                        }
                    });
                }else{
                    webView.loadUrl("javascript:passInputInfo('" + "" + "')");
                }
            }
        });
    }
    /**
     * The bitmap is as large as the whole rendered document. For example, a 1080 by 5000 page at
     * four bytes per pixel needs about 21.6 MB.
     */
    private static Bitmap captureWebView(WebView webView) {

        Picture snapShot = webView.capturePicture();

        Bitmap bmp = Bitmap.createBitmap(snapShot.getWidth(), snapShot.getHeight(), Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(bmp);

        snapShot.draw(canvas);

        return bmp;

    }

    private void initTitle() {
        common_top_back = findViewById(R.id.common_top_back);
        common_top_title = findViewById(R.id.common_top_title);

        // The back arrow simply finishes the activity without setting a result.
        common_top_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        common_top_title.setText("协议详情");
    }
    /**
     * The path, address and phone go back with result code 13, and the activity closes, so the
     * caller receives everything in one result.
     */
    public void saveImageToGallery(Bitmap bmp) {
        // 首先保存图片
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            Toasty.error(WebViewActivity.this, "保存失败", Toast.LENGTH_SHORT, true).show();
            return;
        }

        File appDir = Environment.getExternalStoragePublicDirectory( Environment.DIRECTORY_DCIM ).getAbsoluteFile();
        if (!appDir.exists()) {
            // mkdir creates only the last directory level; its return value is not checked.
            appDir.mkdir();
        }

        // Naming the file by the current millisecond timestamp keeps repeated saves from
        // overwriting one another.
        final String fileName=System.currentTimeMillis() + ".jpg";
        File file = new File(appDir,fileName);
        try {
            FileOutputStream fos = new FileOutputStream(file);
            // 注意第二个参数保存图片后的质量(0-100)
            bmp.compress(Bitmap.CompressFormat.JPEG, 70, fos);
            fos.flush();
            fos.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            Toasty.error(WebViewActivity.this, "保存失败", Toast.LENGTH_SHORT, true).show();
            return;
        } catch (IOException e) {
            e.printStackTrace();
            Toasty.error(WebViewActivity.this, "保存失败", Toast.LENGTH_SHORT, true).show();
            return;
        }
        // 保存图片后更新图库
        Intent intent = new Intent( Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri uri = Uri.fromFile(new File( file.getAbsolutePath() ) );
        intent.setData(uri);
        WebViewActivity.this.sendBroadcast(intent);
        Toasty.success(WebViewActivity.this, "保存成功",
                Toast.LENGTH_SHORT, true).show();
        contract_picture_url=file.getAbsolutePath();
        Intent resultIntent=new Intent();
        resultIntent.putExtra("address",address);
        resultIntent.putExtra("phone",phone);
        resultIntent.putExtra("contract_picture_url",contract_picture_url);
        setResult(13,resultIntent);
        finish();
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult( requestCode, resultCode, data );
        // Only the result code is checked; the "imgsrc" extra is expected to hold the signature
        // image's file path.
        if (resultCode == 12){
            sign_url= WebViewActivity.imageToBase64(data.getStringExtra("imgsrc"));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                webView.evaluateJavascript("javascript:passSignImv('" + sign_url + "')", new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String s) {
                    }
                });
            }else{
                webView.loadUrl("javascript:passSignImv('" + sign_url + "')");
            }

        }
    }

    /**
     * Returns null for an empty path or on any exception. It sizes the buffer with available(),
     * fills it with a single read, and encodes with NO_WRAP so the output has no line breaks and
     * fits inside a quoted JavaScript argument.
     */
    public static String imageToBase64(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        InputStream is = null;
        byte[] data = null;
        String result = null;
        try {
            is = new FileInputStream(path);
            //创建一个字节数组
            data = new byte[is.available()];
            //读取到字节数组中
            is.read(data);
            //将字节数组转为base64
            result = Base64.encodeToString(data, Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The stream is closed in finally, so it is released even when the read or the
            // encoding throws.
            if (null != is) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    /**
     * 动态申请写存储权限
     */
    public void requestBasicPermission() {
        // Asks for write access with request code 178 when the activity starts, before the user
        // submits anything.
        ActivityCompat.requestPermissions( this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 178);

    }

    public int getLayoutId() {
        return R.layout.activity_web_view;
    }

}
