package me.seeme.app.android.network;

import android.content.Context;

import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.request.target.ViewTarget;

import me.seeme.app.android.R;

/**
 * All behaviour comes from com.bumptech.glide.module.AppGlideModule, except that Glide keeps its
 * request under its own tag id: the app puts its data in the views' plain tag (cover, logo).
 */
@com.bumptech.glide.annotation.GlideModule
public final class MyAppGlideModule extends com.bumptech.glide.module.AppGlideModule {

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        ViewTarget.setTagId(R.id.glide_tag);
    }
}
