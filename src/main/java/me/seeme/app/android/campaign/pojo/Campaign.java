/*
 * Holds one campaign entry. Its package-private fields are read and set directly by
 * Campaign$$Parcelable, and its contentType decides the row kind in CampaignAdapter.
 */
package me.seeme.app.android.campaign.pojo;

import org.parceler.Parcel;

@Parcel
public class Campaign {

    String id, title, slug, start_date, end_date, link;
    ImageData thumbnail;
    /**
     * Defaults to 0, which the adapter renders as a header row. The title-only constructor relies
     * on this to make header rows.
     */
    int contentType = 0;

    public Campaign(){

    }

    public Campaign(String title){
        this.title = title;
        this.contentType = 0;
    }

    public Campaign(String id, String title, String slug, ImageData thumbnail, String start_date, String end_date, String link, int contentType ){

        this.id = id;
        this.title = title;
        this.slug = slug;
        this.thumbnail = thumbnail;
        this.start_date = start_date;
        this.end_date = end_date;
        this.link = link;
        this.contentType = contentType;
    }

    public int getContentType() {
        return contentType;
    }

    public String getEnd_date() {
        return end_date;
    }

    public String getId() {
        return id;
    }

    public String getLink() {
        return link;
    }

    public String getSlug() {
        return slug;
    }

    public String getStart_date() {
        return start_date;
    }

    public ImageData getThumbnail() {
        return thumbnail;
    }

    public String getTitle() {
        return title;
    }
}
