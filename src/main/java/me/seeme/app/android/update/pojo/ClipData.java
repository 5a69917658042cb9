/*
 * Holds one clip's details for Parceler to wrap in a generated Parcelable. Its fields start as
 * empty strings, zero or fresh objects, so the getters return non-null values unless something
 * later assigns null.
 */
package me.seeme.app.android.update.pojo;

import me.seeme.app.android.pojo.ImageData;
import me.seeme.app.android.update.Channel;

import org.parceler.Parcel;

@Parcel
public class ClipData {

    String id = "";
    String title = "";
    ImageData thumbnail = new ImageData();
    String published_at = "";
    String  duration = "";
    int viewed = 0;
    String day = "";

    Channel channel = new Channel();
    String preview_url = "";

    /**
     * Only day has a setter, and it has no getter, so it is read only through package access or by
     * Parceler.
     */
    public void setDay(String day) {
        this.day = day;
    }

    public Channel getChannel() {
        return channel;
    }

    public String getDuration() {
        return duration;
    }

    public String getId() {
        return id;
    }

    public String getPreview_url() {
        return preview_url;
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
