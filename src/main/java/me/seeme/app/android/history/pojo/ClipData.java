/*
 * Plain data for one clip carried inside a view history entry. The fields are package-private so
 * the wrapper in this package can set them directly. Their defaults keep the getters from
 * returning null on a freshly built instance.
 */
package me.seeme.app.android.history.pojo;

import me.seeme.app.android.channel.pojo.Channel;
import me.seeme.app.android.pojo.ImageData;

import org.parceler.Parcel;

@Parcel
public class ClipData {

    String id = "";

    String title = "";

    String detail = "";

    Channel channel = new Channel();

    ImageData thumbnail = new ImageData();

    String published_at = "";

    String duration = "";

    /**
     * Zero until set, and written and read as a plain int.
     */
    int viewed = 0;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getDetail() {
        return detail;
    }

    public Channel getChannel() {
        return channel;
    }

    public ImageData getThumbnail() {
        return thumbnail;
    }

    public String getPublished_at() {
        return published_at;
    }

    public String getDuration() {
        return duration;
    }

    public int getViewed() {
        return viewed;
    }
}
