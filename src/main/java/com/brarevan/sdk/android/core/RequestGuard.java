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
    
    private static boolean pointsInFlight;
    
    private static boolean addPointInFlight;
    
    private static boolean rewardsInFlight;
    
    private static boolean bannerRewardsInFlight;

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
    
    public static final void setPointsInFlight(RequestGuard guard, boolean value) {
        RequestGuard.pointsInFlight = value;
    }
    
    public static final void setAddPointInFlight(RequestGuard guard, boolean value) {
        RequestGuard.addPointInFlight = value;
    }
    
    public static final void setRewardsInFlight(RequestGuard guard, boolean value) {
        RequestGuard.rewardsInFlight = value;
    }
    
    public static final void setBannerRewardsInFlight(RequestGuard guard, boolean value) {
        RequestGuard.bannerRewardsInFlight = value;
    }
    
    /**
     * Loads the rewards list; ignored while a previous rewards request is still running.
     */
    public final void loadRewards(Context context, RewardCallback handler) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        Intrinsics.checkParameterIsNotNull(handler, "handler");
        // A call made while the flag is set returns at once, and that caller's handler is never
        // invoked.
        if (!rewardsInFlight) {
            // The flag is set before the request starts. A callback that fires synchronously can
            // then clear it, rather than having it overwritten afterwards.
            rewardsInFlight = true;
            PointApi.instance.listRewards(context, new RewardsJsonCallback(handler), new RewardsErrorCallback(handler));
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
     * Sends an add-point request for the given content id and rule slug; ignored while a previous add-point request is
     * still running.
     */
    public final void addPoint(Context context, String content_id, String rule_slug, ResultHandler handler) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        Intrinsics.checkParameterIsNotNull(content_id, "content_id");
        Intrinsics.checkParameterIsNotNull(rule_slug, "rule_slug");
        Intrinsics.checkParameterIsNotNull(handler, "handler");
        // Only one add-point request can run at a time, whatever its content id or rule slug.
        if (!addPointInFlight) {
            addPointInFlight = true;
            PointApi.instance.addPoint(context, content_id, rule_slug, new AddPointJsonCallback(handler),
                    new AddPointErrorCallback(handler));
        }
    }
    
    /**
     * Loads the banner rewards list; ignored while a previous request of this kind is still running.
     */
    public final void loadBannerRewards(Context context, RewardCallback handler) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        Intrinsics.checkParameterIsNotNull(handler, "handler");
        if (!bannerRewardsInFlight) {
            bannerRewardsInFlight = true;
            PointApi.instance.getBannerRewards(context, new BannerRewardsJsonCallback(handler), new BannerRewardsErrorCallback(handler));
        }
    }
    
    /**
     * Loads the end user's points; ignored while a previous points request is still running.
     */
    public final void loadPoints(Context context, ResultHandler handler) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        Intrinsics.checkParameterIsNotNull(handler, "handler");
        if (!pointsInFlight) {
            pointsInFlight = true;
            PointApi.instance.getPoint(context, new PointsJsonCallback(handler), new PointsErrorCallback(handler));
        }
    }
}
