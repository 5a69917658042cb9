/*
 * Receives the outcome of a profile, points or add-point request: JSON or an error code.
 */
package com.brarevan.sdk.android.core;

import com.brarevan.sdk.android.error.ServiceErrorCode;

import org.json.JSONObject;

public abstract interface ResultHandler {
    public abstract void onSuccess(JSONObject json);
    
    public abstract void onError(ServiceErrorCode error);
}
