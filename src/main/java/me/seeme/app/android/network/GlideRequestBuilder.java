/*
 * Narrows Glide's RequestBuilder so chained calls keep this type. Each typed method calls the
 * library method on super and casts the result, and the overrides at the end send the library
 * names (override, set, transform, decode, clone, load, centerCrop, fitCenter, centerInside) to
 * those typed methods. Because the typed methods go to super rather than to the overridden names,
 * a call such as override(200, 100) runs overrideSize and then the library's override once, with
 * no loop. Instances come from GlideRequestManager.buildRequestAs through the package-private
 * constructor.
 */
package me.seeme.app.android.network;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.Glide;

/**
 * Typed builder over com.bumptech.glide.RequestBuilder, so every chained call returns a GlideRequestBuilder.
 * The casts assume super returns an instance of this class; otherwise they throw
 * ClassCastException.
 */
public class GlideRequestBuilder<TranscodeType> extends com.bumptech.glide.RequestBuilder<TranscodeType> implements Cloneable {

    /**
     * Package-private; GlideRequestManager.buildRequestAs passes its Glide, itself as the manager,
     * the resource class and its context.
     */
    GlideRequestBuilder(Glide glide, com.bumptech.glide.RequestManager requestManager, Class resourceClass, Context context) {
        super(glide, requestManager, resourceClass, context);
    }

    /**
     * This must call super.clone(): clone() in this class forwards to copy(), so calling it here
     * would recurse until the stack overflows.
     */
    public GlideRequestBuilder<TranscodeType> copy() {
        return (GlideRequestBuilder<TranscodeType>) super.clone();
    }

    public GlideRequestBuilder<TranscodeType> centerCropOptions() {
        // super.centerCrop() is needed because centerCrop() is overridden to come back here; the
        // same holds for fitCenter and centerInside below.
        return (GlideRequestBuilder<TranscodeType>) super.centerCrop();
    }

    public GlideRequestBuilder<TranscodeType> fitCenterOptions() {
        return (GlideRequestBuilder<TranscodeType>) super.fitCenter();
    }

    public GlideRequestBuilder<TranscodeType> centerInsideOptions() {
        return (GlideRequestBuilder<TranscodeType>) super.centerInside();
    }

    public GlideRequestBuilder<TranscodeType> listener(com.bumptech.glide.request.RequestListener<TranscodeType> requestListener) {
        return (GlideRequestBuilder<TranscodeType>) super.listener(requestListener);
    }

    public GlideRequestBuilder<TranscodeType> sizeMultiplier(float sizeMultiplier) {
        return (GlideRequestBuilder<TranscodeType>) super.sizeMultiplier(sizeMultiplier);
    }

    /**
     * Named apart from override so the override at the end can forward here; example:
     * overrideSize(200, 100) asks the library for a 200 by 100 target.
     */
    public GlideRequestBuilder<TranscodeType> overrideSize(int overrideWidth, int overrideHeight) {
        return (GlideRequestBuilder<TranscodeType>) super.override(overrideWidth, overrideHeight);
    }

    public GlideRequestBuilder<TranscodeType> priority(com.bumptech.glide.Priority priority) {
        return (GlideRequestBuilder<TranscodeType>) super.priority(priority);
    }

