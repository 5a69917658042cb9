/*
 * Models one entry of an update feed whose meaning depends on typeContent. Each constructor fills
 * one shape of entry: a channel row, a "show all" item with optional MoreData, a list of ClipData,
 * an influencer channel, or an individual clip. Fields a constructor does not touch keep their
 * defaults. ClipUpdate$$Parcelable reads and writes every field directly, so a field added here
 * must also be handled there.
 */
package me.seeme.app.android.update;

import java.util.ArrayList;
import java.util.List;

import me.seeme.app.android.controller.AppLogger;
import me.seeme.app.android.pojo.ImageData;
import me.seeme.app.android.update.pojo.ClipData;
import me.seeme.app.android.update.pojo.MoreData;

import org.parceler.Parcel;

@Parcel
public class ClipUpdate {

    //channel list normal clip
    int channel_id = 0;
    String channel_slug = "";
    String channel_title = "";
    String channels_logo = "";


    String id = "";
    String title = "";
    String created_at = "";
    String duration = "";

    int pageview = 0;
    String thumbnail = "";
    String channel = "";
    String pl_hash = "";
    String preview_url = "";

    //1=channel list normal clip; 2=Show All; 3=@me/clips 4=Influencers see all 5=Influencers Detail
    int typeContent = 0;

    MoreData more = null;
    /**
     * Starts as an empty list rather than null, so unless a constructor or parcel read replaces
     * it, the parcel writes size 0 instead of -1.
     */
    List<ClipData> clipDataList = new ArrayList<>();

    //influencer Channel
    String slug = "";
    String clips_count = "";
    /**
     * Defaults to a fresh ImageData, so only the influencer constructor or a parcel read gives it
     * other content.
     */
    ImageData logo = new ImageData();
    String description = "";

    /**
     * ClipUpdate$$Parcelable.read builds the object through this no-argument constructor and then
     * sets each field itself.
     */
    public ClipUpdate() {
    }

    public ClipUpdate(int id, String channel_slug, String channelTitle, String channel_logo) {
        this.channel_id = id;
        this.channel_slug = channel_slug;
        this.channel_title = channelTitle;
        this.channels_logo = channel_logo;

        typeContent = 1;
    }

    public ClipUpdate(String id, String title, MoreData more) {
        this.id = id;
        this.title = title;

        typeContent = 2;
        if (more != null) {
            this.more = more;
        }
    }

    public ClipUpdate(List<ClipData> clipDataList) {
        // The caller's list is kept by reference, not copied, so later changes to it show up here
        // and in getClipDataList.
        this.clipDataList = clipDataList;

        typeContent = 3;
    }

    public ClipUpdate(String title, String slug, ImageData logo, String clips_count, String description) {
        this.title = title;
        this.slug = slug;
        this.logo = logo;
        this.clips_count = clips_count;
        this.description = description;

        typeContent = 4;
    }

    public ClipUpdate(String id, String title, String createdAt, String duration, int pageview, String thumbnail, String channel) {
        this.id = id;
        this.title = title;
        this.created_at = createdAt;
        this.duration = duration;
        this.pageview = pageview;
        this.thumbnail = thumbnail;
        this.channel = channel;

        typeContent = 5;

        AppLogger.info("Update set Influencer clip channel : "+ channel);
    }

    /**
     * Unlike the other field-setting constructors, this one assigns no typeContent, so it stays at
     * its default of 0.
     */
    public ClipUpdate(String id, String title, String createdAt, String duration, int pageview, String thumbnail, String pl_hash, String channel, String preview_url) {
        this.id = id;
        this.title = title;
        this.created_at = createdAt;
        this.duration = duration;
        this.pageview = pageview;
        this.thumbnail = thumbnail;
        this.pl_hash = pl_hash;
        this.channel = channel;
        this.preview_url = preview_url;

        AppLogger.info("Update set Normal clip channel : "+ channel);
    }

    public String getChannel() {
        return channel;
    }

    public String getChannel_slug() {
        return channel_slug;
    }

    public String getChannel_title() {
        return channel_title;
    }

    public String getChannels_logo() {
        return channels_logo;
    }

    /**
     * Returns the stored list itself, which can be null after a parcel read that found size -1.
     */
    public List<ClipData> getClipDataList() {
        return clipDataList;
    }

    public String getClips_count() {
        return clips_count;
    }

    public String getCreated_at() {
        return created_at;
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

    public MoreData getMore() {
        return more;
    }

    public int getPageview() {
        return pageview;
    }

    public String getPl_hash() {
        return pl_hash;
    }

    public String getSlug() {
        return slug;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public String getTitle() {
        return title;
    }

    public int getTypeContent() {
        return typeContent;
    }

    /**
     * Exposes preview_url, which only the nine-argument clip constructor or a parcel read sets;
     * otherwise it is the empty string.
     */
    public String getVideoPreview(){
        return preview_url;
    }

}
