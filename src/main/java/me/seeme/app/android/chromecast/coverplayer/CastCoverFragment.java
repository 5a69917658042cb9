/*
 * Shows a cover over the player while media is casting. Callers pass a MediaInfo to showCast,
 * which takes the first artwork URL, makes the root view and labels visible, and fills in the
 * device name and the sized image. Taps on the root view and the back button go to the host's
 * CastCoverListener, and a root tap also hides the cover when no cast session is connected. A
 * CastStateListener created in onAttach toggles the route button; it is added in onResume and
 * removed in onPause, onDetach and onDestroy. Every use of castContext sits in a try block because
 * getSharedInstance may have failed and left it null.
 */
package me.seeme.app.android.chromecast.coverplayer;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.MediaRouteButton;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.cast.CastDevice;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.framework.CastButtonFactory;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.CastState;
import com.google.android.gms.cast.framework.CastStateListener;
import com.google.android.gms.common.images.WebImage;

import java.util.List;

import me.seeme.app.android.R;
import me.seeme.app.android.chromecast.dialog.CastDialogFactory;
import me.seeme.app.android.controller.AppLogger;
import me.seeme.app.android.network.ImageLoader;

public class CastCoverFragment extends Fragment {

    /**
     * The host Context must implement this interface, or onAttach throws a RuntimeException.
     */
    public interface CastCoverListener {
        void onCoverClicked();
        void onBackClicked();
    }

    /**
     * Set to the host in onAttach and cleared in onDetach and onDestroy, so the click handlers
     * check it for null before calling it.
     */
    private CastCoverListener listener;

    private View rootView;

    private ImageView playButton;
    private ImageView coverImage;

    private TextView deviceNameText;
    private TextView castingText;

    private CastContext castContext;
    private MediaRouteButton routeButton;
    private CastStateListener stateListener;
    private ImageView backButton;

    /**
     * Holds the first image URL of the last MediaInfo passed to showCast, and is reset to null in
     * onAttach. A later MediaInfo with no images keeps the previous URL.
     */
    private String coverUrl;

    private void bindViews(View view) {

        this.backButton = (ImageView) view.findViewById(R.id.cast_cover_back);
        this.coverImage = (ImageView) view.findViewById(R.id.imv_cast_cover);
        this.playButton = (ImageView) view.findViewById(R.id.cast_cover_play);
        this.deviceNameText = (TextView) view.findViewById(R.id.tv_cast_cover_device);
        this.castingText = (TextView) view.findViewById(R.id.tv_cast_cover_casting);
        this.routeButton = (MediaRouteButton) view.findViewById(R.id.cast_cover_media_route_button);

        // If the dialog factory or the Cast button setup throws, the error is only logged and the
        // view still binds; the button then lacks the app's dialogs.
        try {
            this.routeButton.setDialogFactory(new CastDialogFactory());
            CastButtonFactory.setUpMediaRouteButton(getContext(), this.routeButton);
        } catch (Exception e) {
            Log.e("--CastCoverFragment--", "Exception " + e.toString());
        }
    }

