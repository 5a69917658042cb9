/*
 * Adapts the reward-list response. When the parsed object has a data entry, that entry is
 * delivered to onSuccess as a JSONArray; otherwise REWARD_COMING_SOON is reported. Unparsable
 * input becomes UNKNOWN_RESPONSE_DATA_FORMAT.
 */
package com.brarevan.sdk.android.reward;

import com.brarevan.sdk.android.error.ServiceErrorCode;
import com.brarevan.sdk.android.network.ApiClient;

import kotlin.jvm.functions.Function1;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class RewardListCallback implements ApiClient.ResultCallback {

    final Function1 onSuccess;
    final Function1 onError;

    RewardListCallback(Function1 onSuccess, Function1 onError) {
        this.onSuccess = onSuccess;
        this.onError = onError;
    }


    /**
     * Transport errors from ApiClient are forwarded unchanged.
     */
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
            if (json.has(PointApi.getDataKey(PointApi.instance))) {
                // Re-parsing the entry's string means a non-array data value, including a JSON
                // null, throws and takes the format-error path.
                JSONArray arrData = new JSONArray(json.get(PointApi.getDataKey(PointApi.instance)).toString());

                if (onSuccess != null) {
                    onSuccess.invoke(arrData);
                }
            } else {

                if (onError != null) {
                    onError.invoke(ServiceErrorCode.REWARD_COMING_SOON);
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();

            if (onError != null) {
                onError.invoke(ServiceErrorCode.UNKNOWN_RESPONSE_DATA_FORMAT);
            }
        }
    }
}
