package me.seeme.app.android.network;

import android.graphics.Bitmap;

/**
 * Typed wrappers over com.bumptech.glide.f.f. Each cast assumes the super call returns an instance
 * of this class; anything else throws ClassCastException.
 */
public final class RequestOptions extends com.bumptech.glide.f.f implements Cloneable{

    public RequestOptions apply(com.bumptech.glide.f.a_2<?> other) {
        // Typed methods must call super, not this. The overrides below forward to them, so a call
        // on this would recurse until the stack overflows.
        return (RequestOptions) super.b(other);
    }

    public RequestOptions copy() {
        return (RequestOptions) super.b();
    }

    public RequestOptions sizeMultiplier(float sizeMultiplier) {
        return (RequestOptions) super.a(sizeMultiplier);
    }

    public RequestOptions overrideSize(int overrideWidth, int overrideHeight) {
        return (RequestOptions) super.a(overrideWidth, overrideHeight);
    }

    public RequestOptions priority(com.bumptech.glide.i priority) {
        return (RequestOptions) super.a(priority);
    }

    public RequestOptions diskCacheStrategy(com.bumptech.glide.load.b.j diskCacheStrategy) {
        return (RequestOptions) super.a(diskCacheStrategy);
    }

    public <Y> RequestOptions setOption(com.bumptech.glide.load.h<Y> option, Y value) {
        return (RequestOptions) super.a(option, value);
    }

    public RequestOptions transformation(com.bumptech.glide.load.l<Bitmap> transformation) {
        return (RequestOptions) super.a(transformation);
    }

    public RequestOptions placeholder(int resourceId) {
        return (RequestOptions) super.a(resourceId);
    }

    public RequestOptions downsample(com.bumptech.glide.load.d.a.j strategy) {
        return (RequestOptions) super.a(strategy);
    }

    public RequestOptions signature(com.bumptech.glide.load.g signature) {
        return (RequestOptions) super.a(signature);
    }

    public RequestOptions decodeType(Class<?> type) {
        return (RequestOptions) super.a(type);
    }

    public RequestOptions skipMemoryCache(boolean skip) {
        return (RequestOptions) super.a(skip);
    }

    public RequestOptions timeout(int timeout) {
        // timeout and onlyRetrieveFromCache both go to super.b, told apart only by int versus
        // boolean.
        return (RequestOptions) super.b(timeout);
    }

    public RequestOptions onlyRetrieveFromCache(boolean onlyRetrieveFromCache) {
        return (RequestOptions) super.b(onlyRetrieveFromCache);
    }

    public RequestOptions centerCropOptions() {
        return (RequestOptions) super.e();
    }

    public RequestOptions fitCenterOptions() {
        return (RequestOptions) super.f();
    }

    public RequestOptions centerInsideOptions() {
        return (RequestOptions) super.g();
    }

    public RequestOptions circleCropOptions() {
        return (RequestOptions) super.h();
    }

    public RequestOptions optionalFitCenterOptions() {
        return (RequestOptions) super.i();
    }

    // Overrides of the library methods, forwarding to the typed variants above.

    @Override
    public com.bumptech.glide.f.a_2 a(float sizeMultiplier) {
        // Each override is paired with one typed method by its parameter list. Swapping a(boolean)
        // and b(boolean) would silently exchange skipMemoryCache and onlyRetrieveFromCache.
        return sizeMultiplier(sizeMultiplier);
    }

    @Override
    public com.bumptech.glide.f.a_2 a(int resourceId) {
        return placeholder(resourceId);
    }

    @Override
    public com.bumptech.glide.f.a_2 a(int overrideWidth, int overrideHeight) {
        return overrideSize(overrideWidth, overrideHeight);
    }

    @Override
    public com.bumptech.glide.f.a_2 a(com.bumptech.glide.i priority) {
        return priority(priority);
    }

    @Override
    public com.bumptech.glide.f.a_2 a(com.bumptech.glide.load.b.j diskCacheStrategy) {
        return diskCacheStrategy(diskCacheStrategy);
    }

    @Override
    public com.bumptech.glide.f.a_2 a(com.bumptech.glide.load.d.a.j strategy) {
        return downsample(strategy);
    }

    @Override
    public com.bumptech.glide.f.a_2 a(com.bumptech.glide.load.g signature) {
        return signature(signature);
    }

    @Override
    public com.bumptech.glide.f.a_2 a(com.bumptech.glide.load.h option, Object value) {
        return setOption(option, value);
    }

    @Override
    public com.bumptech.glide.f.a_2 a(com.bumptech.glide.load.l transformation) {
        return transformation(transformation);
    }

    @Override
    public com.bumptech.glide.f.a_2 a(Class type) {
        return decodeType(type);
    }

    @Override
    public com.bumptech.glide.f.a_2 a(boolean skip) {
        return skipMemoryCache(skip);
    }

    @Override
    public com.bumptech.glide.f.a_2 b() {
        // b() and clone() both return copy(), so either route yields a RequestOptions.
        // Object.clone is never called.
        return copy();
    }

    @Override
    public com.bumptech.glide.f.a_2 b(int timeout) {
        return timeout(timeout);
    }

    @Override
    public com.bumptech.glide.f.a_2 b(com.bumptech.glide.f.a_2 other) {
        return apply(other);
    }

    @Override
    public com.bumptech.glide.f.a_2 b(boolean onlyRetrieveFromCache) {
        return onlyRetrieveFromCache(onlyRetrieveFromCache);
    }

    @Override
    public Object clone() {
        return copy();
    }

    @Override
    public com.bumptech.glide.f.a_2 e() {
        return centerCropOptions();
    }

    @Override
    public com.bumptech.glide.f.a_2 f() {
        return fitCenterOptions();
    }

    @Override
    public com.bumptech.glide.f.a_2 g() {
        return centerInsideOptions();
    }

    @Override
    public com.bumptech.glide.f.a_2 h() {
        return circleCropOptions();
    }

    @Override
    public com.bumptech.glide.f.a_2 i() {
        return optionalFitCenterOptions();
    }

}
