package me.seeme.app.android.chromecast.dialog.chooser;

import android.content.Context;
import android.support.v7.app.MediaRouteChooserDialog;

/**
 * The device chooser shown by CastChooserDialogFragment, styled by the theme it is given.
 */
public class CastChooserDialog extends MediaRouteChooserDialog {
    public CastChooserDialog(Context context, int theme) {
        super(context, theme);
    }
}
