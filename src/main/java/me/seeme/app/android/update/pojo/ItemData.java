/*
 * Carries one list item's values for Parceler, holding channel-like fields (slug, logo,
 * subscribed), clip-like fields (duration, viewed, preview_url) and nested clip, clips and
 * channels in one flat class. It only stores and returns values and checks nothing, including
 * type.
 */
package me.seeme.app.android.update.pojo;

import java.util.ArrayList;
import java.util.List;

import me.seeme.app.android.pojo.ImageData;
import me.seeme.app.android.update.Channel;

import org.parceler.Parcel;

@Parcel
public class ItemData {

    String slug = "";
    String title = "";
    ImageData logo = new ImageData();
    int subscribed = 0;
    String id = "";
    String type = "";
    ImageData thumbnail = new ImageData();
    String  published_at = "";
    String duration = "";
    int viewed = 0;
    Channel channel = new Channel();

    String start_at = "";
    String preview_url = "";


    /**
     * Unlike most fields, clip, pl_hash and clips start as null, so getClipData, getPl_hash and
     * getClips may return null and callers must check.
     */
    ClipData clip = null;

    String pl_hash = null;
    /**
     * clips_count is a String while viewed and subscribed are ints, so any numeric use of it needs
     * parsing.
     */
    String clips_count = "";
    Influencer clips = null;
    String description = "";
    List<Channel> channels = new ArrayList<Channel>();

    public Channel getChannel() {
        return channel;
    }

    public List<Channel> getChannels() {
        return channels;
    }

    /**
     * Returns the single clip field, not the Influencer wrapper that getClips returns.
     */
    public ClipData getClipData() {
        return clip;
    }

    public Influencer getClips() {
        return clips;
    }

    public String getClips_count() {
        return clips_count;
    }

    public String getDescription() {
        return description;
    }

    public String getDuration() {
        return duration;
    }

    public String getId() {
        return id;
    }

    public ImageData getLogo() {
        return logo;
    }

    public String getPl_hash() {
        return pl_hash;
    }

    public String getPreview_url() {
        return preview_url;
    }

    public String getPublished_at() {
        return published_at;
    }

    public String getSlug() {
        return slug;
    }

    public String getStart_at() {
        return start_at;
    }

    public int getSubscribed() {
        return subscribed;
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
