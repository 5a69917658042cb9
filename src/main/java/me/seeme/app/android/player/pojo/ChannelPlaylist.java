/*
 * Holds a slug, a title and an ImageData logo, and starts with a fresh empty logo. The parcel
 * wrapper fills in the package-visible fields directly.
 */
package me.seeme.app.android.player.pojo;

import me.seeme.app.android.pojo.ImageData;

import org.parceler.Parcel;

@Parcel
public class ChannelPlaylist {
    String slug = "";
    String title = "";
    ImageData logo = new ImageData();

    public ChannelPlaylist() {
    }

    public ImageData getLogo() {
        return this.logo;
    }

    /**
     * Turns null into empty, because a null slug written to the parcel is read back as null.
     */
    public String getSlug() {
        return this.slug == null ? "" : this.slug;
    }

    public String getTitle() {
        return this.title;
    }
}
