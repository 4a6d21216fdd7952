/*
 * ViewFlipper that shows a list of short notices one line at a time, sliding each new line up from
 * below. Both constructors set the timing and animations through init; addNotice replaces the
 * children with one single-line TextView per notice.
 */
package com.lantazo.hxShop.units.ui;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.lantazo.hxShop.ui.bean.PaarticularsTvBannerBean;

import java.util.List;

/**
 * 上下滚动的文字气泡，每条 PaarticularsTvBannerBean 一行
 */
public class ParticularsTextBanner extends ViewFlipper {

    public ParticularsTextBanner(Context context) {
        super(context);
        init();
    }

    public ParticularsTextBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // Flips every 3000 ms; each slide takes 500 ms of that.
        setFlipInterval(3000);
        setInAnimation(slide(1f, 0f));
        setOutAnimation(slide(0f, -1f));
    }

    /**
     * Offsets are fractions of the view's own height: in from 1 to 0 enters from one height below,
     * out from 0 to -1 leaves one height upward.
     */
    private Animation slide(float fromY, float toY) {
        Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY);
        animation.setDuration(500);
        return animation;
    }

    public void addNotice(List<PaarticularsTvBannerBean> notices) {
        // Old lines are removed first, so repeated calls don't pile up; null or an empty list
        // leaves the banner empty.
        removeAllViews();
        if (notices == null) {
            return;
        }
        for (PaarticularsTvBannerBean notice : notices) {
            TextView textView = new TextView(getContext());
            textView.setText(notice.getContent());
            textView.setTextColor(Color.parseColor("#333333"));
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            textView.setSingleLine(true);
            textView.setEllipsize(TextUtils.TruncateAt.END);
            textView.setGravity(Gravity.CENTER_VERTICAL);
            addView(textView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }
}
