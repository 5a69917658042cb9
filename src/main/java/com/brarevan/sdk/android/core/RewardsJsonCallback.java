package com.brarevan.sdk.android.core;

import com.brarevan.sdk.android.reward.RewardCallback;

import org.json.JSONArray;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class RewardsJsonCallback extends Lambda implements Function1 {
    final RewardCallback handler;
    
    RewardsJsonCallback(RewardCallback handler) {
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
        // The flag is cleared before the handler runs, so onSuccess can immediately start another
        // rewards request without it being dropped.
        RequestGuard.setRewardsInFlight(RequestGuard.INSTANCE, false);
        handler.onRewardsLoaded(json);
    }
}
