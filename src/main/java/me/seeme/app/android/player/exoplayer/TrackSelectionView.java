/*
 * Builds a dialog around ExoPlayer's track list for one renderer, preloaded with the selector's
 * current disabled flag and override. The view's change listener does nothing; the selection is
 * read back from the view only when OK is pressed, and it then replaces this renderer's
 * parameters. The dialog and the view come back as a pair so the caller can show one and keep the
 * other.
 */
package me.seeme.app.android.player.exoplayer;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Pair;

import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector;

import java.util.Collections;
import java.util.List;

/**
 * The track list of one renderer (the video qualities) in a dialog: OK applies the chosen track as a
 * selection override of the track selector (or clears it for automatic), Cancel leaves it as it was.
 */
public class TrackSelectionView extends com.google.android.exoplayer2.ui.TrackSelectionView {

    public TrackSelectionView(Context context) {
        super(context);
    }

    public static Pair<AlertDialog, TrackSelectionView> createDialog(Activity activity, CharSequence title,
                                                                     final DefaultTrackSelector trackSelector,
                                                                     final int rendererIndex) {
        // Must be called once the selector has mapped tracks, since this info is used without a
        // null check.
        MappingTrackSelector.MappedTrackInfo trackInfo = trackSelector.getCurrentMappedTrackInfo();
        DefaultTrackSelector.Parameters parameters = trackSelector.getParameters();
        final TrackGroupArray trackGroups = trackInfo.getTrackGroups(rendererIndex);
        // Present only if the user picked a track before. Null means automatic selection, shown as
        // an empty override list.
        DefaultTrackSelector.SelectionOverride override = parameters.getSelectionOverride(rendererIndex, trackGroups);

        final TrackSelectionView selectionView = new TrackSelectionView(activity);
        selectionView.init(trackInfo, rendererIndex, parameters.getRendererDisabled(rendererIndex),
                override == null ? Collections.<DefaultTrackSelector.SelectionOverride>emptyList()
                        : Collections.singletonList(override),
                null, (isDisabled, overrides) -> { });

        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle(title)
                .setView(selectionView)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        // This renderer's overrides are cleared first and then at most the first
                        // one is set, so there is never more than one. An empty list returns the
                        // renderer to automatic selection.
                        DefaultTrackSelector.ParametersBuilder builder = trackSelector.buildUponParameters()
                                .setRendererDisabled(rendererIndex, selectionView.getIsDisabled())
                                .clearSelectionOverrides(rendererIndex);
                        List<DefaultTrackSelector.SelectionOverride> overrides = selectionView.getOverrides();
                        if (!overrides.isEmpty()) {
                            builder.setSelectionOverride(rendererIndex, trackGroups, overrides.get(0));
                        }
                        trackSelector.setParameters(builder);
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
        return Pair.create(dialog, selectionView);
    }
}
