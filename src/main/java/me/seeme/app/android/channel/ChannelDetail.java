/*
 * Holds one channel's title, slug, logo, description, view and subscriber counts and publisher, as
 * filled from JSON by Gson in ChannelDetailActivity and carried through a Parcel by its Parceler
 * wrapper.
 */
package me.seeme.app.android.channel;

import me.seeme.app.android.channel.pojo.Publisher;
import me.seeme.app.android.pojo.ImageData;

import org.parceler.Parcel;

/**
 * The wrapper sets these package-private fields directly and creates instances through the
 * no-argument constructor.
 */
@Parcel
public class ChannelDetail {
    String title;
    String slug;
    ImageData logo = null;
    String description;
    int viewed = 0;
    int subscribed = 0;
    Publisher publisher = null;

    // Method for Parcelable
    public ChannelDetail() {
    }

    public String getDescription() {
        return description;
    }

    /**
     * Never returns null. A missing logo yields a new empty ImageData that is not stored, so each
     * call returns a fresh one.
     */
    public ImageData getLogo() {
        if (logo == null) {
            return new ImageData();
        }
        return logo;
    }

    public Publisher getPublisher() {
        return publisher;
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

    public int getViewed() {
        return viewed;
    }

}
