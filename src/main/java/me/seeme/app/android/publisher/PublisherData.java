/*
 * Holds one publisher's title, slug, description, logo and channel list, with non-null defaults.
 * PublisherDetailActivity fills it from JSON with Gson, and PublisherData$$Parcelable reads and
 * writes its package-private fields directly.
 */
package me.seeme.app.android.publisher;

import java.util.ArrayList;
import java.util.List;

import me.seeme.app.android.pojo.ImageData;

import org.parceler.Parcel;

@Parcel
class PublisherData {

    String title = "";

    String slug = "";

    String description = "";

    ImageData logo = new ImageData();

    List<Channel> channels = new ArrayList<>();


    public List<Channel> getChannels() {
        return channels;
    }

    public String getDescription() {
        return description;
    }

    public ImageData getLogo() {
        return logo;
    }

    public String getSlug() {
        return slug;
    }

    public String getTitle() {
        return title;
    }
}
