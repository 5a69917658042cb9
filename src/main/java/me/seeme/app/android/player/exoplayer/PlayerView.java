/*
 * Extends ExoPlayer's view and registers itself as both the controller's visibility listener and
 * the player's event listener. Hosts are reached by unwrapping the context to its Activity. The
 * shown calls go only to PlayerActivity or MoviePlayerActivity. Touches run through a small state
 * machine. A down event records the start point, brightness and volume. The first clearly vertical
 * move fixes the gesture for that touch. Later moves set values relative to the start, and up or
 * cancel closes the panel. gesture is shared by onTouchEvent and showPanel.
 */
package me.seeme.app.android.player.exoplayer;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.media.AudioManager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.PlayerControlView;

import me.seeme.app.android.R;
import me.seeme.app.android.player.MoviePlayerActivity;
import me.seeme.app.android.player.PlayerActivity;

/**
 * ExoPlayer's PlayerView with the player screens' own controller (controller_layout_id) and gestures:
 * - the controller showing/hiding shows/hides the host's top menu (setControlsVisible / setMenuTopVisible);
 * - a vertical drag on the left half sets the screen brightness (0-255), on the right half the music
 *   volume, with the host's brightness/volume panel shown while dragging;
 * - at the end of playback the clip player shows its next-up strip and starts the autoplay countdown.
 * A plain tap toggles the controller as in ExoPlayer's view.
 */
