package com.brarevan.sdk.android.core;

import com.brarevan.sdk.android.reward.RewardCallback;

import org.json.JSONArray;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class BannerRewardsJsonCallback extends Lambda implements Function1 {
    final RewardCallback handler;
    
    BannerRewardsJsonCallback(RewardCallback handler) {
        super(1);
        this.handler = handler;
    }

    @Override
    public Object invoke(Object o) {
        handle((JSONArray) o);
        return Unit.INSTANCE;
    }
    
    public final void handle(JSONArray json) {
        Intrinsics.checkParameterIsNotNull(json, "json");
        // The flag is cleared before the handler runs, so onSuccess can request the banner
        // rewards list again straight away.
        RequestGuard.setBannerRewardsInFlight(RequestGuard.INSTANCE, false);
        handler.onRewardsLoaded(json);
    }
}
