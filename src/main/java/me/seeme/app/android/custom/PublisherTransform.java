/*
 * A Picasso transformation that crops a bitmap to its centred square, whose side is the shorter of
 * the width and the height.
 */
package me.seeme.app.android.custom;

import android.graphics.Bitmap;

import com.squareup.picasso.Transformation;

/**
 * Picasso transformation for publisher logos: crops the image to its centred square.
 */
public class PublisherTransform implements Transformation {

    @Override
    public Bitmap transform(Bitmap source) {
        int size = Math.min(source.getWidth(), source.getHeight());
        // For example, a 300x200 image gives size 200, x 50 and y 0.
        int x = (source.getWidth() - size) / 2;
        int y = (source.getHeight() - size) / 2;
        Bitmap squared = Bitmap.createBitmap(source, x, y, size, size);
        // createBitmap can return the source itself when the crop covers the whole image, so the
        // source is recycled only when a new bitmap was made.
        if (squared != source) {
            source.recycle();
        }
        return squared;
    }

    @Override
    public String key() {
        // The key is part of Picasso's cache key for the transformed image. It is constant because
        // the crop has no parameters.
        return "publisher";
    }
}
