package me.seeme.app.android.pojo;

import org.parceler.Parcel;

/**
 * Holds one SizeData, large, which starts as a fresh empty instance.
 */
@Parcel
public class PosterData {

    SizeData large = new SizeData();

    public SizeData getLarge() {
        return large;
    }

}
