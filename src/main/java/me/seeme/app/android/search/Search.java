/*
 * Holds one search result whose kind, stored in type_content, is set by the constructor used: 0
 * for title only, 1 for the form with duration and pageview, 2 for the form with numclips, and 3
 * for the Channel form. Fields a constructor leaves out keep Java defaults: null strings, zero
 * counts and a null channel. Search$$Parcelable rebuilds instances through the title constructor
 * and then sets the remaining fields directly.
 */
package me.seeme.app.android.search;

import org.parceler.Parcel;

@Parcel
public class Search {
    public Search(String title) {
        this.title = title;
        this.type_content = 0;
    }

    public Search(String hash, String title, String created_at, String thumbnail_url, int numclips) {
        this.hash = hash;
        this.title = title;
        this.created_at = created_at;
        this.thumbnail_url = thumbnail_url;
        this.numclips = numclips;
        this.type_content = 2;
    }

    public Search(String hash, String title, String duration, String created_at, String thumbnail_url, int pageview) {
        this.hash = hash;
        this.title = title;
        this.duration = duration;
        this.created_at = created_at;
        this.thumbnail_url = thumbnail_url;
        this.pageview = pageview;
        this.type_content = 1;
    }

    /**
     * Only this constructor sets channel; the others leave it null and set no title here either
     * for this form.
     */
    public Search(Channel channel) {
        this.channel = channel;
        this.type_content = 3;
    }

    public Channel getChannel() {
        return channel;
    }

    public String getCreated_at() {
        return created_at;
    }

    public String getDuration() {
        return duration;
    }

    public String getHash() {
        return hash;
    }

    public int getNumclips() {
        return numclips;
    }

    public int getPageview() {
        return pageview;
    }

    public String getThumbnail_url() {
        return thumbnail_url;
    }

    public String getTitle() {
        return title;
    }

    public int getType_content() {
        return type_content;
    }

    int type_content = 0;
    Channel channel = null;
    /**
     * Unlike the other data classes in this package, these strings have no "" default, so getters
     * such as getDuration can return null.
     */
    String title, hash, created_at, thumbnail_url, duration;
    int numclips, pageview;
}
