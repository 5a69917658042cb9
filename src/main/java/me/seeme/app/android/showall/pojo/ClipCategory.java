/*
 * Holds one entry that can take three shapes, marked by typeContent: clip fields (id, title,
 * created_at, duration, pageview, thumbnail) give 1, channel fields (slug, title, logo) give 2,
 * and a titled, slugged section with has_more gives 0. Each constructor fills only its own shape
 * and leaves the rest at defaults, so getTypeContent tells a reader which getters carry data.
 */
package me.seeme.app.android.showall.pojo;

import me.seeme.app.android.pojo.ImageData;

import org.parceler.Parcel;

@Parcel
public class ClipCategory {
    String id = "";
    String slug = "";
    String title = "";
    String detail = "";
    String created_at = "";
    String duration = "";
    int pageview = 0;

    String thumbnail = "";
    /**
     * Unlike the other string fields, pl_hash starts as null, and no constructor sets it; only a
     * parcel read assigns it.
     */
    String pl_hash = null;
    String channel_slug = "";
    String channel_title = "";
    ImageData channel_logo = new ImageData();

    boolean has_more = false;
    int typeContent = 0;

    /**
     * This no-argument constructor is the one ClipCategory$$Parcelable uses; it leaves typeContent
     * at 0.
     */
    public ClipCategory(){}

    /**
     * Clip shape: typeContent 1; slug, detail and the channel fields keep their defaults.
     */
    public ClipCategory(String id, String title,String created_at,String duration,int pageview ,String thumbnail) {
        this.id = id;
        this.title = title;
        this.created_at = created_at;
        this.duration = duration;
        this.pageview = pageview;
        this.thumbnail = thumbnail;
        this.typeContent = 1;
    }

    /**
     * Channel shape: typeContent 2; the clip fields stay empty strings and pageview stays 0.
     */
    public ClipCategory(String channel_slug, String channel_title, ImageData channel_logo) {
        this.channel_slug = channel_slug;
        this.channel_title = channel_title;
        this.channel_logo = channel_logo;
        this.typeContent = 2;
    }
    /**
     * Section shape: typeContent 0, the same value as the default, so a no-argument instance also
     * counts as this shape.
     */
    public ClipCategory(String slug, String title, boolean has_more) {
        this.slug = slug;
        this.title = title;
        this.has_more = has_more;
        this.typeContent = 0;
    }
    public ImageData getChannel_logo() {
        return channel_logo;
    }

    public String getChannel_slug() {
        return channel_slug;
    }

    public String getChannel_title() {
        return channel_title;
    }

    public String getCreated_at() {
        return created_at;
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

    public boolean isHas_more() {
        return has_more;
    }
}
