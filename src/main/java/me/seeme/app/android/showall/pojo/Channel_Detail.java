/*
 * Carries only a channel title, empty by default, as nested inside ClipAll.
 */
package me.seeme.app.android.showall.pojo;

import org.parceler.Parcel;

@Parcel
public class Channel_Detail {
    String title = "";

    public Channel_Detail() {
    }

    public String getTitle() {
        return title;
    }
}
