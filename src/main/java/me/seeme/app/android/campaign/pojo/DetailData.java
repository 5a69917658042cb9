package me.seeme.app.android.campaign.pojo;

/**
 * The "data" object of one campaign (GET <campaigns>/<id> or <campaigns>/show/<slug>), read by
 * Gson in DetailCampaignsActivity. The same fields as Campaign plus the HTML content.
 */
public class DetailData {

    String id, title, slug, start_date, end_date, link, content;
    ImageData thumbnail;

    public DetailData() {
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getSlug() {
        return slug;
    }

    public String getStart_date() {
        return start_date;
    }

    public String getEnd_date() {
        return end_date;
    }

    public String getLink() {
        return link;
    }

    public String getContent() {
        return content;
    }

    public ImageData getThumbnail() {
        return thumbnail;
    }
}
