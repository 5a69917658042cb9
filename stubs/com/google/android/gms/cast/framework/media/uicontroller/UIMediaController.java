// Stand-in for the Cast framework's UIMediaController: binds views to the current session's
// RemoteMediaClient (play/pause toggle, previous/next, position and duration texts, seek bar),
// refreshes them on every status update, and sends the user's taps and seeks to the device.
package com.google.android.gms.cast.framework.media.uicontroller;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.gms.cast.MediaQueueItem;
import com.google.android.gms.cast.MediaStatus;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.SessionManagerListener;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;

import java.util.ArrayList;
import java.util.List;

public class UIMediaController {

    private interface Binding {
        void update(RemoteMediaClient client);
    }

    private final List<Binding> bindings = new ArrayList<>();
    private final CastContext castContext;
    private final SessionListener sessionListener = new SessionListener();
    /**
     * onAdBreakStatusUpdated is not overridden, so the post listener never gets that event here,
     * while the real controller passes it on.
     */
    private final RemoteMediaClient.Callback callback = new RemoteMediaClient.Callback() {
        @Override
        public void onStatusUpdated() {
            refresh();
            if (postListener != null) postListener.onStatusUpdated();
        }

        @Override
        public void onMetadataUpdated() {
            refresh();
            if (postListener != null) postListener.onMetadataUpdated();
        }

        @Override
        public void onQueueStatusUpdated() {
            refresh();
            if (postListener != null) postListener.onQueueStatusUpdated();
        }

        @Override
        public void onPreloadStatusUpdated() {
            if (postListener != null) postListener.onPreloadStatusUpdated();
        }

        @Override
        public void onSendingRemoteMediaRequest() {
            if (postListener != null) postListener.onSendingRemoteMediaRequest();
        }
    };
    private RemoteMediaClient client;
    private RemoteMediaClient.Listener postListener;

    public UIMediaController(Activity activity) {
        CastContext context = null;
        try {
            context = CastContext.getSharedInstance(activity);
            context.getSessionManager().addSessionManagerListener(sessionListener, CastSession.class);
            attach(context.getSessionManager().getCurrentCastSession());
        } catch (RuntimeException e) {
            context = null;
        }
        castContext = context;
    }

    public void setPostRemoteMediaClientListener(RemoteMediaClient.Listener listener) {
        this.postListener = listener;
    }

    /**
     * The stub never shows stopDrawable, while the real controller shows it in place of the pause
     * image for a live stream that is playing.
     */
    public void bindImageViewToPlayPauseToggle(final ImageView view, final Drawable playDrawable, final Drawable pauseDrawable,
                                               final Drawable stopDrawable, final View loadingIndicator, final boolean hideViewWhileLoading) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (client != null) {
                    client.togglePlayback();
                }
            }
        });
        add(new Binding() {
            @Override
            public void update(RemoteMediaClient c) {
                boolean loading = c != null && c.isBuffering();
                if (loadingIndicator != null) {
                    loadingIndicator.setVisibility(loading ? View.VISIBLE : View.GONE);
                }
                view.setVisibility(loading && hideViewWhileLoading ? View.INVISIBLE : View.VISIBLE);
                view.setEnabled(c != null && c.hasMediaSession());
                view.setImageDrawable(c != null && c.isPlaying() ? pauseDrawable : playDrawable);
            }
        });
    }

    public void bindViewToSkipPrev(View view, int invisibleState) {
        bindSkip(view, invisibleState, false);
    }

    public void bindViewToSkipNext(View view, int invisibleState) {
        bindSkip(view, invisibleState, true);
    }

    private void bindSkip(final View view, final int invisibleState, final boolean next) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (client != null) {
                    if (next) client.queueNext(null);
                    else client.queuePrev(null);
                }
            }
        });
        add(new Binding() {
            @Override
            public void update(RemoteMediaClient c) {
                boolean possible = false;
                MediaStatus status = c == null ? null : c.getMediaStatus();
                if (status != null) {
                    List<MediaQueueItem> items = status.getQueueItems();
                    int index = items.indexOf(status.getQueueItemById(status.getCurrentItemId()));
                    possible = index >= 0 && (next ? index + 1 < items.size() : index > 0);
                }
                // invisibleState VISIBLE (0) means: keep the view, disabled.
                view.setVisibility(possible || invisibleState == View.VISIBLE ? View.VISIBLE : invisibleState);
                view.setEnabled(possible);
            }
        });
    }

    public void bindTextViewToStreamPosition(final TextView view, boolean showLiveStreamPosition) {
        add(new Binding() {
            @Override
            public void update(RemoteMediaClient c) {
                view.setText(DateUtils.formatElapsedTime((c == null ? 0 : c.getApproximateStreamPosition()) / 1000));
            }
        });
    }

    public void bindTextViewToStreamDuration(final TextView view) {
        add(new Binding() {
            @Override
            public void update(RemoteMediaClient c) {
                view.setText(DateUtils.formatElapsedTime((c == null ? 0 : c.getStreamDuration()) / 1000));
            }
        });
    }

    public void bindSeekBar(final SeekBar seekBar) {
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
                if (client != null) {
                    client.seek(bar.getProgress(), com.google.android.gms.cast.MediaSeekOptions.RESUME_STATE_UNCHANGED);
                }
            }
        });
        // The stub refreshes the bar only on status updates, even while the user drags it, while
        // the real controller updates it on a timer during playback and leaves it alone while it
        // is being dragged.
        add(new Binding() {
            @Override
            public void update(RemoteMediaClient c) {
                seekBar.setMax((int) (c == null ? 0 : c.getStreamDuration()));
                seekBar.setProgress((int) (c == null ? 0 : c.getApproximateStreamPosition()));
            }
        });
    }

    public void dispose() {
        attach(null);
        bindings.clear();
        if (castContext != null) {
            castContext.getSessionManager().removeSessionManagerListener(sessionListener, CastSession.class);
        }
    }

    private void add(Binding binding) {
        bindings.add(binding);
        binding.update(client);
    }

    private void refresh() {
        for (Binding binding : bindings) {
            binding.update(client);
        }
    }

    private void attach(CastSession session) {
        if (client != null) {
            client.unregisterCallback(callback);
        }
        client = session == null ? null : session.getRemoteMediaClient();
        if (client != null) {
            client.registerCallback(callback);
        }
        refresh();
    }

    private class SessionListener implements SessionManagerListener<CastSession> {
        public void onSessionStarting(CastSession session) { }
        public void onSessionStarted(CastSession session, String sessionId) { attach(session); }
        public void onSessionStartFailed(CastSession session, int error) { }
        public void onSessionEnding(CastSession session) { attach(null); }
        public void onSessionEnded(CastSession session, int error) { attach(null); }
        public void onSessionResuming(CastSession session, String sessionId) { }
        public void onSessionResumed(CastSession session, boolean wasSuspended) { attach(session); }
        public void onSessionResumeFailed(CastSession session, int error) { }
        public void onSessionSuspended(CastSession session, int reason) { }
    }
}
