package me.seeme.app.android.network;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.e_2;

/**
 * Makes loads return GlideRequestBuilder and keeps the default options a RequestOptions.
 */
public class GlideRequestManager extends com.bumptech.glide.l {

    public GlideRequestManager(e_2 glide, com.bumptech.glide.c.h lifecycle, com.bumptech.glide.c.m treeNode, Context context) {
        super(glide, lifecycle, treeNode, context);
    }

    @Override
    protected void a(com.bumptech.glide.f.f defaultOptions) {
        // Wrapping foreign options in a RequestOptions keeps the casts in RequestOptions valid for
        // the stored defaults.
        if (defaultOptions instanceof RequestOptions) {
            super.a(defaultOptions);
        } else {
            super.a(new RequestOptions().apply(defaultOptions));
        }
    }

    public GlideRequestBuilder<Drawable> loadFromResourceId(Integer id) {
        // Throws ClassCastException unless super returns a GlideRequestBuilder.
        return (GlideRequestBuilder<Drawable>) super.a(id);
    }

    public GlideRequestBuilder<Drawable> loadFromPath(String path) {
        return (GlideRequestBuilder<Drawable>) super.a(path);
    }

    public <ResourceType> GlideRequestBuilder<ResourceType> buildRequestAs(Class<ResourceType> resourceClass) {
        return new GlideRequestBuilder<ResourceType>(a, this, resourceClass, b);
    }

    public GlideRequestBuilder<Bitmap> asBitmapRequest() {
        return (GlideRequestBuilder<Bitmap>) super.f();
    }

    public GlideRequestBuilder<Drawable> asDrawableRequest() {
        return (GlideRequestBuilder<Drawable>) super.g();
    }

    // Overrides of the library methods, forwarding to the typed variants above.

    @Override
    public com.bumptech.glide.k a(Class resourceClass) {
        return buildRequestAs(resourceClass);
    }

    @Override
    public com.bumptech.glide.k a(Integer id) {
        return loadFromResourceId(id);
    }

    @Override
    public com.bumptech.glide.k a(String path) {
        return loadFromPath(path);
    }

    @Override
    public com.bumptech.glide.k f() {
        return asBitmapRequest();
    }

    @Override
    public com.bumptech.glide.k g() {
        return asDrawableRequest();
    }

}
