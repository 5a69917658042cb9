/*
 * Holds a clip's strings, two int values, and a Channel, ImageData thumbnail and Stream. The
 * nested objects start as fresh instances, so a newly constructed Clip has no null fields. The
 * parcel wrapper reads and writes the package-visible fields directly. The getters return the live
 * nested objects, so changes made through them change this Clip.
 */
package me.seeme.app.android.player.pojo;

import me.seeme.app.android.pojo.ImageData;

import org.parceler.Parcel;

@Parcel
public class Clip {
    String id = "";
    String title = "";
    String detail = "";
    Channel channel = new Channel();
    ImageData thumbnail = new ImageData();
    String published_at = "";
    String duration = "";
    int viewed = 0;
    int adult = 0;
    String screenshot_vtt_url = "";
    Stream streams = new Stream();

    public int getAdult() {
        return adult;
    }

    public Channel getChannel() {
        return channel;
    }

    public String getDetail() {
        return detail;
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

    public String getScreenshot_vtt_url() {
        return screenshot_vtt_url;
    }

    public Stream getStreams() {
        return streams;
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
