/*
 * Glide transformation that center-crops a bitmap and then rounds either all four corners or only
 * the top two. transform lets CenterCrop fit the bitmap to the target size, then paints it through
 * a shader onto a pooled bitmap, inside a rounded-rectangle path. equals, hashCode and
 * updateDiskCacheKey all derive from the radius and corner type, so Glide's caches tell different
 * settings apart.
 */
package com.lantazo.hxShop.units.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;

import java.security.MessageDigest;

/**
 * Glide 变换：居中裁剪后把指定的角裁成圆角
 */
public class GlideRoundedCornersTransform extends CenterCrop {
    private static final String ID = "com.lantazo.hxShop.units.ui.GlideRoundedCornersTransform";
    private final float mRadius;
    private final CornerType mCornerType;

    public enum CornerType {
        ALL,
        TOP_LEFT_TOP_RIGHT
    }

    public GlideRoundedCornersTransform(float radius, CornerType cornerType) {
        mRadius = radius;
        mCornerType = cornerType;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        Bitmap source = super.transform(pool, toTransform, outWidth, outHeight);
        int width = source.getWidth();
        int height = source.getHeight();
        // The result has the cropped source's size; pixels outside the path are not drawn, and
        // setHasAlpha marks the bitmap as carrying transparency for those corners.
        Bitmap result = pool.get(width, height, Bitmap.Config.ARGB_8888);
        result.setHasAlpha(true);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        float r = mRadius;
        // Path.addRoundRect takes x,y radius pairs for top-left, top-right, bottom-right and
        // bottom-left, so TOP_LEFT_TOP_RIGHT rounds the top and leaves the bottom corners square.
        float[] radii = mCornerType == CornerType.ALL
                ? new float[]{r, r, r, r, r, r, r, r}
                : new float[]{r, r, r, r, 0, 0, 0, 0};
        Path path = new Path();
        path.addRoundRect(new RectF(0, 0, width, height), radii, Path.Direction.CW);
        canvas.drawPath(path, paint);
        return result;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof GlideRoundedCornersTransform) {
            GlideRoundedCornersTransform other = (GlideRoundedCornersTransform) o;
            return mRadius == other.mRadius && mCornerType == other.mCornerType;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // With radius 10 and ALL this hashes ID + "10.0ALL", the same text updateDiskCacheKey
        // feeds the digest.
        return (ID + mRadius + mCornerType).hashCode();
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update((ID + mRadius + mCornerType).getBytes(CHARSET));
    }
}
