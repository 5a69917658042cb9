/*
 * Glide transformation that crops an image to a circle and, when a border width is given, rings it
 * with a stroke in the image's dominant colour. The rounded drawable is first drawn into a pooled
 * bitmap. That bitmap is then drawn again through a shader as a circle inset by half the border,
 * and the border is stroked on the same canvas.
 */
package me.seeme.app.android.custom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v7.graphics.Palette;

import java.security.MessageDigest;

import me.seeme.app.android.controller.AppUtils;

public class CircleTransform extends com.bumptech.glide.load.resource.bitmap.BitmapTransformation {

    /**
     * Border width in pixels, converted from dp in the constructor; 0 means no border is drawn.
     */
    private int borderWidth     = 0;
    /**
     * Fallback border colour, used when Palette finds no dominant swatch.
     */
    private int borderColor     = 0xFFF05A22;

    public CircleTransform(Context context, float borderWidth) {
        super();
        this.borderWidth = AppUtils.dpToPx(context, borderWidth);
    }

    @Override
    protected Bitmap transform(com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool pool, Bitmap source, int outWidth, int outHeight) {
        android.support.v4.graphics.drawable.RoundedBitmapDrawable roundedDrawable =
                android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory.create(null, source);
        roundedDrawable.setCircular(true);

        // The result bitmap comes from Glide's pool and is returned to Glide, which owns it from
        // then on.
        Bitmap shader = pool.get(outWidth, outHeight, Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(shader);
        roundedDrawable.setBounds(0, 0, outWidth, outHeight);
        roundedDrawable.draw(canvas);

        Paint paint = new Paint();
        paint.setShader(new BitmapShader(shader, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP));
        paint.setAntiAlias(true);
        // The radius comes from the shorter output side so the circle fits. For example, a 200x120
        // output gives r = 60.
        float r = Math.min(outWidth, outHeight) / 2f;
        // The radius is reduced by half the border so the stroke, which is centred on the circle's
        // edge, stays inside the bitmap. For example, r = 60 with a 4 px border gives radius 58,
        // and the stroke covers 56 to 60.
        canvas.drawCircle(outWidth / 2f, outHeight / 2f, r - borderWidth / 2f, paint);


        if(borderWidth > 0) {
            // The dominant colour is taken from the already circled image, so the border matches
            // the picture.
            Palette palette = Palette.from(shader).generate();
            Palette.Swatch dominantColor = palette.getDominantSwatch();
            int color = borderColor;
            if(dominantColor != null) {
                color = dominantColor.getRgb();
            }
            Paint borderPaint = new Paint();
            borderPaint.setColor(color);
            borderPaint.setStyle(Paint.Style.STROKE);
            borderPaint.setAntiAlias(true);
            borderPaint.setStrokeWidth(borderWidth);
            canvas.drawCircle(outWidth / 2f, outHeight / 2f, r - borderWidth / 2f, borderPaint);
        }

        return shader;
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        // The cache key includes the border width, so circles with different borders are cached
        // apart; the border colour is not part of the key.
        messageDigest.update(("circle-" + borderWidth).getBytes());
    }

}
