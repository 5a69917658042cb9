/*
 * Turns the add-point response into callbacks. The raw result is parsed as JSON, and when the
 * is-error flag is present and false, the data object's "point_text" is shown through PointToast.
 * Success is reported after that, with the parsed object. Any failure inside the toast step is
 * only logged, so success still fires; only a result that is not a JSON object reaches onError, as
 * UNKNOWN_RESPONSE_DATA_FORMAT. Transport errors pass through unchanged.
 */
package com.brarevan.sdk.android.reward;

import android.content.Context;

import com.brarevan.sdk.android.error.ServiceErrorCode;
import com.brarevan.sdk.android.network.ApiClient;
import com.brarevan.sdk.android.util.DebugLogger;

import kotlin.jvm.functions.Function1;

import org.json.JSONObject;

public final class AddPointCallback implements ApiClient.ResultCallback {

    final Context context;
    final Function1 onSuccess;
    final Function1 onError;

    /**
     * The context is kept because the point toast needs it; either function may be null, and every
     * invocation checks first.
     */
    AddPointCallback(Context context, Function1 onSuccess, Function1 onError) {
        this.context = context;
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

            try {
                JSONObject jsonMessage = new JSONObject(result);

                // notError becomes true only when the flag exists and is false. For example,
                // {"is_error":false,"data":{"point_text":"10"}} shows "10", while
                // {"is_error":true} shows nothing but still reaches onSuccess.
                boolean notError = false;
                if (jsonMessage.has(PointApi.getIsErrorKey(PointApi.instance))) {
                    if (!jsonMessage.getBoolean(PointApi.getIsErrorKey(PointApi.instance))) {
                        notError = true;
                    }

                    if (notError) {
                        JSONObject jsData = jsonMessage.getJSONObject(PointApi.getDataKey(PointApi.instance));
                        String point = jsData.getString("point_text");
                        PointToast pointToast = new PointToast(context);
                        pointToast.showPoints(point);
                    }
                } else {
                    DebugLogger.instance.logDebug("Point addPoint isError : true");
                }
            } catch (Exception e) {
                DebugLogger.instance.logDebug("Point addPoint Exception : " + e);
            }
            if (onSuccess != null) {
                this.onSuccess.invoke(json);
            }

        } catch (Exception e) {

            if (onError != null) {
                this.onError.invoke(ServiceErrorCode.UNKNOWN_RESPONSE_DATA_FORMAT);
            }
        }
    }
}
