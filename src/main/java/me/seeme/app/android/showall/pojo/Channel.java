/*
 * Holds a channel's slug, title and logo, defaulting to empty strings and a new ImageData;
 * Channel$$Parcelable reads and writes these fields directly.
 */
package me.seeme.app.android.showall.pojo;

import me.seeme.app.android.pojo.ImageData;

import org.parceler.Parcel;

@Parcel
public class Channel {
    String slug = "";
    String title = "";
    ImageData logo = new ImageData();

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
