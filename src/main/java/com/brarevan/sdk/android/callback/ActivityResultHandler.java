/*
 * Routes the result of a launched activity to one of two optional Kotlin callbacks.
 * onActivityResult compares the request code, the result code and the intent extras with values
 * read through AppConfig from transfer.txt. A matching result that carries the expected protocol
 * value passes its data string to the success callback. Any other result code for that request
 * reports SIGN_IN_CANCEL to the cancel callback.
 */
package com.brarevan.sdk.android.callback;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import com.brarevan.sdk.android.error.ServiceErrorCode;
import com.brarevan.sdk.android.util.AppConfig;

public final class ActivityResultHandler {

    private Activity activity;
    private Function1<? super ServiceErrorCode, Unit> cancelCallback;
    private Function1<? super String, Unit> successCallback;

    public ActivityResultHandler(Activity activity, Function1<? super String, Unit> successCallback, Function1<? super ServiceErrorCode, Unit> cancelCallback) {
        Intrinsics.checkParameterIsNotNull(activity, "activity");
        this.activity = activity;
        this.successCallback = successCallback;
        this.cancelCallback = cancelCallback;
    }

    /**
     * Calls AppConfig for the key in transfer.txt on every use, so each onActivityResult looks up
     * all its codes and keys again; this class keeps no cache.
     */
    private final String readTransferConfig(String str) {
        return AppConfig.INSTANCE.readAssetValues((Context) this.activity, "transfer.txt", str);
    }

    public final void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Integer.parseInt throws NumberFormatException if the configured code is not numeric;
        // results for any other request code are ignored with no callback.
        if (requestCode == Integer.parseInt(readTransferConfig("transferRequestCode"))) {
            if (resultCode == Integer.parseInt(readTransferConfig("transferResultCode"))) {
                // The protocol extra must equal the configured value and the data extra must be
                // non-null; otherwise the result is dropped silently even though the result code
                // matched.
                if (intent != null && Intrinsics.areEqual((Object) intent.getStringExtra(readTransferConfig("transferProtocolKey")), (Object) readTransferConfig("transferProtocolResult")) && intent.getStringExtra(readTransferConfig("transferDataKey")) != null) {
                    String stringExtra = intent.getStringExtra(readTransferConfig("transferDataKey"));
                    Function1<? super String, Unit> callback = this.successCallback;
                    if (callback == null) {
                        return;
                    }
                    callback.invoke(stringExtra);
                } else {
                    return;
                }
            } else {
                Function1<? super ServiceErrorCode, Unit> callback = this.cancelCallback;
                if (callback == null) {
                    return;
                }
                callback.invoke(ServiceErrorCode.SIGN_IN_CANCEL);
            }
        }
    }
}
