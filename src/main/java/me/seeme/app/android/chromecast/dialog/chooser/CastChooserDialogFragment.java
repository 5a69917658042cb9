/*
 * Makes the route chooser a CastChooserDialog styled with CastChooserDialogTheme;
 * CastDialogFactory returns this fragment as its chooser.
 */
package me.seeme.app.android.chromecast.dialog.chooser;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.MediaRouteChooserDialog;
import android.support.v7.app.MediaRouteChooserDialogFragment;

import me.seeme.app.android.R;

public class CastChooserDialogFragment extends MediaRouteChooserDialogFragment {
    @Override
    public MediaRouteChooserDialog onCreateChooserDialog(Context context, Bundle savedInstanceState) {
        return new CastChooserDialog(context, R.style.CastChooserDialogTheme);
    }
}
