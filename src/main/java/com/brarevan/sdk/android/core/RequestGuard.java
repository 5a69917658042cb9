package com.brarevan.sdk.android.core;

import android.content.Context;

import com.brarevan.sdk.android.reward.PointApi;
import com.brarevan.sdk.android.reward.RewardCallback;

import kotlin.jvm.internal.Intrinsics;

/**
 * Lets only one request of each kind run at a time; a flag is cleared again by the request's callbacks.
 */
public final class RequestGuard {
    /**
     * These flags are static, so the one-at-a-time rule holds for the whole process rather than
     * per caller. If a request never calls back, its flag stays set and later requests of that
     * kind are dropped.
     */
    private static boolean profileInFlight;
    
    private static boolean sessionInFlight;
    
    private static boolean contentInFlight;
    
    private static boolean itemsInFlight;
    
    private static boolean altItemsInFlight;

    public static final RequestGuard INSTANCE = new RequestGuard();
    
    private RequestGuard() {
        super();
    }
    
    /**
     * The matching success and error callbacks call these setters to reopen a request kind.
     */
    public static final void setProfileInFlight(RequestGuard guard, boolean value) {
        RequestGuard.profileInFlight = value;
    }
    
    public static final void setSessionInFlight(RequestGuard guard, boolean value) {
        RequestGuard.sessionInFlight = value;
    }
    
    public static final void setContentInFlight(RequestGuard guard, boolean value) {
        RequestGuard.contentInFlight = value;
    }
    
    public static final void setItemsInFlight(RequestGuard guard, boolean value) {
        RequestGuard.itemsInFlight = value;
    }
    
    public static final void setAltItemsInFlight(RequestGuard guard, boolean value) {
        RequestGuard.altItemsInFlight = value;
    }
    
    /**
     * Loads the items list; ignored while a previous items request is still running.
     */
    public final void loadItems(Context context, RewardCallback handler) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        Intrinsics.checkParameterIsNotNull(handler, "handler");
        // A call made while the flag is set returns at once, and that caller's handler is never
        // invoked.
        if (!itemsInFlight) {
            // The flag is set before the request starts. A callback that fires synchronously can
            // then clear it, rather than having it overwritten afterwards.
            itemsInFlight = true;
            PointApi.instance.listRewards(context, new ItemsJsonCallback(handler), new ItemsErrorCallback(handler));
        }
    }
    
    /**
     * Loads the end user's profile; ignored while a previous profile request is still running.
     */
    public final void loadProfile(Context context, ResultHandler handler) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        Intrinsics.checkParameterIsNotNull(handler, "handler");
        // A duplicate profile call is dropped silently, with no error sent to the handler.
        if (!profileInFlight) {
            profileInFlight = true;
            // A missing connection or missing sign-in reaches ProfileErrorCallback through this
            // loader, so the flag is cleared in those cases too.
            UserProfileLoader.INSTANCE.load(context, new ProfileJsonCallback(handler), new ProfileErrorCallback(handler));
        }
    }
    
    /**
     * Sends a content request for the given content id and rule slug; ignored while a previous content request is
     * still running.
     */
    public final void loadContent(Context context, String content_id, String rule_slug, ResultHandler handler) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        Intrinsics.checkParameterIsNotNull(content_id, "content_id");
        Intrinsics.checkParameterIsNotNull(rule_slug, "rule_slug");
        Intrinsics.checkParameterIsNotNull(handler, "handler");
        // Only one content request can run at a time, whatever its content id or rule slug.
        if (!contentInFlight) {
            contentInFlight = true;
            PointApi.instance.addPoint(context, content_id, rule_slug, new ContentJsonCallback(handler),
                    new ContentErrorCallback(handler));
        }
    }
    
    /**
     * Loads the alternative items list; ignored while a previous request of this kind is still running.
     */
    public final void loadAltItems(Context context, RewardCallback handler) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        Intrinsics.checkParameterIsNotNull(handler, "handler");
        if (!altItemsInFlight) {
            altItemsInFlight = true;
            PointApi.instance.getBannerRewards(context, new AltItemsJsonCallback(handler), new AltItemsErrorCallback(handler));
        }
    }
    
    /**
     * Checks the end user's session; ignored while a previous session request is still running.
     */
    public final void loadSession(Context context, ResultHandler handler) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        Intrinsics.checkParameterIsNotNull(handler, "handler");
        if (!sessionInFlight) {
            sessionInFlight = true;
            PointApi.instance.getPoint(context, new SessionJsonCallback(handler), new SessionErrorCallback(handler));
        }
    }
}
