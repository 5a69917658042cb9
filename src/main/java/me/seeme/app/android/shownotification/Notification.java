/*
 * Holds one notification's data: ids, text, type, link, member and channel fields, string
 * timestamps, a thumbnail image and a clip. The constructor sets every string to empty and the two
 * objects to fresh instances, so a default-built notification returns no nulls. The fields are
 * package-private, which lets Notification$$Parcelable in the same package read and write them
 * directly.
 */
package me.seeme.app.android.shownotification;

import me.seeme.app.android.pojo.ImageData;

import org.parceler.Parcel;

@Parcel
public class Notification {
    String id;
    String model_id;
    String detail;
    String title;

    /**
     * In NotificationAdapter, type decides whether a tap opens a playlist or a single clip.
     */
    public String getType() {
        return type;
    }

    String type;
    String url;
    ImageData thumbnail = new ImageData();
    String member;
    String channel_id;
    String created_at;
    String updated_at;

    public Clip getClip() {
        return clip;
    }

    Clip clip = new Clip();


    public Notification() {
        this.id = "";
        this.model_id = "";
        this.title = "";
        this.detail = "";
        this.url = "";
        this.member = "";
        this.channel_id = "";
        this.created_at = "";
        this.updated_at = "";
        this.type = "";
    }

    public String getChannel_id() {
        return channel_id;
    }

    public String getCreated_at() {
        return created_at;
    }

    public String getDetail() {
        return detail;
    }

    public String getId() {
        return id;
    }

    public String getMember() {
        return member;
    }

    public String getModel_id() {
        return model_id;
    }

    public ImageData getThumbnail() {
        return thumbnail;
    }

    public String getTitle() {
        return title;
    }

    public String getUpdated_at() {
        return updated_at;
    }

    public String getUrl() {
        return url;
    }

}
