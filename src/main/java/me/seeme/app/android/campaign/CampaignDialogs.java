/*
 * Shows a one-button alert after a campaign join request. The three public methods only choose the
 * message, and all of them pass it to show. show builds the dialog with the shared theme, icon,
 * app-name title and an OK button that dismisses it.
 */
package me.seeme.app.android.campaign;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import me.seeme.app.android.R;

/**
 * The dialogs DetailCampaignsActivity shows after a join request: joined, the server's message,
 * or a failed request. Same look as the activity's confirm dialog.
 */
public class CampaignDialogs {

    public static void showJoinSuccess(Context context, String title) {
        // getString with an argument formats campaign_join_success, and title fills its
        // placeholder.
        show(context, context.getResources().getString(R.string.campaign_join_success, title));
    }

    public static void showJoinMessage(Context context, String msg) {
        show(context, msg);
    }

    public static void showJoinError(Context context) {
        show(context, context.getResources().getString(R.string.campaign_join_failed));
    }

    private static void show(Context context, String message) {
        // show() is called right away, so callers never get the dialog back and cannot dismiss it
        // themselves.
        new AlertDialog.Builder(context, R.style.CustomDialogTheme)
                .setIcon(R.drawable.seeme_logo_actionbar)
                .setTitle(context.getResources().getString(R.string.app_name))
                .setMessage(message)
                .setNegativeButton(context.getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                    }
                })
                .show();
    }
}
