package com.brarevan.sdk.android.core;

import org.json.JSONObject;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class PointsJsonCallback extends Lambda implements Function1 {
    final ResultHandler handler;
    
    PointsJsonCallback(ResultHandler handler) {
        super(1);
        this.handler = handler;
    }

    @Override
    public Object invoke(Object o) {
        handle((JSONObject) o);
        return Unit.INSTANCE;
    }
    
    public final void handle(JSONObject json) {
        Intrinsics.checkParameterIsNotNull(json, "json");
        // The flag is cleared before the handler runs, so onSuccess can start another points
        // request without it being ignored.
        RequestGuard.setPointsInFlight(RequestGuard.INSTANCE, false);
        handler.onSuccess(json);
    }
}
