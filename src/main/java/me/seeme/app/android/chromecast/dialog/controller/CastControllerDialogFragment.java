/*
 * Makes the route controller a CastControllerDialog styled with CastControllerDialogTheme;
 * CastDialogFactory returns this fragment as its controller.
 */
package me.seeme.app.android.chromecast.dialog.controller;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.MediaRouteControllerDialog;
import android.support.v7.app.MediaRouteControllerDialogFragment;

import me.seeme.app.android.R;

public class CastControllerDialogFragment extends MediaRouteControllerDialogFragment {
    @Override
    public MediaRouteControllerDialog onCreateControllerDialog(Context context, Bundle savedInstanceState) {
        return new CastControllerDialog(context, R.style.CastControllerDialogTheme);
    }
}
