/*
 * Reports a clip to the history endpoint. send reads the stored user id and the
 * ApiConfig.historyAdd URL, posts clip_id through ApiClient.postWithRetryAndHeaders and only logs
 * the outcome. When the URL is still null, it asks RemoteConfigLoader to fetch the configuration
 * and calls send again on success.
 */
package me.seeme.app.android.network;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import me.seeme.app.android.controller.AppLogger;
import me.seeme.app.android.controller.AppPreferences;

public class ClipHistorySender {
    private Context context;

    public ClipHistorySender(Context context) {
        this.context = context;
    }

    public void send(String clipId) {

        String userId = AppPreferences.getUserId(context);

        // With no stored user id, nothing is sent and no callback runs.
        if (userId == null) {
            return;
        }
        String url = ApiConfig.historyAdd;
        if (url != null) {

            Map<String, String> params = new HashMap<>();
            params.put("clip_id", clipId);
            // postWithRetryAndHeaders sends this map as the form body; retries 1 allows one resend
            // after a 401 re-login.
            new ApiClient(context).postWithRetryAndHeaders(context, url, "SEND_HISTORY", params, 1 , new ApiClient.ApiCallback() {
                @Override
                public void onStart() {
                }

                @Override
                public void onSuccess(String data) {
                    AppLogger.info("SEND_HISTORY onSuccess=> " + data);
                }

                @Override
                public void onError(String errmsg) {
                    AppLogger.info("SEND_HISTORY onFail => " + errmsg);
                }
            });

        } else {

            RemoteConfigLoader.fetchRemoteConfig(context, new ApiClient.StringCallback() {
                @Override
                public void onSuccess(String data) {
                    send(clipId);//retry action
                }

                // A failed fetch drops the clip id without logging.
                @Override
                public void onFail(String errmsg) {}
            });

        }
    }
}
