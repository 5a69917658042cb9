/*
 * Holds one subscribed clip (ids, texts, channel, thumbnail, view count, preview URL) as a
 * Parceler bean, with read-only getters.
 */
package me.seeme.app.android.subscribe;

import me.seeme.app.android.pojo.ImageData;
import me.seeme.app.android.subscribe.pojo.Channel;

import org.parceler.Parcel;

@Parcel
public class ClipSubscribe {
    /**
     * Fields are package-private so the generated wrapper in this package can read and assign them
     * directly. They start as empty strings, new objects and 0, so a freshly constructed instance
     * returns no nulls from its getters.
     */
    String id = "", title = "";
    Channel channel = new Channel();
    ImageData thumbnail = new ImageData();
    String published_at = "", duration = "";
    int viewed = 0;
    String preview_url = "";

    public Channel getChannel() {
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

    /**
     * Returns preview_url; ExoPlayerRecyclerView treats null or "" as "no preview" and shows the
     * thumbnail only.
     */
    public String getVideoPreview() {
        return preview_url;
    }

    public int getViewed() {
        return viewed;
    }

}
