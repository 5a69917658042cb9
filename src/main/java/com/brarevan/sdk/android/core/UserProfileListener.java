package com.brarevan.sdk.android.core;

import android.content.Context;

import com.brarevan.sdk.android.error.ServiceErrorCode;
import com.brarevan.sdk.android.network.ApiClient;
import com.brarevan.sdk.android.reward.UserManager;

import org.json.JSONException;
import org.json.JSONObject;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

/**
 * Turns the raw profile response into a JSON object for the success callback. Either callback may
 * be null, and a null callback is skipped.
 */
public final class UserProfileListener implements ApiClient.ResultCallback {
    final Context context;
    final Function1 successCallback;
    final Function1 errorCallback;
    
    UserProfileListener(Context context, Function1 successCallback, Function1 errorCallback) {
        super();
        this.context = context;
        this.successCallback = successCallback;
        this.errorCallback = errorCallback;
    }
    
    /**
     * Passes the error on to the error callback, if there is one.
     */
    @Override
    public void onError(ServiceErrorCode status) {
        Intrinsics.checkParameterIsNotNull(status, "status");
        Function1 callback = errorCallback;
        if (callback != null) {
            callback.invoke(status);
        }
    }
    
    /**
     * Reads the profile under the data key, stores it and passes it to the success callback; a response that cannot
     * be parsed is reported as an unknown data format.
     */
    @Override
    public void onResult(String result) {
        Intrinsics.checkParameterIsNotNull(result, "result");
        try {
            JSONObject response = new JSONObject(result);
            // The value is serialized and parsed again. A missing data key, or a value that is not
            // an object such as an array or a string, throws JSONException and is reported as
            // UNKNOWN_RESPONSE_DATA_FORMAT.
            JSONObject profile = new JSONObject(response.get(UserProfileLoader.getDataKey(UserProfileLoader.INSTANCE)).toString());
            // The profile is saved before the success callback runs, so it is stored even when
            // that callback is null.
            new UserManager(context).saveUser(profile);
            Function1 callback = successCallback;
            if (callback != null) {
                callback.invoke(profile);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Function1 callback = errorCallback;
            if (callback != null) {
                callback.invoke(ServiceErrorCode.UNKNOWN_RESPONSE_DATA_FORMAT);
            }
        }
    }
}
