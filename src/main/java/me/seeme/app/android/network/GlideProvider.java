package me.seeme.app.android.network;

import android.content.Context;

import com.bumptech.glide.e_2;

public final class GlideProvider {

    /**
     * Throws ClassCastException unless e_2.b returns a GlideRequestManager.
     */
    public static GlideRequestManager getRequestManager(Context context){
        return (GlideRequestManager) e_2.b(context);
    }
}