    private void setupClickListeners() {

        this.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleCoverClick();
                // The listener is always told about the tap first; the cover is hidden only when
                // isCastConnected returns false, so while casting it stays up.
                if (!CastCoverFragment.this.isCastConnected()) {
                    // no connected cast session: hide the cover
                    hideCover();
                }
            }
        });

        this.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleBackClick();
            }
        });
    }


    private void updateCastInfo() {

        // The device name is written only when a session, its device and a non-empty friendly name
        // all exist; otherwise the text keeps its previous value.
        try {
            CastSession session = this.castContext.getSessionManager().getCurrentCastSession();
            if (session != null) {
                CastDevice castDevice = session.getCastDevice();
                if (castDevice != null) {
                    String deviceName = castDevice.getFriendlyName();
                    if (!deviceName.isEmpty())
                        deviceNameText.setText(deviceName);
                }
            }
        } catch (Exception e) {
            AppLogger.error("CastCover Exception " + e.toString());
        }

        if (this.coverUrl != null) {
            // The load is posted to the view's queue, so the measured width and height used for
            // sizing are read when the runnable runs rather than at call time.
            this.coverImage.post(new Runnable() {
                @Override
                public void run() {
                    ImageLoader loader = new ImageLoader(getContext());
                    loader.loadImageSized(coverUrl, coverImage, coverImage.getMeasuredWidth(), coverImage.getMeasuredHeight());
                }
            });
        }
    }

    /**
     * Returns false when castContext is null (the exception is caught), when there is no current
     * session, or when the session is not connected.
     */
    private boolean isCastConnected() {
        CastSession session = null;

        try {
            session = this.castContext.getSessionManager().getCurrentCastSession();
        } catch (Exception e) {
            Log.e("--CastCoverFragment--", "Exception " + e.toString());
        }

        return session != null && session.isConnected();
    }


    private void handleCoverClick() {
        if(this.listener != null)
            this.listener.onCoverClicked();
    }

    private void handleBackClick() {
        if(this.listener != null)
            this.listener.onBackClicked();
    }

    private void createStateListener() {
        this.stateListener = new CastStateListener() {
            @Override
            public void onCastStateChanged(int state) {
                // With no devices the button becomes INVISIBLE, not GONE, so it keeps its space in
                // the layout.
                routeButton.setVisibility(state == CastState.NO_DEVICES_AVAILABLE ? View.INVISIBLE : View.VISIBLE);
            }
        };
    }


    //
    //  Public Interface
    //

    public void hideCover() {
        // Hiding the labels here means showCast has to turn them back on through showCastLabels.
        this.rootView.setVisibility(View.GONE);
        this.deviceNameText.setVisibility(View.GONE);
        this.castingText.setVisibility(View.GONE);
    }

    /**
     * The cover URL must be chosen before updateCastInfo, which loads it. A null mediaInfo still
     * shows the cover, with whatever URL was stored before.
     */
    public void showCast(MediaInfo mediaInfo) {

        if (mediaInfo != null) {
            List<WebImage> mediaImages = mediaInfo.getMetadata().getImages();
            if (mediaImages.size() > 0) {
                this.coverUrl = mediaImages.get(0).getUrl().toString();
            }
        }

        this.rootView.setVisibility(View.VISIBLE);

        showCastLabels();
        showPlayButton();
        updateCastInfo();
    }

    public void hideCastLabels() {
        this.deviceNameText.setVisibility(View.GONE);
        this.castingText.setVisibility(View.GONE);
    }

    public void showCastLabels() {
        this.deviceNameText.setVisibility(View.VISIBLE);
        this.castingText.setVisibility(View.VISIBLE);
    }

    public void showPlayButton() {
        this.playButton.setVisibility(View.VISIBLE);
    }

    public void hidePlayButton() {
        this.playButton.setVisibility(View.GONE);
    }

    //
    // Lifecycle
    //

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        if (context instanceof CastCoverListener) {
            this.listener = (CastCoverListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement OnFragmentInteractionListener");
        }

        try {
            this.castContext = CastContext.getSharedInstance(context);
        } catch (Exception e) {
            AppLogger.error("mCastContext Exception " + e.toString());
        }

        createStateListener();

        // Clearing the URL means a re-attached fragment loads no artwork until showCast supplies
        // new media.
        this.coverUrl = null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        this.rootView = inflater.inflate(R.layout.fragment_cast_cover, container, false);

        bindViews(this.rootView);
        setupClickListeners();

        return this.rootView;
    }

    @Override
    public void onDestroy(){
        this.listener = null;
        try {
            // This removal repeats the ones in onPause and onDetach, so the listener is
            // unregistered on each teardown path.
            this.castContext.removeCastStateListener(this.stateListener);
        } catch (Exception e) {
            AppLogger.error("CastCover Exception " + e.toString());
        }
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        this.listener = null;
        try {
            this.castContext.removeCastStateListener(this.stateListener);
        } catch (Exception e) {
            AppLogger.error("CastCover Exception " + e.toString());
        }
    }

    @Override
    public void onPause() {
        // Paired with the add in onResume, so state changes reach the route button only while the
        // fragment is resumed.
        try {
            this.castContext.removeCastStateListener(this.stateListener);
        } catch (Exception e) {
            AppLogger.error("CastCover Exception " + e.toString());
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            this.castContext.addCastStateListener(this.stateListener);
        } catch (Exception e) {
            AppLogger.error("CastCover Exception " + e.toString());
        }
    }

}
