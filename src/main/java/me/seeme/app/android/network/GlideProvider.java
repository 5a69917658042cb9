package me.seeme.app.android.network;

import android.content.Context;

import com.bumptech.glide.Glide;

public final class GlideProvider {

    /**
     * Throws ClassCastException unless Glide.with returns a GlideRequestManager.
     */
    public static GlideRequestManager getRequestManager(Context context){
        return (GlideRequestManager) Glide.with(context);
    }
}
