/*
 * ImageView that clips its drawing to a rounded rectangle of its own size; the radius set by
 * setRectAdius starts at 0, which gives square corners.
 */
package com.lantazo.hxShop.units.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * 圆角矩形图片
 */
public class RoundRectangleImageView extends AppCompatImageView {
    private float rectAdius = 0;
    private final Path path = new Path();
    private final RectF rect = new RectF();

    public RoundRectangleImageView(Context context) {
        super(context);
    }

    public RoundRectangleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRectAdius(float rectAdius) {
        this.rectAdius = rectAdius;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The path is rebuilt on each draw so a new size or radius takes effect and old shapes
        // don't accumulate; clipping before super.onDraw makes the image draw inside it.
        path.reset();
        rect.set(0, 0, getWidth(), getHeight());
        path.addRoundRect(rect, rectAdius, rectAdius, Path.Direction.CW);
        canvas.clipPath(path);
        super.onDraw(canvas);
    }
}
