/*
 * Makes Glide's request manager hand out GlideRequestBuilder instances. as() is overridden to
 * build one directly, and the load and as* methods cast what the super versions return. Those
 * casts hold only when the super method builds its builder through the overridden as(); otherwise
 * they throw ClassCastException. setRequestOptions stores every default options object as this
 * package's RequestOptions.
 */
package me.seeme.app.android.network;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Glide;

public class GlideRequestManager extends com.bumptech.glide.RequestManager {

    public GlideRequestManager(Glide glide, com.bumptech.glide.manager.Lifecycle lifecycle, com.bumptech.glide.manager.RequestManagerTreeNode treeNode, Context context) {
        super(glide, lifecycle, treeNode, context);
    }

    @Override
    protected void setRequestOptions(com.bumptech.glide.request.RequestOptions defaultOptions) {
        // Example: a plain library RequestOptions set to centerCrop is copied by apply onto a
        // fresh package RequestOptions, so later casts to that type succeed; an object already of
        // that type is stored as it is.
        if (defaultOptions instanceof RequestOptions) {
            super.setRequestOptions(defaultOptions);
        } else {
            super.setRequestOptions(new RequestOptions().apply(defaultOptions));
        }
    }

    public GlideRequestBuilder<Drawable> loadFromResourceId(Integer id) {
        return (GlideRequestBuilder<Drawable>) super.load(id);
    }

    public GlideRequestBuilder<Drawable> loadFromPath(String path) {
        return (GlideRequestBuilder<Drawable>) super.load(path);
    }

    public <ResourceType> GlideRequestBuilder<ResourceType> buildRequestAs(Class<ResourceType> resourceClass) {
        // glide and context are fields inherited from RequestManager, and passing this ties the
        // new builder to this manager.
        return new GlideRequestBuilder<ResourceType>(glide, this, resourceClass, context);
    }

    public GlideRequestBuilder<Bitmap> asBitmapRequest() {
        return (GlideRequestBuilder<Bitmap>) super.asBitmap();
    }

    public GlideRequestBuilder<Drawable> asDrawableRequest() {
        return (GlideRequestBuilder<Drawable>) super.asDrawable();
    }

    // Overrides of the library methods, forwarding to the typed variants above.

    @Override
    public com.bumptech.glide.RequestBuilder as(Class resourceClass) {
        return buildRequestAs(resourceClass);
    }

    @Override
    public com.bumptech.glide.RequestBuilder load(Integer id) {
        return loadFromResourceId(id);
    }

    @Override
    public GlideRequestBuilder<Drawable> load(String path) {
        return loadFromPath(path);
    }

    @Override
    public com.bumptech.glide.RequestBuilder asBitmap() {
        return asBitmapRequest();
    }

    @Override
    public com.bumptech.glide.RequestBuilder asDrawable() {
        return asDrawableRequest();
    }

}
