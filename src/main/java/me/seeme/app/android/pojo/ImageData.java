package me.seeme.app.android.pojo;

import org.parceler.Parcel;

/**
 * Holds one SizeData, small, which starts as an empty instance and can be replaced through
 * setSmall.
 */
@Parcel
public class ImageData {

    SizeData small = new SizeData();

    public ImageData(){

    }

    public SizeData getSmall() {
        return small;
    }

    public void setSmall(SizeData small) {
        this.small = small;
    }

}
