/*
 * Controls the media area of the route controller dialog. When QueueDataProvider holds items, the
 * library's own control view is used; otherwise a custom layout whose title shows the idle string
 * is used. The queue size is read each time the view is created.
 */
package me.seeme.app.android.chromecast.dialog.controller;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.MediaRouteControllerDialog;
import android.view.View;
import android.widget.TextView;

import me.seeme.app.android.R;
import me.seeme.app.android.chromecast.expanded.queue.QueueDataProvider;

public class CastControllerDialog extends MediaRouteControllerDialog {
    private QueueDataProvider queueProvider;


    CastControllerDialog(Context context, int theme) {
        super(context, theme);

        this.queueProvider = QueueDataProvider.getInstance(context);
    }

    @Override
    public View onCreateMediaControlView(Bundle savedInstanceState) {
        View v = getLayoutInflater().inflate(R.layout.media_route_controller_dialog, null);
        TextView title = (TextView) v.findViewById(R.id.title);
        title.setText(getContext().getString(R.string.media_route_controller_dialog_idle));

        // With 0 items the idle layout is returned; with 1 or more, the inflated layout is
        // discarded in favour of the default view.
        if(queueProvider.getSize() > 0) {
            return super.onCreateMediaControlView(savedInstanceState);
        }

        return v;
    }
}
