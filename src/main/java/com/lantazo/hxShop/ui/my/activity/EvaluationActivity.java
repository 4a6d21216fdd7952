/*
 * Shows one customer review for the order passed in the "data" intent extra. initView reads that
 * order and binds the views, and initData sends the shop id, token and order id to
 * MyPresenter.getEvaluation. onSuccessOne then fills the screen: the avatar, the reviewer name or
 * an anonymous placeholder, the star rating with a text grade, the date, comma-separated tag
 * labels in two rows and a horizontal strip of review photos. initData depends on model and
 * myPresenter, which initView sets first.
 */
package com.lantazo.hxShop.ui.my.activity;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.lantazo.hxShop.R;
import com.lantazo.hxShop.ui.bean.EvaluationBean;
import com.lantazo.hxShop.ui.bean.OrderBean;
import com.lantazo.hxShop.ui.bean.UserBean;
import com.lantazo.hxShop.ui.my.presenter.MyPresenter;
import com.lantazo.hxShop.ui.order.adapter.OrderImgAdapter;
import com.lantazo.hxShop.units.Constants;
import com.lantazo.hxShop.units.base.BaseActivity;
import com.lantazo.hxShop.units.base.BaseView;
import com.lantazo.hxShop.units.units.Common;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class EvaluationActivity extends BaseActivity implements
        BaseView<EvaluationBean, Object, Object, Object, Object> {
    private RelativeLayout common_top_back;
    private TextView common_top_title;
    private LinearLayout evaluation_line1;
    private LinearLayout evaluation_line2;
    private RatingBar evaluation_start;
    private ImageView evaluation_portrait;
    private TextView evaluation_phone;
    private TextView evaluation_time;
    private TextView evaluation_content;
    private TextView evaluation_service_name;
    private TextView evaluation_service_level;
    private RecyclerView evaluation_rv;
    private RelativeLayout evaluation_rel1;
    private MyPresenter myPresenter;
    /**
     * Order whose review is shown; its id is the only value from it that goes into the request.
     */
    private OrderBean model;
    private OrderImgAdapter orderImgAdapter;

    @Override
    public int getLayoutId() {
        return R.layout.activity_evaluation;
    }

    @Override
    public void initView() {
        // The value is cast to OrderBean, so the caller must put an OrderBean under the "data"
        // key.
        model = (OrderBean) getIntent().getSerializableExtra("data");
        evaluation_line1 = findViewById(R.id.evaluation_line1);
        evaluation_line2 = findViewById(R.id.evaluation_line2);
        evaluation_start = findViewById(R.id.evaluation_start);
        evaluation_portrait = findViewById(R.id.evaluation_portrait);
        evaluation_phone = findViewById(R.id.evaluation_phone);
        evaluation_time = findViewById(R.id.evaluation_time);
        evaluation_content = findViewById(R.id.evaluation_content);
        evaluation_service_name = findViewById(R.id.evaluation_service_name);
        evaluation_service_level = findViewById(R.id.evaluation_service_level);
        evaluation_rv = findViewById(R.id.evaluation_rv);
        evaluation_rel1 = findViewById(R.id.evaluation_rel1);
        myPresenter = new MyPresenter();
        myPresenter.setView(this);
        initTitle();
        initRv();
    }

    @Override
    public void initListener() {

    }

    private void initRv() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getApplicationContext());
        // Horizontal, so the review photos from the cover field scroll side by side in one row.
        linearLayoutManager.setOrientation(OrientationHelper.HORIZONTAL);
        evaluation_rv.setLayoutManager(linearLayoutManager);
    }

    @Override
    public void initData() {
        HashMap<String, String> map = new HashMap<>();
        map.put("shop_id", "" + UserBean.getInstance().getId());
        map.put("token", "" + UserBean.getInstance().getToken());
        // Only the order id is taken from the incoming OrderBean; everything else on screen comes
        // back in the EvaluationBean.
        map.put("order_id", "" + model.getId());
        myPresenter.getEvaluation(map);
    }

    @Override
    public void onSuccessOne(EvaluationBean evaluationBean) {
        logger("评价", "" + evaluationBean.getData().getLabel_info());
        // One placeholder image covers the loading, fallback and error states, so the avatar slot
        // shows it whenever the cover cannot be loaded.
        RequestOptions options = new RequestOptions().placeholder(R.mipmap.zhanweitu)
                .fallback(R.mipmap.zhanweitu).error(R.mipmap.zhanweitu);

        // The user's cover is a path joined onto Constants.IMG_URL.
        Glide.with(this).load(Constants.IMG_URL + evaluationBean.getData().getUser().getCover()).apply(options).into(evaluation_portrait);
        // An anonym value of "0" shows the reviewer's nickname; any other value shows the fixed
        // anonymous-user text.
        evaluation_phone.setText((evaluationBean.getData().getAnonym().equals("0") ? evaluationBean.getData().getUser().getNick() : "匿名用户"));
        // level is a numeric string; for example, "4" becomes four stars on the RatingBar.
        evaluation_start.setRating(Integer.parseInt(evaluationBean.getData().getLevel()));
        evaluation_content.setText(evaluationBean.getData().getContent());
        evaluation_service_name.setText(evaluationBean.getData().getService().getTitle());
        // create_time is scaled by 1000 from seconds to the milliseconds passed to
        // Common.getTimeDay. The L suffix keeps the product in long arithmetic, so large second
        // counts do not wrap as an int.
        evaluation_time.setText(Common.getTimeDay(evaluationBean.getData().getCreate_time() * 1000L));
        // Maps the same level string to a text grade, from the worst ("1") to the best ("5"). A
        // value outside "1"–"5" matches no case and leaves the grade text as laid out.
        switch (evaluationBean.getData().getLevel()) {
            case "1":
                evaluation_service_level.setText("很差");
                break;
            case "2":
                evaluation_service_level.setText("较差");
                break;
            case "3":
                evaluation_service_level.setText("一般");
                break;
            case "4":
                evaluation_service_level.setText("良好");
                break;
            case "5":
                evaluation_service_level.setText("很好");
                break;
        }
        // Each comma-separated label becomes a TextView built here; a null or empty label_info
        // adds none.
        if (evaluationBean.getData().getLabel_info() != null && !evaluationBean.getData().getLabel_info().equals("")) {
            String[] split = evaluationBean.getData().getLabel_info().split(",");
            for (int i = 0; i < split.length; i++) {
                TextView textView = new TextView(this);
                textView.setText(split[i]);
                textView.setBackgroundResource(R.drawable.service_bt_bg);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT
                );
                lp.rightMargin = 10;
                // Each label takes a fifth of evaluation_rel1's measured width, so a 1000 px row
                // gives 200 px labels. The margin (10) and height (60) are raw pixels.
                lp.width = evaluation_rel1.getMeasuredWidth() / 5;
                lp.height = 60;
                textView.setGravity(Gravity.CENTER);
                textView.setTextColor(Color.parseColor("#ffffff"));
                textView.setLayoutParams(lp);

                // first four labels go to the first row, the rest to the second
                if (i < 4) {
                    evaluation_line1.addView(textView);
                } else {
                    // With six labels, indices 0–3 fill the first row and 4–5 the second. There is
                    // no third row, so every label after the fourth goes to evaluation_line2.
                    evaluation_line2.addView(textView);
                }
            }
        }

        List<String> list = new ArrayList<>();
        // cover is a comma-separated list of image paths, and null or empty hides the strip.
        if (evaluationBean.getData().getCover() == null || evaluationBean.getData().getCover().equals("")) {
            // The strip is hidden with GONE rather than given an empty adapter, so it takes no
            // space.
            evaluation_rv.setVisibility(View.GONE);
        } else {
            String[] split = evaluationBean.getData().getCover().split(",");
            for (int i = 0; i < split.length; i++) {
                list.add(split[i]);
            }
            // Each success builds a fresh adapter over the split paths; a cover holding two
            // comma-separated paths yields two images.
            orderImgAdapter = new OrderImgAdapter(this, list);
            evaluation_rv.setAdapter(orderImgAdapter);
        }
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

    /**
     * Failures are dropped without a message, and the screen keeps its laid-out defaults.
     */
    @Override
    public void error(String s) {

    }

    @Override
    public void tokenFailure() {
        toLogin();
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
        common_top_title.setText("客户评价");
    }
}
