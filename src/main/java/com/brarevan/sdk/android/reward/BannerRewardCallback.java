/*
 * Adapts a banner-reward response to callbacks. A JSON object carrying a data entry yields that
 * entry as a JSONArray to onSuccess, and an object without it is reported as REWARD_COMING_SOON.
 * Input that fails to parse becomes UNKNOWN_RESPONSE_DATA_FORMAT.
 */
package com.brarevan.sdk.android.reward;

import com.brarevan.sdk.android.error.ServiceErrorCode;
import com.brarevan.sdk.android.network.ApiClient;

import kotlin.jvm.functions.Function1;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class BannerRewardCallback implements ApiClient.ResultCallback {

    final Function1 onSuccess;
    final Function1 onError;

    BannerRewardCallback(Function1 onSuccess, Function1 onError) {
        this.onSuccess = onSuccess;
        this.onError = onError;
    }

    @Override
    public void onError(ServiceErrorCode status) {
        if (onError != null) {
            this.onError.invoke(status);
        }
    }

    @Override
    public void onResult(String result) {
        try {
            JSONObject json = new JSONObject(result);
            if (json.has(PointApi.getDataKey(PointApi.instance))) {
                // The entry is re-parsed from its string form, so a data value that is not an
                // array throws JSONException and lands in the catch block instead of onSuccess.
                JSONArray arrData = new JSONArray(json.get(PointApi.getDataKey(PointApi.instance)).toString());
                if (onSuccess != null) {
                    this.onSuccess.invoke(arrData);
                }
            } else {
                if (this.onError != null) {
                    this.onError.invoke(ServiceErrorCode.REWARD_COMING_SOON);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            if (this.onError != null) {
                this.onError.invoke(ServiceErrorCode.UNKNOWN_RESPONSE_DATA_FORMAT);
            }
        }
    }
}
