/*
 * Collects a feedback report: a category picked from four radio buttons, required text, an
 * optional contact and up to three photos from PhotoSelector. Radio clicks land in onClick, which
 * sets the type text and type_id together. Photo picks come back through onActivityResult, which
 * fills the files list and the three previews. The submit listener checks the category and text,
 * then passes the form map and files to MyPresenter.submitFeedback; success shows the returned
 * message and closes the screen, and failure only shows a toast.
 */
package com.lantazo.hxShop.ui.my.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.lantazo.hxShop.R;
import com.lantazo.hxShop.ui.bean.UserBean;
import com.lantazo.hxShop.ui.my.presenter.MyPresenter;
import com.lantazo.hxShop.units.base.BaseActivity;
import com.lantazo.hxShop.units.base.BaseView;
import com.winfo.photoselector.PhotoSelector;

import es.dmoral.toasty.Toasty;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Implements the raw BaseView type, so every callback receives a plain Object.
 */
public class FeedbackActivity extends BaseActivity implements BaseView, View.OnClickListener {
    private RelativeLayout common_top_back;
    private TextView common_top_title;
    private RadioButton feedback_bug;
    private RadioButton feedback_suggest;
    private RadioButton feedback_problem;
    private RadioButton feedback_other;
    private EditText feedback_context;
    private EditText feedback_phone;
    private Button feedback_submit;
    private ImageView feedback_camera;
    private ImageView feedback_img1;
    private ImageView feedback_img2;
    private ImageView feedback_img3;
    private MyPresenter myPresenter;
    /**
     * Photos to upload with the report; the list is rebuilt on each photo pick and sent as-is on
     * submit, even when empty.
     */
    private List<File> files = new ArrayList<>();
    /**
     * 0 means no category has been chosen; onClick sets 1 to 4, and submit refuses while the value
     * is 0.
     */
    private int type_id = 0;
    /**
     * Category text sent alongside type_id; onClick changes both together.
     */
    private String type = "";

    @Override
    public int getLayoutId() {
        return R.layout.activity_feedback;
    }

    @Override
    public void initView() {
        feedback_bug = findViewById(R.id.feedback_bug);
        feedback_suggest = findViewById(R.id.feedback_suggest);
        feedback_problem = findViewById(R.id.feedback_problem);
        feedback_other = findViewById(R.id.feedback_other);
        feedback_context = findViewById(R.id.feedback_context);
        feedback_phone = findViewById(R.id.feedback_phone);
        feedback_submit = findViewById(R.id.feedback_submit);
        feedback_camera = findViewById(R.id.feedback_camera);
        feedback_img1 = findViewById(R.id.feedback_img1);
        feedback_img2 = findViewById(R.id.feedback_img2);
        feedback_img3 = findViewById(R.id.feedback_img3);
        // The four radio buttons share this activity as their listener, so one onClick decides the
        // category.
        feedback_bug.setOnClickListener(this);
        feedback_suggest.setOnClickListener(this);
        feedback_problem.setOnClickListener(this);
        feedback_other.setOnClickListener(this);
        initTitle();
        myPresenter = new MyPresenter();
        myPresenter.setView(this);
    }

    @Override
    public void initListener() {
        feedback_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checks run in order and stop at the first failure, so a report with neither
                // a category nor text warns only about the category.
                if (type_id == 0) {
                    Toasty.warning(FeedbackActivity.this, "请选择问题类型", Toast.LENGTH_SHORT, true).show();
                    return;
                }
                // Only completely empty text is rejected; text made only of spaces passes.
                if (feedback_context.getText().toString().equals("")) {
                    Toasty.warning(FeedbackActivity.this, "请填写反馈", Toast.LENGTH_SHORT, true).show();
                    return;
                }
                HashMap<String, String> map = new HashMap<>();
                map.put("shop_id", "" + UserBean.getInstance().getId());
                map.put("token", "" + UserBean.getInstance().getToken());
                map.put("type_id", "" + type_id);
                map.put("type", "" + type);
                map.put("content", "" + feedback_context.getText().toString());
                // The contact is not checked and may be sent as an empty string.
                map.put("contact", "" + feedback_phone.getText().toString());
                myPresenter.submitFeedback(map, files);
            }
        });
        feedback_camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the picker for up to three images; its result arrives in onActivityResult
                // under PhotoSelector's default request code.
                PhotoSelector.builder()
                        .setShowCamera(true) //拍照
                        .setMaxSelectCount(3) // 最大图片选择数
                        .setGridColumnCount(4) //列数
                        .setCrop(true) //是否裁剪
                        .setToolBarColor(ContextCompat.getColor(getApplicationContext(), R.color.colorBlack))
                        .setBottomBarColor(ContextCompat.getColor(getApplicationContext(), R.color.colorBlack))
                        .setStatusBarColor(ContextCompat.getColor(getApplicationContext(), R.color.colorBlack))
                        .start(FeedbackActivity.this);
            }
        });
    }

    @Override
    public void initData() {

    }

    private void initTitle() {
        common_top_back = findViewById(R.id.common_top_back);
        common_top_title = findViewById(R.id.common_top_title);
        common_top_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        common_top_title.setText("意见反馈");
    }

    @Override
    public void onSuccessOne(Object o) {
        // The success value is turned into text by string concatenation, so whatever the presenter
        // returns is shown before the activity closes.
        Toasty.success(FeedbackActivity.this, "" + o, Toast.LENGTH_SHORT, true).show();
        finish();
    }

    @Override
    public void onSuccessTwo(Object o) {

    }

    @Override
    public void onSuccessThree(Object o) {

    }

    @Override
    public void onSuccessFour(Object o) {

    }

    @Override
    public void onSuccessFive(Object o) {

    }

    @Override
    public void error(String s) {
        Toasty.error(FeedbackActivity.this, "" + s, Toast.LENGTH_SHORT, true).show();
    }

    @Override
    public void tokenFailure() {
        toLogin();
    }

    @Override
    public void onClick(View v) {
        // Each id maps to a fixed pair; for example, the suggestion button sets type_id 2. Clicks
        // on other views match no case and change nothing.
        switch (v.getId()) {
            case R.id.feedback_bug:
                type = "功能异常";
                type_id = 1;
                break;
            case R.id.feedback_suggest:
                type = "新功能建议";
                type_id = 2;
                break;
            case R.id.feedback_problem:
                type = "客户问题";
                type_id = 3;
                break;
            case R.id.feedback_other:
                type = "其他";
                type_id = 4;
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 999: photo selector result
        if (requestCode == PhotoSelector.DEFAULT_REQUEST_CODE) {
            // A result without an Intent leaves the previews and files as they were.
            if (data == null) {
                return;
            }
            ArrayList<String> photos = data.getStringArrayListExtra("select_result");
            // For example, picking two photos loads previews 1 and 2 and leaves files holding two
            // entries, in the picker's order.
            Glide.with(this).load("" + photos.get(0)).into(feedback_img1);
            // A new pick replaces the photos of the one before, as the previews are overwritten
            // from feedback_img1.
            files.clear();
            files.add(new File(photos.get(0)));
            // Because the size checks are nested, a third photo is read only after a second
            // exists, which matches the picker's limit of three.
            if (photos.size() > 1) {
                Glide.with(this).load("" + photos.get(1)).into(feedback_img2);
                files.add(new File(photos.get(1)));
                if (photos.size() > 2) {
                    Glide.with(this).load("" + photos.get(2)).into(feedback_img3);
                    files.add(new File(photos.get(2)));
                }
            }
        }
    }
}