    public GlideRequestBuilder<TranscodeType> diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy diskCacheStrategy) {
        return (GlideRequestBuilder<TranscodeType>) super.diskCacheStrategy(diskCacheStrategy);
    }

    public GlideRequestBuilder<TranscodeType> downsample(com.bumptech.glide.load.resource.bitmap.DownsampleStrategy strategy) {
        return (GlideRequestBuilder<TranscodeType>) super.downsample(strategy);
    }

    public GlideRequestBuilder<TranscodeType> signature(com.bumptech.glide.load.Key signature) {
        return (GlideRequestBuilder<TranscodeType>) super.signature(signature);
    }

    /**
     * Y ties the value type to the Option, but the raw set override below forwards here unchecked,
     * so a mismatched value passed through set is not caught at compile time.
     */
    public <Y> GlideRequestBuilder<TranscodeType> setOption(com.bumptech.glide.load.Option<Y> option, Y value) {
        return (GlideRequestBuilder<TranscodeType>) super.set(option, value);
    }

    public GlideRequestBuilder<TranscodeType> transformation(com.bumptech.glide.load.Transformation<Bitmap> transformation) {
        return (GlideRequestBuilder<TranscodeType>) super.transform(transformation);
    }

    public GlideRequestBuilder<TranscodeType> decodeType(Class<?> type) {
        return (GlideRequestBuilder<TranscodeType>) super.decode(type);
    }

    /**
     * The boxed Integer matches the load(Integer) overload, which the override below sends here.
     */
    public GlideRequestBuilder<TranscodeType> loadResourceId(Integer id) {
        return (GlideRequestBuilder<TranscodeType>) super.load(id);
    }

    public GlideRequestBuilder<TranscodeType> loadModel(Object obj) {
        // Java picks the overload at compile time. A String held in an Object variable reaches
        // load(Object) and so loadModel, not loadString.
        return (GlideRequestBuilder<TranscodeType>) super.load(obj);
    }

    public GlideRequestBuilder<TranscodeType> loadString(String string) {
        return (GlideRequestBuilder<TranscodeType>) super.load(string);
    }

    public GlideRequestBuilder<TranscodeType> placeholder(int resourceId) {
        return (GlideRequestBuilder<TranscodeType>) super.placeholder(resourceId);
    }

    public GlideRequestBuilder<TranscodeType> apply(com.bumptech.glide.request.BaseRequestOptions<?> other) {
        return (GlideRequestBuilder<TranscodeType>) super.apply(other);
    }

    public GlideRequestBuilder<TranscodeType> skipMemoryCache(boolean skip) {
        return (GlideRequestBuilder<TranscodeType>) super.skipMemoryCache(skip);
    }

    public GlideRequestBuilder<TranscodeType> timeout(int timeout) {
        // timeout and onlyRetrieveFromCache go to super.timeout(int) and
        // super.onlyRetrieveFromCache(boolean) respectively.
        return (GlideRequestBuilder<TranscodeType>) super.timeout(timeout);
    }

    public GlideRequestBuilder<TranscodeType> onlyRetrieveFromCache(boolean onlyRetrieveFromCache) {
        return (GlideRequestBuilder<TranscodeType>) super.onlyRetrieveFromCache(onlyRetrieveFromCache);
    }

    // Overrides of the library methods, forwarding to the typed variants above.

    @Override
    public com.bumptech.glide.RequestBuilder override(int overrideWidth, int overrideHeight) {
        return overrideSize(overrideWidth, overrideHeight);
    }

    @Override
    public com.bumptech.glide.RequestBuilder set(com.bumptech.glide.load.Option option, Object value) {
        return setOption(option, value);
    }

    @Override
    public com.bumptech.glide.RequestBuilder transform(com.bumptech.glide.load.Transformation transformation) {
        return transformation(transformation);
    }

    @Override
    public com.bumptech.glide.RequestBuilder decode(Class type) {
        return decodeType(type);
    }

    /**
     * clone() forwards to copy(), so it returns a GlideRequestBuilder.
     */
    @Override
    public com.bumptech.glide.RequestBuilder clone() {
        return copy();
    }

    @Override
    public com.bumptech.glide.RequestBuilder load(Integer id) {
        return loadResourceId(id);
    }

    @Override
    public com.bumptech.glide.RequestBuilder load(Object obj) {
        return loadModel(obj);
    }

    @Override
    public com.bumptech.glide.RequestBuilder load(String string) {
        return loadString(string);
    }

    @Override
    public com.bumptech.glide.RequestBuilder centerCrop() {
        return centerCropOptions();
    }

    @Override
    public com.bumptech.glide.RequestBuilder fitCenter() {
        return fitCenterOptions();
    }

    @Override
    public com.bumptech.glide.RequestBuilder centerInside() {
        return centerInsideOptions();
    }

}
