package me.seeme.app.android.network;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.e_2;

/**
 * Typed builder over com.bumptech.glide.k, so every chained call returns a GlideRequestBuilder.
 * The casts assume super returns an instance of this class; otherwise they throw
 * ClassCastException.
 */
public class GlideRequestBuilder<TranscodeType> extends com.bumptech.glide.k implements Cloneable {

    /**
     * Package-private. GlideRequestManager.buildRequestAs creates instances.
     */
    GlideRequestBuilder(e_2 glide, com.bumptech.glide.l requestManager, Class resourceClass, Context context) {
        super(glide, requestManager, resourceClass, context);
    }

    public GlideRequestBuilder<TranscodeType> copy() {
        // Every typed method here must call super, not this. The overrides below forward to these
        // methods, so a call on this would recurse until the stack overflows.
        return (GlideRequestBuilder<TranscodeType>) super.a();
    }

    public GlideRequestBuilder<TranscodeType> centerCropOptions() {
        return (GlideRequestBuilder<TranscodeType>) super.e();
    }

    public GlideRequestBuilder<TranscodeType> fitCenterOptions() {
        return (GlideRequestBuilder<TranscodeType>) super.f();
    }

    public GlideRequestBuilder<TranscodeType> centerInsideOptions() {
        return (GlideRequestBuilder<TranscodeType>) super.g();
    }

    public GlideRequestBuilder<TranscodeType> listener(com.bumptech.glide.f.e<TranscodeType> requestListener) {
        return (GlideRequestBuilder<TranscodeType>) super.a(requestListener);
    }

    public GlideRequestBuilder<TranscodeType> sizeMultiplier(float sizeMultiplier) {
        return (GlideRequestBuilder<TranscodeType>) super.a(sizeMultiplier);
    }

    public GlideRequestBuilder<TranscodeType> overrideSize(int overrideWidth, int overrideHeight) {
        return (GlideRequestBuilder<TranscodeType>) super.a(overrideWidth, overrideHeight);
    }

    public GlideRequestBuilder<TranscodeType> priority(com.bumptech.glide.i priority) {
        return (GlideRequestBuilder<TranscodeType>) super.a(priority);
    }

    public GlideRequestBuilder<TranscodeType> diskCacheStrategy(com.bumptech.glide.load.b.j diskCacheStrategy) {
        return (GlideRequestBuilder<TranscodeType>) super.a(diskCacheStrategy);
    }

    public GlideRequestBuilder<TranscodeType> downsample(com.bumptech.glide.load.d.a.j strategy) {
        return (GlideRequestBuilder<TranscodeType>) super.a(strategy);
    }

    public GlideRequestBuilder<TranscodeType> signature(com.bumptech.glide.load.g signature) {
        return (GlideRequestBuilder<TranscodeType>) super.a(signature);
    }

    public <Y> GlideRequestBuilder<TranscodeType> setOption(com.bumptech.glide.load.h<Y> option, Y value) {
        return (GlideRequestBuilder<TranscodeType>) super.a(option, value);
    }

    public GlideRequestBuilder<TranscodeType> transformation(com.bumptech.glide.load.l<Bitmap> transformation) {
        return (GlideRequestBuilder<TranscodeType>) super.a(transformation);
    }

    public GlideRequestBuilder<TranscodeType> decodeType(Class<?> type) {
        return (GlideRequestBuilder<TranscodeType>) super.a(type);
    }

    public GlideRequestBuilder<TranscodeType> loadResourceId(Integer id) {
        return (GlideRequestBuilder<TranscodeType>) super.a(id);
    }

    public GlideRequestBuilder<TranscodeType> loadModel(Object obj) {
        // Java picks the overload at compile time. A String held in an Object variable reaches
        // a(Object) and so loadModel, not loadString.
        return (GlideRequestBuilder<TranscodeType>) super.a(obj);
    }

    public GlideRequestBuilder<TranscodeType> loadString(String string) {
        return (GlideRequestBuilder<TranscodeType>) super.a(string);
    }

    public GlideRequestBuilder<TranscodeType> placeholder(int resourceId) {
        return (GlideRequestBuilder<TranscodeType>) super.a(resourceId);
    }

    public GlideRequestBuilder<TranscodeType> apply(com.bumptech.glide.f.a_2<?> other) {
        return (GlideRequestBuilder<TranscodeType>) super.a(other);
    }

    public GlideRequestBuilder<TranscodeType> skipMemoryCache(boolean skip) {
        return (GlideRequestBuilder<TranscodeType>) super.a(skip);
    }

    public GlideRequestBuilder<TranscodeType> timeout(int timeout) {
        // timeout and onlyRetrieveFromCache both go to super.b, told apart only by int versus
        // boolean.
        return (GlideRequestBuilder<TranscodeType>) super.b(timeout);
    }

    public GlideRequestBuilder<TranscodeType> onlyRetrieveFromCache(boolean onlyRetrieveFromCache) {
        return (GlideRequestBuilder<TranscodeType>) super.b(onlyRetrieveFromCache);
    }

    // Overrides of the library methods, forwarding to the typed variants above.

    @Override
    public com.bumptech.glide.f.a_2 a(float sizeMultiplier) {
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

    /**
     * a(), b() and clone() all forward to copy(), so each returns a GlideRequestBuilder.
     */
    @Override
    public com.bumptech.glide.k a() {
        return copy();
    }

    /**
     * a(a_2) and b(a_2) both end in apply, which calls super.a(other).
     */
    @Override
    public com.bumptech.glide.k a(com.bumptech.glide.f.a_2 other) {
        return apply(other);
    }

    @Override
    public com.bumptech.glide.k a(com.bumptech.glide.f.e requestListener) {
        return listener(requestListener);
    }

    @Override
    public com.bumptech.glide.k a(Integer id) {
        return loadResourceId(id);
    }

    @Override
    public com.bumptech.glide.k a(Object obj) {
        return loadModel(obj);
    }

    @Override
    public com.bumptech.glide.k a(String string) {
        return loadString(string);
    }

    @Override
    public com.bumptech.glide.f.a_2 b() {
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

}