public class PlayerView extends com.google.android.exoplayer2.ui.PlayerView
        implements PlayerControlView.VisibilityListener, Player.EventListener {

    /**
     * States of the touch: no drag chosen yet, brightness drag, volume drag.
     */
    private static final int GESTURE_NONE = 0, GESTURE_BRIGHTNESS = 1, GESTURE_VOLUME = 2;

    /**
     * A drag must pass this distance before a gesture is chosen, so small finger jitter during a
     * tap is not a drag.
     */
    private final int touchSlop;
    private Player player;
    private int gesture = GESTURE_NONE;
    /**
     * Start point of the touch, and brightness at touch-down on the 0-255 scale the hosts'
     * setBrightness receives.
     */
    private float downX, downY, startBrightness;
    private int startVolume;

    public PlayerView(Context context) {
        this(context, null);
    }

    public PlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setControllerVisibilityListener(this);
    }

    /**
     * Leaves the old player before joining the new one, so this view never listens to two players.
     * Passing null detaches it.
     */
    public void setPlayer(Player player) {
        if (this.player != null)
            this.player.removeListener(this);
        super.setPlayer(player);
        this.player = player;
        if (player != null)
            player.addListener(this);
    }

    /**
     * Shows the buffering spinner while the player is buffering with play requested.
     * @return whether it is shown
     */
    public boolean updateBufferingState() {
        // The spinner is hidden while buffering when play was not requested, such as buffering
        // during a pause.
        boolean show = player != null && player.getPlaybackState() == Player.STATE_BUFFERING
                && player.getPlayWhenReady();
        // A custom controller layout may leave out exo_buffering, so its absence is tolerated.
        View buffering = findViewById(R.id.exo_buffering);
        if (buffering != null)
            buffering.setVisibility(show ? View.VISIBLE : View.GONE);
        return show;
    }

    private Activity getActivity() {
        Context context = getContext();
        // Views can be given a ContextWrapper around the Activity, so the chain of base contexts
        // is followed until an Activity turns up. It returns null if none is found.
        while (context instanceof ContextWrapper && !(context instanceof Activity))
            context = ((ContextWrapper) context).getBaseContext();
        return (context instanceof Activity) ? (Activity) context : null;
    }

    @Override
    public void onVisibilityChange(int visibility) {
        Activity activity = getActivity();
        if (activity instanceof PlayerActivity)
            ((PlayerActivity) activity).setControlsVisible(visibility == View.VISIBLE);
        else if (activity instanceof MoviePlayerActivity)
            ((MoviePlayerActivity) activity).setMenuTopVisible(visibility == View.VISIBLE);
    }

    @Override
    public void onPlaybackStateChanged(int state) {
        Activity activity = getActivity();
        // Only the clip player reacts to the end. The movie player gets nothing here.
        if (state == Player.STATE_ENDED && activity instanceof PlayerActivity) {
            ((PlayerActivity) activity).toggleNextUpMode(true);
            ((PlayerActivity) activity).startAutoNextCountdown();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Activity activity = getActivity();
        AudioManager audio = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                gesture = GESTURE_NONE;
                // A negative window brightness means no override (follow the system). It is taken
                // as half, giving a start of 127.5.
                float brightness = (activity != null) ? activity.getWindow().getAttributes().screenBrightness : -1f;
                startBrightness = (brightness < 0 ? 0.5f : brightness) * 255f;
                startVolume = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
                // The base view still sees the down event so a tap can toggle the controller.
                // Returning true keeps the later events of this touch coming here.
                super.onTouchEvent(event);
                return true;
            case MotionEvent.ACTION_MOVE:
                // Positive when the finger moves up, so dragging up raises the value.
                float dy = downY - event.getY();
                // The gesture is chosen once per touch. The vertical distance must exceed the slop
                // and the horizontal distance. The side comes from where the finger went down, not
                // where it is now.
                if (gesture == GESTURE_NONE && Math.abs(dy) > touchSlop
                        && Math.abs(dy) > Math.abs(event.getX() - downX)) {
                    gesture = (downX < getWidth() / 2f) ? GESTURE_BRIGHTNESS : GESTURE_VOLUME;
                    showPanel(activity, true);
                }
                // Drag as a share of view height, guarded against a zero height. With height 1000
                // and a 250 px drag up, share is 0.25. Brightness then goes from 127.5 to 191.25.
                // Volume with max 15 and start 7 goes to 7 + round(3.75) = 11. Both are clamped to
                // their ranges.
                float share = dy / Math.max(getHeight(), 1);
                if (gesture == GESTURE_BRIGHTNESS) {
                    float value = Math.max(0f, Math.min(255f, startBrightness + share * 255f));
                    if (activity instanceof PlayerActivity)
                        ((PlayerActivity) activity).setBrightness(value);
                    else if (activity instanceof MoviePlayerActivity)
                        ((MoviePlayerActivity) activity).setBrightness(value);
                } else if (gesture == GESTURE_VOLUME) {
                    int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                    int value = Math.max(0, Math.min(max, startVolume + Math.round(share * max)));
                    if (activity instanceof PlayerActivity)
                        ((PlayerActivity) activity).setVolume(value);
                    else if (activity instanceof MoviePlayerActivity)
                        ((MoviePlayerActivity) activity).setVolume(value);
                }
                // Moves are never passed to the base view.
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // After a drag, the up event is consumed so the base view does not also treat the
                // release as a tap. showPanel must run before gesture is reset, since it picks the
                // panel from gesture.
                if (gesture != GESTURE_NONE) {
                    showPanel(activity, false);
                    gesture = GESTURE_NONE;
                    return true;
                }
                return super.onTouchEvent(event);
            default:
                return super.onTouchEvent(event);
        }
    }

    /**
     * Picks brightness or volume from the current gesture value. A call while gesture is NONE
     * would address the volume panel.
     */
    private void showPanel(Activity activity, boolean isShow) {
        if (activity instanceof PlayerActivity) {
            if (gesture == GESTURE_BRIGHTNESS)
                ((PlayerActivity) activity).showBrightnessPanel(isShow);
            else
                ((PlayerActivity) activity).showVolumePanel(isShow);
        } else if (activity instanceof MoviePlayerActivity) {
            if (gesture == GESTURE_BRIGHTNESS)
                ((MoviePlayerActivity) activity).showBrightness(isShow);
            else
                ((MoviePlayerActivity) activity).showVolume(isShow);
        }
    }
}
