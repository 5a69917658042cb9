/*
 * Singleton error helper. logError writes to Android's error log under the "BrareVanSDK" tag,
 * while throwError always throws an ExceptionInInitializerError carrying the message.
 */
package com.brarevan.sdk.android.util;

import android.util.Log;

public final class ErrorReporter {
    public static final ErrorReporter instance = new ErrorReporter();

    private ErrorReporter() {
    }

    public final void throwError(String message) {
        throw new ExceptionInInitializerError(message);
    }

    public final void logError(String message) {
        Log.e("BrareVanSDK", message);
    }
}
