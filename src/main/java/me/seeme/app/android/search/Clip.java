/*
 * Plain data for a clip with read-only getters. Strings start as "", viewed starts at 0 and
 * thumbnail at a new ImageData, so a new Clip returns no nulls.
 */
package me.seeme.app.android.search;

import me.seeme.app.android.pojo.ImageData;

import org.parceler.Parcel;

@Parcel
public class Clip {
    public String getDuration() {
        return duration;
    }

    public String getId() {
        return id;
    }

    public String getPublished_at() {
        return published_at;
    }

    public ImageData getThumbnail() {
        return thumbnail;
    }

    public String getTitle() {
        return title;
    }

    public int getViewed() {
        return viewed;
    }

    String id = "";
    String title = "";
    ImageData thumbnail = new ImageData();
    String published_at = "";
    String duration = "";
    int viewed = 0;
}
