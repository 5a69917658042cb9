/*
 * Channel entry holding a logo image, title and slug, serialized by Parceler; getLogo returns an
 * empty ImageData instead of null.
 */
package me.seeme.app.android.channel;

import me.seeme.app.android.pojo.ImageData;

import org.parceler.Parcel;

@Parcel
public class ChannelLogo {
    ImageData logo = null;
    String title;
    String slug;

    public ImageData getLogo() {
        if (logo == null)
            return new ImageData();
        return logo;
    }

    public String getSlug() {
        return slug;
    }

    public String getTitle() {
        return title;
    }
}
