/*
 * Holds one entry of the clip feed, with its id, title, thumbnail images, publish time, duration
 * text, preview video URL and view count, all exposed through getters only. The @Parcel annotation
 * lets the Parceler wrapper read and set the package-private fields directly.
 */
package me.seeme.app.android.hot;

import me.seeme.app.android.pojo.ImageData;

import org.parceler.Parcel;

@Parcel
public class ClipHot {
    /**
     * Defaults are empty strings, an empty ImageData and zero, so a field absent from parsed input
     * is never null unless the parser sets it so.
     */
    String id = "";
    String title = "";
    ImageData thumbnail = new ImageData();
    String published_at = "";
    String duration = "";
    String preview_url = "";
    int viewed = 0;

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

    public String getVideoPreview() {
        return preview_url;
    }

    public int getViewed() {
        return viewed;
    }
}
