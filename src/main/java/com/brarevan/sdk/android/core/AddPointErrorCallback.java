package com.brarevan.sdk.android.core;

import com.brarevan.sdk.android.error.ServiceErrorCode;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class AddPointErrorCallback extends Lambda implements Function1 {
    final ResultHandler handler;
    
    AddPointErrorCallback(ResultHandler handler) {
        super(1);
        this.handler = handler;
    }

    @Override
    public Object invoke(Object o) {
        handle((ServiceErrorCode) o);
        return Unit.INSTANCE;
    }
    
    public final void handle(ServiceErrorCode status) {
        Intrinsics.checkParameterIsNotNull(status, "status");
        // The flag is cleared on failure as well and before onError runs, so the handler can retry
        // adding points at once.
        RequestGuard.setAddPointInFlight(RequestGuard.INSTANCE, false);
        handler.onError(status);
    }
}
