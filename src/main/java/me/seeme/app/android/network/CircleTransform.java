/*
 * Picasso transformation that crops the centre square of an image, paints it as a circle through a
 * BitmapShader and, when a border width is set, strokes a ring in the image's dominant Palette
 * colour.
 */
package me.seeme.app.android.network;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.support.v7.graphics.Palette;

import com.squareup.picasso.Transformation;

import me.seeme.app.android.controller.AppUtils;

public class CircleTransform implements Transformation {

    /**
     * Pixels, converted from dp in the constructor; with 0 the fill uses the full radius and no
     * ring is drawn.
     */
    private int borderWidth = 0;
    private int borderColor = 0xFFF05A22 ;/*default color*/

    public CircleTransform(Context context, float borderWidthDp) {
        this.borderWidth = AppUtils.dpToPx(context, borderWidthDp);
    }

    @Override
    public Bitmap transform(Bitmap source) {
        int size = Math.min(source.getWidth(), source.getHeight());

        // Example: a 300 by 200 source gives size 200, x 50 and y 0, so the middle 200 by 200
        // square is kept.
        int x = (source.getWidth() - size) / 2;
        int y = (source.getHeight() - size) / 2;

        Bitmap squaredBitmap = Bitmap.createBitmap(source, x, y, size, size);
        // createBitmap can return the source itself when the crop covers all of it, and then the
        // source must stay alive as the shader's input.
        if (squaredBitmap != source) {
            source.recycle();
        }

        Bitmap bitmap = Bitmap.createBitmap(size, size, source.getConfig());

        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        BitmapShader shader = new BitmapShader(squaredBitmap,
                Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        paint.setShader(shader);
        paint.setAntiAlias(true);

        float r = size / 2f;
        // Example: size 200 and a 6 px border give r 100 and a filled radius of 94.
        canvas.drawCircle(r, r, r - borderWidth, paint);

        if(borderWidth > 0 ){

            // The palette samples the circle drawn so far, including its transparent corners.
            Palette palette = Palette.from(bitmap).generate();
            Palette.Swatch swatch = palette.getDominantSwatch();
            int color = borderColor;
            if (swatch != null) {
                // The field keeps the default colour, which is used when an image has no swatch.
                color = swatch.getRgb();
            }

            Paint paintBorder = new Paint();
            paintBorder.setColor(color);
            paintBorder.setStyle(Paint.Style.STROKE);
            paintBorder.setAntiAlias(true);
            paintBorder.setStrokeWidth(borderWidth);
            // The stroke is centred on radius r - borderWidth, so with 94 and 6 px it covers 91 to
            // 97, half over the image and half outside it.
            canvas.drawCircle(r, r, r - borderWidth, paintBorder);
        }

        // The pixels now live in bitmap, so the square copy is no longer needed.
        squaredBitmap.recycle();
        return bitmap;
    }

    /**
     * Returns a value that depends on the border width.
     */
    @Override
    public String key() {
        return "circle-" + borderWidth;
    }
}
