package me.seeme.app.android.network;

import android.content.Context;

import org.json.JSONObject;

import com.brarevan.sdk.android.core.b_2;
import com.brarevan.sdk.android.core.c;
import com.brarevan.sdk.android.error.a_2;

import me.seeme.app.android.controller.AppLogger;

public class PointService {

	Context context;

	ApiClient requests;

	public PointService(Context ctx) {
		context = ctx;
		requests = new ApiClient(context);
	}

	/**
	 * Sends nothing when offline. The outcome is only logged, with both success and failure at
	 * error level.
	 */
	public void addPoint(String action, String uniqueId) {
		if (requests.isNetworkAvailable()) {
			b_2.a.a(context, action, uniqueId,
					new c() {
						@Override
						public void a(JSONObject resp) {
							AppLogger.error("Point addPoint onSuccess : " + resp);
						}

						@Override
						public void a(a_2 errCode) {
							AppLogger.error("Point addPoint onFail : " + errCode);
						}
					});
		}
	}

}
