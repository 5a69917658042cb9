/*
 * Gives code without a button access to the sign-in manager from getOrCreate. The constructor
 * fetches the manager for the context, setCallback registers a handler, isSignedIn queries the
 * state, and signOut asks the manager to detach.
 */
package com.brarevan.sdk.android;

import android.content.Context;
import android.view.View;

import kotlin.jvm.internal.Intrinsics;

public final class SignInController {

    private  Context context;
    private  MonoSignInManager engine;
    private  String callbackKey;

    public SignInController(Context context) {
        Intrinsics.checkParameterIsNotNull(context, "context");

        this.context = context;

        MonoSignInManager.Companion companion = MonoSignInManager.Companion;

        this.engine = companion.getOrCreate(this.context);

        this.callbackKey = "";

    }

    public final void setCallback(SignInCallback callback) {
        Intrinsics.checkParameterIsNotNull(callback, "callback");


        this.callbackKey = this.engine.addHandler(callback);
    }

    public final boolean isSignedIn() {


        return this.engine.isSignedIn();
    }


    public final void signOut() {
        // Passes null because no view is involved here, unlike the button, which passes itself to
        // start.
        this.engine.detach((View)null);
    }
}
