/*
 * Ensures the app's client credentials are verified with the server and records them once they are
 * accepted. verifyClient reads the client id from the manifest meta-data com.brarevan.sdk.clientID
 * and compares it and the given secret with the ClientModel held in AuthPreferences. It calls the
 * network ClientVerifier only when nothing is stored or either value differs. The callback saves
 * the pair on success and logs on error, so a failed check leaves the store unchanged and the next
 * call contacts the server again.
 */
package com.brarevan.sdk.android.client;

import kotlin.jvm.internal.Intrinsics;
import android.content.Context;

import com.brarevan.sdk.android.network.ApiClient;
import com.brarevan.sdk.android.error.ServiceErrorCode;
import com.brarevan.sdk.android.storage.AuthPreferences;
import com.brarevan.sdk.android.storage.ClientModel;
import com.brarevan.sdk.android.util.AppConfig;
import com.brarevan.sdk.android.util.DebugLogger;
import com.brarevan.sdk.android.util.ErrorReporter;

public final class ClientVerifier {

    private Context context;

    /**
     * Store of the last verified ClientModel, built from the context in the constructor.
     */
    private AuthPreferences configStore;

    public ClientVerifier(Context context) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        this.context = context;
        this.configStore = new AuthPreferences(this.context);
    }

    /**
     * Loads from AuthPreferences on every call; verifyClient treats null as no stored client.
     */
    public final ClientModel getConfig() {
        return this.configStore.loadClient();
    }

    public final void verifyClient(String clientSecret) {
        Intrinsics.checkParameterIsNotNull(clientSecret, "clientSecret");
        AppConfig companion = AppConfig.INSTANCE;
        Context ctx = this.context;
        String clientId = companion.getMetaData(ctx, "com.brarevan.sdk.clientID");
        // A missing meta-data entry is reported through ErrorReporter.throwError with setup
        // instructions, and no verification is attempted.
        if (clientId == null) {
            ErrorReporter.instance.throwError(" \n\n" +
                    "################################################################\n" +
                    "                                                                \n" +
                    "       Please set the client id in AndroidManifest.xml          \n" +
                    "                                                                \n" +
                    "       <meta-data                                               \n" +
                    "           android:name=\"com.brarevan.sdk.clientID\"                        \n" +
                    "           android:value=\"your_client_id\" />                  \n" +
                    "                                                                \n" +
                    "      ----------------------------------------------------      \n" +
                    "      Note: Don't forget set client secret in MainActivity      \n" +
                    "                                                                \n" +
                    "################################################################\n");
        } else {
            // Skip verification when the stored client id and secret are unchanged
            if (getConfig() != null) {
                // getConfig is called again for each field, and each call loads from the store.
                // Both the id and the secret, converted to strings through toFullModel, must equal
                // the stored values to skip the server call.
                ClientModel config = getConfig();
                if (config == null) {
                    Intrinsics.throwNpe();
                    throw null;
                } else if (Intrinsics.areEqual((Object) clientId, (Object) config.toFullModel().getClientId().toString())) {
                    ClientModel config2 = getConfig();
                    if (config2 == null) {
                        Intrinsics.throwNpe();
                        throw null;
                    } else if (Intrinsics.areEqual((Object) clientSecret, (Object) config2.toFullModel().getClientSecret().toString())) {
                        DebugLogger.instance.logInfo("The client config has not changed.");
                        return;
                    }
                }
            }
            // Runs when the server answers; clientId and clientSecret are captured from this
            // invocation.
            ApiClient.ResultCallback resultCallback = new ApiClient.ResultCallback() {

                @Override
                public void onError(ServiceErrorCode status) {
                    Intrinsics.checkParameterIsNotNull(status, "status");
                    switch (status) {
                        // A rejected id or secret gets a boxed banner; any other status is logged
                        // in its string form.
                        case VERIFY_CLIENT_FAILED:
                            ErrorReporter.instance.logError(" \n\n" +
                                    "################################################################\n" +
                                    "                                                                \n" +
                                    "            Client ID or Client Secret is invalid               \n" +
                                    "                                                                \n" +
                                    "################################################################\n");
                            break;
                        default:
                            ErrorReporter.instance.logError(status.toString());
                            break;
                    }
                }

                @Override
                public void onResult(String result) {
                    Intrinsics.checkParameterIsNotNull(result, "result");
                    // Saving only here means the store holds a pair only after the server accepted
                    // it; the result string itself is not used.
                    ClientVerifier.this.configStore.saveClient(new ClientModel(clientId, clientSecret));
                }
            };
            // This is the network package's ClientVerifier singleton, not this class; it performs
            // the request and reports through resultCallback.
            com.brarevan.sdk.android.network.ClientVerifier.INSTANCE.verifyClient(this.context, clientId, clientSecret, resultCallback);
        }
    }
}
