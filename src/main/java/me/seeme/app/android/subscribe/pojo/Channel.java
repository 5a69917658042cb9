/*
 * Holds a subscription channel's title and logo URL, both defaulting to empty strings.
 */
package me.seeme.app.android.subscribe.pojo;

import org.parceler.Parcel;

@Parcel
public class Channel {

    String title = "";
    String logo_url = "";

    public String getLogo_url() {
        return logo_url;
    }

    public String getTitle() {
        return title;
    }

}
