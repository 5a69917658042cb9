/*
 * Wraps an Android Context and builds a ClientVerifier from it when constructed, so a MonoClient
 * must exist before its initialize method can hand the app's client secret to that verifier. The
 * Companion class holds no state or methods, and the shared companion field only keeps one
 * instance of it.
 */
package com.brarevan.sdk.android.core;

import android.content.Context;

import com.brarevan.sdk.android.client.ClientVerifier;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class MonoClient {
    public MonoClient(Context context) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        this.context = context;
        // One verifier is built per MonoClient and reused by each later initialize call.
        this.client = new ClientVerifier(this.context);
    }
    
    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
    
    /**
     * Client-specific properties
     */
    private ClientVerifier client;
    private Context context;

    // Companion object
    public static final Companion companion = new Companion((DefaultConstructorMarker) null);

    /**
     * Hands the app's client secret to the client verifier.
     * @param clientSecret the app's client secret
     */
    public final void initialize(String clientSecret) {
        // A null secret fails this Kotlin null check before the verifier is reached.
        Intrinsics.checkParameterIsNotNull(clientSecret, "clientSecret");
        this.client.verifyClient(clientSecret);
    }
}
