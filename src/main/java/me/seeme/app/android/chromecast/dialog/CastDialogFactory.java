/*
 * Plugs the app's own dialog fragments into a MediaRouteButton. CastCoverFragment installs this
 * factory on its route button, so the route chooser and controller dialogs it opens come from this
 * package.
 */
package me.seeme.app.android.chromecast.dialog;

import android.support.v7.app.MediaRouteChooserDialogFragment;
import android.support.v7.app.MediaRouteControllerDialogFragment;
import android.support.v7.app.MediaRouteDialogFactory;

import me.seeme.app.android.chromecast.dialog.chooser.CastChooserDialogFragment;
import me.seeme.app.android.chromecast.dialog.controller.CastControllerDialogFragment;

public class CastDialogFactory extends MediaRouteDialogFactory {
    @Override
    public MediaRouteChooserDialogFragment onCreateChooserDialogFragment() {
        return new CastChooserDialogFragment();
    }

    @Override
    public MediaRouteControllerDialogFragment onCreateControllerDialogFragment() {
        return new CastControllerDialogFragment();
    }
}
