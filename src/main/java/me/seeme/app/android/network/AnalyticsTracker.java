/*
 * Sends screen views and category-tagged event hits to the analytics Tracker held by the
 * application object.
 */
package me.seeme.app.android.network;

import android.content.Context;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import me.seeme.app.android.controller.AppController;
import me.seeme.app.android.controller.AppLogger;

public class AnalyticsTracker {

	private Tracker tracker;

	/**
	 * The context must be the AppController instance itself; any other Context fails the cast with
	 * a ClassCastException.
	 */
	public AnalyticsTracker(Context ctx) {
		AppController app = (AppController) ctx;
		tracker = app.getTracker();
	}

	public void trackScreen(String screenName) {
		AppLogger.info("TrackAnalytics : screen -> " + screenName);
		// The screen name is set on the tracker before the hit is built, so it also stays attached
		// to later hits sent from this tracker.
		tracker.setScreenName(screenName);
		tracker.send(new HitBuilders.ScreenViewBuilder().build());
	}

	public void trackPlayerEvent(String action, String playerId, String pageTitle) {
		AppLogger.info(
				"TrackAnalytics : event ->  " + action + " { " + playerId + ", " + pageTitle + "}");
		tracker.send(new HitBuilders.EventBuilder()
				.setCategory("track_player")
				.setAction(action)
				.setLabel(playerId)
				.set("Page Title", pageTitle)
				.build());
	}

	public void trackCastEvent(String action, String playerId, String pageTitle) {
		AppLogger.info(
				"TrackAnalytics : event ->  " + action + " { " + playerId + ", " + pageTitle + "}");
		// Same shape as trackPlayerEvent, but the hit is in the track_cast category and the title
		// goes under "Clip Title" instead of "Page Title".
		tracker.send(new HitBuilders.EventBuilder()
				.setCategory("track_cast")
				.setAction(action)
				.setLabel(playerId)
				.set("Clip Title", pageTitle)
				.build());
	}

}
