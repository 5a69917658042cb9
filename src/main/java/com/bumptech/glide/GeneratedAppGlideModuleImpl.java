package com.bumptech.glide;

import android.content.Context;

import java.util.Collections;
import java.util.Set;

import me.seeme.app.android.network.MyAppGlideModule;

/**
 * What Glide's annotation processor (com.github.bumptech.glide:compiler) generates for the
 * app's @GlideModule MyAppGlideModule, written by hand: the tree carries its own generated-API
 * classes (GlideRequestManager, GlideRequestBuilder, RequestOptions), so Glide.with must hand out
 * GlideRequestManager (GlideProvider casts to it). Glide loads this class by name.
 */
@SuppressWarnings("unused")
final class GeneratedAppGlideModuleImpl extends GeneratedAppGlideModule {
    private final MyAppGlideModule appGlideModule;

    GeneratedAppGlideModuleImpl() {
        appGlideModule = new MyAppGlideModule();
    }

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        appGlideModule.applyOptions(context, builder);
    }

    @Override
    public void registerComponents(Context context, Glide glide, Registry registry) {
        appGlideModule.registerComponents(context, glide, registry);
    }

    @Override
    public boolean isManifestParsingEnabled() {
        return appGlideModule.isManifestParsingEnabled();
    }

    @Override
    Set<Class<?>> getExcludedModuleClasses() {
        return Collections.emptySet();
    }

    @Override
    GeneratedRequestManagerFactory getRequestManagerFactory() {
        return new GeneratedRequestManagerFactory();
    }
}
