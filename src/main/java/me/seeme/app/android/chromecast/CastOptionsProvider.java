/*
 * Gives the Cast framework its options. Sessions use the default media receiver, and the
 * framework's media controls open ExpandedControlsActivity as the expanded controller. No session
 * providers are added beyond the framework's own.
 */
package me.seeme.app.android.chromecast;

import android.content.Context;

import com.google.android.gms.cast.CastMediaControlIntent;
import com.google.android.gms.cast.framework.CastOptions;
import com.google.android.gms.cast.framework.OptionsProvider;
import com.google.android.gms.cast.framework.SessionProvider;
import com.google.android.gms.cast.framework.media.CastMediaOptions;

import java.util.List;

import me.seeme.app.android.chromecast.expanded.ExpandedControlsActivity;

/**
 * Cast setup named in the manifest meta-data: the media receiver, and ExpandedControlsActivity as
 * the expanded controller the Cast framework opens from its media controls.
 */
public class CastOptionsProvider implements OptionsProvider {
    @Override
    public CastOptions getCastOptions(Context context) {
        // The expanded controller is given as a class-name string, and getName() reads it at
        // runtime, so moving or renaming the activity keeps this value correct.
        CastMediaOptions mediaOptions = new CastMediaOptions.Builder()
                .setExpandedControllerActivityClassName(ExpandedControlsActivity.class.getName())
                .build();
        return new CastOptions.Builder()
                .setReceiverApplicationId(CastMediaControlIntent.DEFAULT_MEDIA_RECEIVER_APPLICATION_ID)
                .setCastMediaOptions(mediaOptions)
                .build();
    }

    @Override
    public List<SessionProvider> getAdditionalSessionProviders(Context context) {
        // The method returns null rather than a list, so no session providers are added beyond the
        // framework's own.
        return null;
    }
}
