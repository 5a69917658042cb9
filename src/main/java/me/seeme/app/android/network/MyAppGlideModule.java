package me.seeme.app.android.network;

/**
 * Declares no members; all behaviour comes from com.bumptech.glide.module.AppGlideModule.
 */
@com.bumptech.glide.annotation.GlideModule
public final class MyAppGlideModule extends com.bumptech.glide.module.AppGlideModule {

}
