package me.seeme.app.android.history.pojo;

import org.parceler.Parcel;

/**
 * A view history entry holding one clip.
 * @see ClipData
 */
@Parcel
public class History {

    /**
     * Defaults to an empty ClipData, so getClip is non-null on a new History.
     */
    ClipData clip = new ClipData();

    public ClipData getClip() {
        return clip;
    }
}
