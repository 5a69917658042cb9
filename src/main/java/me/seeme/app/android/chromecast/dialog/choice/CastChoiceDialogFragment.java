/*
 * Offers play now, add to queue or play all for one MediaInfo. showChoice stores the media, the
 * start offset and an optional playlist, then shows the dialog unless it is already showing. Each
 * button acts through handleChoice or CastUtils.addPlaylist and then dismisses the dialog.
 * handleChoice picks the action from the QueueDataProvider state. While resumed, the fragment
 * observes CastSessionProvider and dismisses itself when the session it tracked ends.
 */
package me.seeme.app.android.chromecast.dialog.choice;

import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.framework.CastSession;

import me.seeme.app.android.R;
import me.seeme.app.android.chromecast.CastSessionProvider;
import me.seeme.app.android.chromecast.CastUtils;
import me.seeme.app.android.chromecast.expanded.queue.QueueDataProvider;
import me.seeme.app.android.controller.AppLogger;

public class CastChoiceDialogFragment extends DialogFragment {

    private Context context;

    private LinearLayout playNowButton;
    private LinearLayout addToQueueButton;
    private LinearLayout playAllButton;

    private CastSession castSession;
    /**
     * One observer per fragment: added in onResume, removed in onPause and again in onDestroy.
     */
    private CastSessionProvider.SessionObserver sessionCallback = new CastSessionCallback();

    /**
     * Stops showChoice from calling show again while the dialog is up; onDismiss resets it to
     * false.
     */
    private boolean shown;
    private boolean hasPlaylist;

    private MediaInfo mediaInfo;
    private MediaInfo[] mediaItems;

    /**
     * Used only when the queue is empty and playMedia is called; every other path in handleChoice
     * ignores it.
     */
    private long startPosition;

    public CastChoiceDialogFragment() {
        this.shown = false;
        this.hasPlaylist = false;
        this.startPosition = 0;
    }


    private void setupClickListeners() {
        playNowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CastChoiceDialogFragment.this.handleChoice(getActivity(), v.getId(), mediaInfo, true);
                getDialog().dismiss();
            }
        });

        addToQueueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CastChoiceDialogFragment.this.handleChoice(getActivity(), v.getId(), mediaInfo, false);
                getDialog().dismiss();
            }
        });

        playAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String playlistEmpty = "Playlist is empty.";

                // The literal message stays when there is no playlist. Otherwise the playlist and
                // the chosen media go to addPlaylist and the success string replaces it.
                if (mediaItems != null && mediaItems.length > 0) {
                    CastUtils.addPlaylist(getActivity(), mediaItems, mediaInfo);
                    playlistEmpty = getActivity().getResources().getString(R.string.queue_playlist_add_success);
                }

                Toast.makeText(getActivity(), playlistEmpty, Toast.LENGTH_SHORT).show();
                getDialog().dismiss();
            }
        });
    }


    /**
     * Case 1: the queue is idle and holds items, so both buttons call playWithQueue and no toast
     * appears. Case 2: the queue is empty, so playMedia runs with startPosition; play now returns
     * quietly and add to queue shows the success toast. Case 3: the queue is busy; play now calls
     * playOrInsert with no toast, add to queue calls appendClip and then toasts, and any other id
     * does nothing. For example, with 3 items playing, add to queue appends and toasts.
     */
    private void handleChoice(Context context, int id, MediaInfo media, boolean justPlay) {
        int toastString;
        QueueDataProvider queueProvider = QueueDataProvider.getInstance(context);

        if (queueProvider.isIdle() && queueProvider.getSize() > 0) {
            CastUtils.playWithQueue(context, media);
        } else {

            if (queueProvider.getSize() == 0) {
                CastUtils.playMedia(context, media, startPosition, justPlay);
                if (justPlay)
                    return;
            } else {
                if (id == R.id.view_play_now) {
                    CastUtils.playOrInsert(context, media);
                    return;

                } else if (id == R.id.view_add_to_queue) {
                    CastUtils.appendClip(context, media);
                } else {
                    return;
                }
            }

            toastString = R.string.queue_item_add_success;
            Toast.makeText(context, context.getResources().getString(toastString), Toast.LENGTH_SHORT).show();
        }
    }

    private void initViews(View layout) {
        this.playNowButton = (LinearLayout) layout.findViewById(R.id.view_play_now);
        this.addToQueueButton = (LinearLayout) layout.findViewById(R.id.view_add_to_queue);
        this.playAllButton = (LinearLayout) layout.findViewById(R.id.view_play_all);

        // hasPlaylist is read when the view is built, so showChoice must set it before the
        // dialog's view is created.
        this.playAllButton.setVisibility(this.hasPlaylist ? View.VISIBLE : View.GONE);
    }


    //
    //  Public Interface
    //

    public void showChoice(FragmentManager fragmentManager, String tag, MediaInfo mediaInfo, long startPosition, MediaInfo[] mediaItems) {

        // A null mediaInfo is ignored completely: no fields change and nothing is shown.
        if (mediaInfo != null) {
            this.mediaInfo = mediaInfo;
            this.startPosition = startPosition;
            this.mediaItems = mediaItems;
            this.hasPlaylist = mediaItems != null && mediaItems.length > 0;

            if (!this.shown) {
                show(fragmentManager, tag);
                this.shown = true;
            }
        }
    }


    //
    //  Lifecycle
    //

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Kept for the CastSessionProvider lookups in onResume, onPause and onDestroy.
        this.context = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.dialog_media_route_choice_play, container, false);
        initViews(layout);
        setupClickListeners();
        return layout;
    }

    @Override
    public void onDestroy() {
        CastSessionProvider sessionProvider = CastSessionProvider.getInstance(this.context);
        sessionProvider.removeObserver(this.sessionCallback);
        super.onDestroy();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        this.shown = false;
    }

    @Override
    public void onPause() {
        try {
            CastSessionProvider sessionProvider = CastSessionProvider.getInstance(this.context);
            sessionProvider.removeObserver(this.sessionCallback);
        } catch (Exception e) {
            AppLogger.error("CastChoice Exception " + e.toString());
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        CastSessionProvider sessionProvider = CastSessionProvider.getInstance(this.context);
        sessionProvider.addObserver(this.sessionCallback);
    }


    //
    // Cast Session Callback
    //
    private class CastSessionCallback implements CastSessionProvider.SessionObserver {
        /**
         * Only onStarted, onResumed and onEnded act; the other callbacks are empty.
         */
        @Override
        public void onStarting(CastSession session) {}

        @Override
        public void onStarted(CastSession session, String sessionId) {
            castSession = session;
        }

        @Override
        public void onStartFailed(CastSession session, int error) {}

        @Override
        public void onEnding(CastSession session) {}

        @Override
        public void onEnded(CastSession session, int error) {
            // Compares by identity with the session captured in onStarted or onResumed, so an
            // unrelated session ending leaves the dialog open.
            if (session == castSession) {
                castSession = null;
                getDialog().dismiss();  // dismiss self as cast session ended
            }
        }

        @Override
        public void onResuming(CastSession session, String sessionId) {}

        @Override
        public void onResumed(CastSession session, boolean wasSuspended) {
            castSession = session;
        }

        @Override
        public void onResumeFailed(CastSession session, int error) {}

        @Override
        public void onSuspended(CastSession session, int reason) {}
    }
}
