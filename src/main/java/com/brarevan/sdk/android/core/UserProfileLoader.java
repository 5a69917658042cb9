/*
 * Fetches the end user's profile through an authorized GET request. load first checks the network
 * and the signed-in session, and reports the first failed check to the error callback without
 * sending anything. Otherwise it sends the request under a fixed tag with a UserProfileListener,
 * which reads the profile from the response using the shared dataKey.
 */
package com.brarevan.sdk.android.core;

import android.content.Context;

import com.brarevan.sdk.android.error.ServiceErrorCode;
import com.brarevan.sdk.android.network.ApiClient;
import com.brarevan.sdk.android.session.SessionManager;
import com.brarevan.sdk.android.util.AppConfig;

import org.json.JSONObject;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class UserProfileLoader {
    public static final UserProfileLoader INSTANCE;
    private static String requestTag;
    private static String dataKey;

    static {
        requestTag = "json_job_user";
        dataKey = "data";
        INSTANCE = new UserProfileLoader();
        requestTag = "json_job_user";
        dataKey = "data";
    }
    
    private UserProfileLoader() {
        super();
    }

    /**
     * The network is checked first, so with neither a connection nor a session the result is
     * NO_INTERNET_CONNECTION; null means both checks pass.
     */
    private final ServiceErrorCode checkPreconditions(Context context, SessionManager manager) {
        return !AppConfig.INSTANCE.isNetworkAvailable(context) ? ServiceErrorCode.NO_INTERNET_CONNECTION
                : !manager.hasMeta() ? ServiceErrorCode.NO_SESSION_SIGN_IN : null;
    }

    /**
     * Returns the shared static key whichever loader is passed; UserProfileListener uses it to
     * pick the profile out of the response.
     */
    public static final String getDataKey(UserProfileLoader loader) {
        return dataKey;
    }
    
    /**
     * Requests the end user's profile. Without a network connection or a signed-in session no request is made and
     * the reason goes to the error callback.
     */
    public final void load(Context context, Function1<? super JSONObject, Unit> successCallback,
            Function1<? super ServiceErrorCode, Unit> errorCallback) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        ApiClient apiClient = new ApiClient(context);
        SessionManager manager = new SessionManager(context);
        ServiceErrorCode status = checkPreconditions(context, manager);
        if (status != null) {
            if (errorCallback != null) {
                if (status == null) {
                    Intrinsics.throwNpe();
                }
                errorCallback.invoke(status);
            }
            return;
        }
        // The path is read from the config values "path-api" and "apiUserProfile", and the
        // listener receives both callbacks, so parse and service errors reach the same error
        // callback.
        apiClient.sendAuthorizedGet(AppConfig.INSTANCE.readConfigValues(context, "path-api", "apiUserProfile"), requestTag,
                new UserProfileListener(context, successCallback, errorCallback));
    }
}
