/*
 * Plain data for a channel with read-only getters. Because logo starts as a new ImageData and
 * subscribed as 0, a freshly built Channel never has a null logo.
 */
package me.seeme.app.android.search;

import me.seeme.app.android.pojo.ImageData;

import org.parceler.Parcel;

@Parcel
public class Channel {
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

    String slug = "";
    String title = "";
    ImageData logo = new ImageData();
    int subscribed = 0;
}
