/*
 * Singleton logger whose debug and info methods have empty bodies, so calls such as those in
 * AddPointCallback produce no output.
 */
package com.brarevan.sdk.android.util;

public final class DebugLogger extends Throwable {
    private static final String separator = "#--#";

    public static final DebugLogger instance = new DebugLogger();

    private DebugLogger() {
    }

    public final void logDebug(String msg) {
        // Intentionally left empty.
    }

    public final void logInfo(String msg) {
        // Intentionally left empty.
    }
}
