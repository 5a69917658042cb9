/*
 * Adapts the get-point response: success needs an is-error entry equal to Boolean.FALSE, and then
 * the data entry is handed to onSuccess as a JSONObject.
 */
package com.brarevan.sdk.android.reward;

import com.brarevan.sdk.android.error.ServiceErrorCode;
import com.brarevan.sdk.android.network.ApiClient;

import kotlin.jvm.functions.Function1;

import org.json.JSONException;
import org.json.JSONObject;

public final class GetPointCallback implements ApiClient.ResultCallback {
    final Function1 onSuccess;
    final Function1 onError;

    GetPointCallback(Function1 onSuccess, Function1 onError) {
        this.onSuccess = onSuccess;
        this.onError = onError;
    }

    @Override
    public void onError(ServiceErrorCode status) {
        if (onError != null) {
            onError.invoke(status);
        }

    }

    @Override
    public void onResult(String result) {
        try {
            JSONObject json = new JSONObject(result);
            // equals(Boolean.FALSE) matches only a JSON boolean false; a missing flag, true, or
            // the string "false" all take the POINT_RESPONSE_ERROR branch.
            if (json.has(PointApi.getIsErrorKey(PointApi.instance)) && json.get(PointApi.getIsErrorKey(PointApi.instance)).equals(Boolean.FALSE)) {
                JSONObject jsonData = new JSONObject(json.get(PointApi.getDataKey(PointApi.instance)).toString());

                if (onSuccess != null) {
                    onSuccess.invoke(jsonData);
                }

            } else {

                if (onError != null) {
                    onError.invoke(ServiceErrorCode.POINT_RESPONSE_ERROR);
                }
            }
        } catch (JSONException e) {
            // This catch also covers a missing or non-object data entry, which throws during the
            // re-parse above, so it is reported as a format error rather than
            // POINT_RESPONSE_ERROR.
            e.printStackTrace();
            if (onError != null) {
                onError.invoke(ServiceErrorCode.UNKNOWN_RESPONSE_DATA_FORMAT);
            }
        }
    }
}
