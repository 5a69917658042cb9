// Stand-in for the support mediarouter-v7 MediaRouteControllerDialog: shows the connected device,
// the media control view (the subclass's, else the playing title, whose tap opens the expanded
// controller activity of the Cast options, as the media session's activity does), and a
// "Stop casting" button that ends the Cast session.
package android.support.v7.app;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.media.CastMediaOptions;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;

public class MediaRouteControllerDialog extends AlertDialog {
    private View mediaControlView;

    public MediaRouteControllerDialog(Context context) {
        this(context, 0);
    }

    public MediaRouteControllerDialog(Context context, int theme) {
        super(context, theme);
    }

    public View onCreateMediaControlView(Bundle savedInstanceState) {
        return null;
    }

    public View getMediaControlView() {
        return mediaControlView;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        final CastContext castContext = CastContext.getSharedInstance(getContext());
        CastSession session = castContext.getSessionManager().getCurrentCastSession();
        // The title is the Cast device's friendly name, or empty without a session. The library's
        // dialog shows the selected MediaRouter route's name.
        setTitle(session == null ? "" : session.getCastDevice().getFriendlyName());
        mediaControlView = onCreateMediaControlView(savedInstanceState);
        if (mediaControlView == null) {
            mediaControlView = createDefaultControlView(castContext, session);
        }
        setView(mediaControlView);
        setButton(BUTTON_POSITIVE, "Stop casting", new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Ends the Cast session directly, with stop-casting set to true. The library's
                // button unselects the route through MediaRouter instead.
                castContext.getSessionManager().endCurrentSession(true);
            }
        });
        super.onCreate(savedInstanceState);
    }

    private View createDefaultControlView(final CastContext castContext, CastSession session) {
        TextView title = new TextView(getContext());
        int pad = (int) (24 * getContext().getResources().getDisplayMetrics().density);
        title.setPadding(pad, pad / 2, pad, pad / 2);
        RemoteMediaClient client = session == null ? null : session.getRemoteMediaClient();
        MediaInfo info = client == null ? null : client.getMediaInfo();
        title.setText(info == null || info.getMetadata() == null ? "No media selected"
                : info.getMetadata().getString(MediaMetadata.KEY_TITLE));
        title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CastMediaOptions options = castContext.getCastOptions().getCastMediaOptions();
                if (options != null && options.getExpandedControllerActivityClassName() != null) {
                    Intent intent = new Intent().setClassName(getContext(), options.getExpandedControllerActivityClassName());
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getContext().startActivity(intent);
                    dismiss();
                }
            }
        });
        return title;
    }
}
