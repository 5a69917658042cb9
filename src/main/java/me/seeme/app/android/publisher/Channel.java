/*
 * Holds one channel's slug, title, logo and subscriber count, with non-null defaults so getters
 * return usable values before any data arrives. Channel$$Parcelable reads and writes these
 * package-private fields directly.
 */
package me.seeme.app.android.publisher;

import me.seeme.app.android.pojo.ImageData;

import org.parceler.Parcel;

@Parcel
public class Channel {

    String slug = "";

    String title = "";

    ImageData logo = new ImageData();

    int subscribed = 0;

    public ImageData getLogo() {
        return logo;
    }

    public String getSlug() {
        return slug;
    }

    public int getSubscribed() {
        return subscribed;
    }


    public String getTitle() {
        return title;
    }

}
