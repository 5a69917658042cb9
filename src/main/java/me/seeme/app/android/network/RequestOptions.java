/*
 * Gives Glide's RequestOptions a subclass whose option methods return this type. Each typed method
 * calls the library method on super and casts, and the overrides at the end send library calls
 * such as centerCrop() or override() to those typed methods. The typed methods must keep calling
 * super, not the overridden names, or each pair would call each other without end.
 * GlideRequestManager.setRequestOptions builds one with new RequestOptions().apply(...) to turn a
 * plain library object into this type.
 */
package me.seeme.app.android.network;

import android.graphics.Bitmap;

/**
 * Typed wrappers over com.bumptech.glide.request.RequestOptions. Each cast assumes the super call
 * returns an instance of this class; anything else throws ClassCastException.
 */
public final class RequestOptions extends com.bumptech.glide.request.RequestOptions implements Cloneable{

    /**
     * Copies the other object's settings into this one; GlideRequestManager calls it on a fresh
     * instance to convert the defaults.
     */
    public RequestOptions apply(com.bumptech.glide.request.BaseRequestOptions<?> other) {
        return (RequestOptions) super.apply(other);
    }

    public RequestOptions copy() {
        // super.clone() is required here because clone() below calls copy().
        return (RequestOptions) super.clone();
    }

    public RequestOptions sizeMultiplier(float sizeMultiplier) {
        return (RequestOptions) super.sizeMultiplier(sizeMultiplier);
    }

    /**
     * Example: overrideSize(200, 100) sets a 200 by 100 target through super.override, and a
     * library call to override(200, 100) reaches it through the forwarding override.
     */
    public RequestOptions overrideSize(int overrideWidth, int overrideHeight) {
        return (RequestOptions) super.override(overrideWidth, overrideHeight);
    }

    public RequestOptions priority(com.bumptech.glide.Priority priority) {
        return (RequestOptions) super.priority(priority);
    }

    public RequestOptions diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy diskCacheStrategy) {
        return (RequestOptions) super.diskCacheStrategy(diskCacheStrategy);
    }

    /**
     * Y links the value to the Option's type; the raw set override forwards here without that
     * check.
     */
    public <Y> RequestOptions setOption(com.bumptech.glide.load.Option<Y> option, Y value) {
        return (RequestOptions) super.set(option, value);
    }

    public RequestOptions transformation(com.bumptech.glide.load.Transformation<Bitmap> transformation) {
        return (RequestOptions) super.transform(transformation);
    }

    public RequestOptions placeholder(int resourceId) {
        return (RequestOptions) super.placeholder(resourceId);
    }

    public RequestOptions downsample(com.bumptech.glide.load.resource.bitmap.DownsampleStrategy strategy) {
        return (RequestOptions) super.downsample(strategy);
    }

    public RequestOptions signature(com.bumptech.glide.load.Key signature) {
        return (RequestOptions) super.signature(signature);
    }

    public RequestOptions decodeType(Class<?> type) {
        // The decode override takes a raw Class, and this method passes it on to super.decode as
        // Class<?>.
        return (RequestOptions) super.decode(type);
    }

    public RequestOptions skipMemoryCache(boolean skip) {
        return (RequestOptions) super.skipMemoryCache(skip);
    }

    public RequestOptions timeout(int timeout) {
        // timeout and onlyRetrieveFromCache go to super.timeout(int) and
        // super.onlyRetrieveFromCache(boolean) respectively.
        return (RequestOptions) super.timeout(timeout);
    }

    public RequestOptions onlyRetrieveFromCache(boolean onlyRetrieveFromCache) {
        return (RequestOptions) super.onlyRetrieveFromCache(onlyRetrieveFromCache);
    }

    public RequestOptions centerCropOptions() {
        return (RequestOptions) super.centerCrop();
    }

    public RequestOptions fitCenterOptions() {
        return (RequestOptions) super.fitCenter();
    }

    public RequestOptions centerInsideOptions() {
        return (RequestOptions) super.centerInside();
    }

    /**
     * circleCrop and optionalFitCenter have typed wrappers here but none in GlideRequestBuilder.
     */
    public RequestOptions circleCropOptions() {
        return (RequestOptions) super.circleCrop();
    }

    public RequestOptions optionalFitCenterOptions() {
        return (RequestOptions) super.optionalFitCenter();
    }

    // Overrides of the library methods, forwarding to the typed variants above.

    @Override
    public com.bumptech.glide.request.RequestOptions override(int overrideWidth, int overrideHeight) {
        return overrideSize(overrideWidth, overrideHeight);
    }

    @Override
    public com.bumptech.glide.request.RequestOptions set(com.bumptech.glide.load.Option option, Object value) {
        return setOption(option, value);
    }

    @Override
    public com.bumptech.glide.request.RequestOptions transform(com.bumptech.glide.load.Transformation transformation) {
        return transformation(transformation);
    }

    @Override
    public com.bumptech.glide.request.RequestOptions decode(Class type) {
        return decodeType(type);
    }

    @Override
    public com.bumptech.glide.request.RequestOptions clone() {
        // clone() returns copy(), so it yields a RequestOptions.
        // Object.clone is never called.
        return copy();
    }

    @Override
    public com.bumptech.glide.request.RequestOptions centerCrop() {
        return centerCropOptions();
    }

    @Override
    public com.bumptech.glide.request.RequestOptions fitCenter() {
        return fitCenterOptions();
    }

    @Override
    public com.bumptech.glide.request.RequestOptions centerInside() {
        return centerInsideOptions();
    }

    @Override
    public com.bumptech.glide.request.RequestOptions circleCrop() {
        return circleCropOptions();
    }

    @Override
    public com.bumptech.glide.request.RequestOptions optionalFitCenter() {
        return optionalFitCenterOptions();
    }

}
