package me.seeme.app.android.network;

/**
 * Declares no members; all behaviour comes from com.bumptech.glide.d.a_2.
 */
public final class MyAppGlideModule extends com.bumptech.glide.d.a_2 {

}
