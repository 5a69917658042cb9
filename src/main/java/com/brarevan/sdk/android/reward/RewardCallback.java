/*
 * Listener for reward loading, with one method per outcome: an error code or the loaded array.
 */
package com.brarevan.sdk.android.reward;

import com.brarevan.sdk.android.error.ServiceErrorCode;

import org.json.JSONArray;

public interface RewardCallback {
    void onFailure(ServiceErrorCode errorCode);
    void onRewardsLoaded(JSONArray array);
}
