/*
 * Shows a text message in an AlertDialog styled with the SDK's dialog theme, with the SDK icon and
 * name as the title and one negative button that dismisses it.
 */
package com.brarevan.sdk.android.reward;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.brarevan.sdk.android.ResourceIds;

public class MessageDialog {

    /**
     * There is no positive button, so the cancel label is the only action the user sees.
     */
    public static void showMessage(Context context, String mess) {
        new AlertDialog.Builder(context, ResourceIds.Style.CustomDialogTheme)
                .setIcon(ResourceIds.DrawableRes.mono_logo)
                .setTitle(context.getResources().getString(ResourceIds.StringRes.sdk_name))
                .setMessage(mess)
                .setNegativeButton(context.getResources().getString(ResourceIds.StringRes.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();
    }
}
