/*
 * Records a view of an item by posting its id and the member id to a track endpoint derived from
 * the clips URL, fetching remote config first when that URL is missing.
 */
package me.seeme.app.android.network;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import me.seeme.app.android.controller.AppLogger;

public class TrackCountView {

	Context context;

	public TrackCountView(Context ctx) {
		context = ctx;
	}

	/**
	 * type selects the path segment; for example, clips URL "C" and type "video" give
	 * "C/video/track". The request is made without a network availability check, and its result is
	 * only logged.
	 */
	public void sendTrackCount(final String type, final String id, final String memberId) {
		String urlSendTrack = ApiConfig.clips;
		if (urlSendTrack != null) {
			ApiClient api = new ApiClient(context);
			Map<String, String> params = new HashMap<>();
			params.put("_id", id);
			params.put("m_id", memberId);
			api.postForm(String.format("%s/%s/track", urlSendTrack, type),
					"SEND_TRACK", params, new ApiClient.ApiCallback() {
						@Override
						public void onStart() {
						}

						@Override
						public void onSuccess(String json) {
							AppLogger.info("TrackCountView onSuccess : " + json);
						}

						@Override
						public void onError(String err) {
							AppLogger.info("TrackCountView onFail : " + err);
						}
					});
		} else {
			// After a successful fetch, the same three arguments are sent again; a failed fetch
			// drops the count.
			RemoteConfigLoader.fetchRemoteConfig(context, new ApiClient.StringCallback() {
				@Override
				public void onSuccess(String response) {
					sendTrackCount(type, id, memberId);
				}

				@Override
				public void onFail(String err) {
					// ignore
				}
			});
		}
	}

}
