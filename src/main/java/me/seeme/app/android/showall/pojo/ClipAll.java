/*
 * Holds one clip's id, title, channel detail, thumbnail image, published_at and duration strings
 * and an int viewed count. Each field starts non-null or 0 and is package-private so
 * ClipAll$$Parcelable can set it directly.
 */
package me.seeme.app.android.showall.pojo;

import me.seeme.app.android.pojo.ImageData;

import org.parceler.Parcel;

@Parcel
public class ClipAll {
    String id = "";
    String title = "";
    Channel_Detail channel = new Channel_Detail();
    ImageData thumbnail = new ImageData();
    String published_at = "";
    String duration = "";
    /**
     * Kept as an int, so it is parceled with writeInt/readInt rather than as a string.
     */
    int viewed = 0;

    public Channel_Detail getChannel() {
        return channel;
    }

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
}
