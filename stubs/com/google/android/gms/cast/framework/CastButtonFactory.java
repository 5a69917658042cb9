// Stand-in for the Cast framework's CastButtonFactory. It prepares the CastContext and never
// throws (the app calls it outside try blocks).
package com.google.android.gms.cast.framework;

import android.content.Context;
import android.support.v7.app.MediaRouteButton;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;

public final class CastButtonFactory {
    private CastButtonFactory() {
    }

    public static void setUpMediaRouteButton(Context context, MediaRouteButton mediaRouteButton) {
        prepare(context);
    }

    /** Returns the menu item (whose action view is the MediaRouteButton), or null if absent. */
    public static MenuItem setUpMediaRouteButton(Context context, Menu menu, int menuResourceId) {
        prepare(context);
        return menu == null ? null : menu.findItem(menuResourceId);
    }

    private static void prepare(Context context) {
        try {
            CastContext.getSharedInstance(context);
        } catch (RuntimeException e) {
            Log.w("CastButtonFactory", "Cast is not set up: " + e);
        }
    }
}
