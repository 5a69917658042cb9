/*
 * Wraps the medium-size image entry of a campaign thumbnail, which starts as a new SizeData.
 */
package me.seeme.app.android.campaign.pojo;

import me.seeme.app.android.pojo.SizeData;

import org.parceler.Parcel;

@Parcel
public class ImageData {

    SizeData medium = new SizeData();


    public SizeData getMedium() {
        return medium;
    }
}
