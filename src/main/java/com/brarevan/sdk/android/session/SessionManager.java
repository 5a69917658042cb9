/*
 * Gives session code a narrow view of the stored tokens. It builds its own AuthPreferences from
 * the context and passes each token read, write and clear straight to it, touching only the token
 * triple.
 */
package com.brarevan.sdk.android.session;

import android.content.Context;

import com.brarevan.sdk.android.storage.AuthPreferences;
import com.brarevan.sdk.android.storage.MetaModel;

import kotlin.jvm.internal.Intrinsics;

public final class SessionManager {
    private AuthPreferences store;
    private Context context;

    public SessionManager(Context context) {
        super();
        Intrinsics.checkParameterIsNotNull(context, "context");
        this.context = context;
        this.store = new AuthPreferences(this.context);
    }

    public final MetaModel getMeta() {
        return this.store.loadMeta();
    }

    public final void saveMeta(MetaModel meta) {
        Intrinsics.checkParameterIsNotNull(meta, "meta");
        this.store.saveMeta(meta);
    }

    public final void clearMeta() {
        this.store.saveMeta((MetaModel)null);
    }

    /**
     * True only when all three token values are stored, because loadMeta yields null if any one is
     * missing.
     */
    public final boolean hasMeta() {
        MetaModel meta = this.store.loadMeta();
        return meta != null;
    }
}
