package com.brarevan.sdk.android.core;

import org.json.JSONObject;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class AddPointJsonCallback extends Lambda implements Function1 {
    final ResultHandler handler;
    
    AddPointJsonCallback(ResultHandler handler) {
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
        // The flag is cleared before the handler runs, so onSuccess can start the next add-point
        // request right away.
        RequestGuard.setAddPointInFlight(RequestGuard.INSTANCE, false);
        handler.onSuccess(json);
    }
}
