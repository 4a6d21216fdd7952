/*
 * Draws a pill-shaped progress bar with its percentage centered on it. setProgress stores a
 * clamped value and asks for a redraw, and onDraw paints the grey track, the blue filled part and
 * the text from that value.
 */
package com.lantazo.hxShop.units.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 下载进度条：圆角横条加百分比文字
 */
public class ProgressBarView extends View {
    private int progress = 0;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();

    public ProgressBarView(Context context) {
        super(context);
    }

    public ProgressBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 0 到 100，可在任意线程调用
     */
    public void setProgress(int progress) {
        // Out-of-range values are clamped: 150 becomes 100 and -5 becomes 0.
        this.progress = Math.max(0, Math.min(100, progress));
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float width = getWidth();
        float height = getHeight();
        float radius = height / 2;
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.parseColor("#E5E5E5"));
        rect.set(0, 0, width, height);
        canvas.drawRoundRect(rect, radius, radius, paint);
        paint.setColor(Color.parseColor("#2D7DF6"));
        // The fill grows with progress: width 300 at 40 gives a bar 120 wide.
        rect.set(0, 0, width * progress / 100f, height);
        canvas.drawRoundRect(rect, radius, radius, paint);
        paint.setColor(Color.parseColor("#333333"));
        paint.setTextSize(height * 0.6f);
        paint.setTextAlign(Paint.Align.CENTER);
        Paint.FontMetrics metrics = paint.getFontMetrics();
        // Ascent is negative, so subtracting half of ascent plus descent from the middle puts the
        // baseline where the text sits centered vertically.
        canvas.drawText(progress + "%", width / 2, height / 2 - (metrics.ascent + metrics.descent) / 2, paint);
    }
}
