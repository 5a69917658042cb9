/*
 * Holds an update-feed channel's title and slug, both starting as empty strings.
 */
package me.seeme.app.android.update;

import org.parceler.Parcel;

@Parcel
public class Channel {

    String title = "";
    String slug = "";

    public String getSlug() {
        return slug;
    }

    public String getTitle() {
        return title;
    }

}
