/*
 * Awards a point for an action through the RequestGuard singleton when the network is available,
 * and only logs the result.
 */
package me.seeme.app.android.network;

import android.content.Context;

import org.json.JSONObject;

import com.brarevan.sdk.android.core.RequestGuard;
import com.brarevan.sdk.android.core.ResultHandler;
import com.brarevan.sdk.android.error.ServiceErrorCode;

import me.seeme.app.android.controller.AppLogger;

public class PointService {

	Context context;

	/**
	 * Used only for its network check; the point request itself goes through RequestGuard, not
	 * through this client.
	 */
	ApiClient requests;

	public PointService(Context ctx) {
		context = ctx;
		requests = new ApiClient(context);
	}

	public void addPoint(String action, String uniqueId) {
		if (requests.isNetworkAvailable()) {
			// action and uniqueId are passed through unchanged, and nothing is sent when offline.
			RequestGuard.INSTANCE.addPoint(context, action, uniqueId,
					new ResultHandler() {
						@Override
						public void onSuccess(JSONObject resp) {
							AppLogger.error("Point addPoint onSuccess : " + resp);
						}

						@Override
						public void onError(ServiceErrorCode errCode) {
							AppLogger.error("Point addPoint onFail : " + errCode);
						}
					});
		}
	}

}
