/*
 * Plain data for a playlist with read-only getters. Strings default to "", clips_count to 0 and
 * thumbnail to a new ImageData, so a new Playlist has no null fields.
 */
package me.seeme.app.android.search;

import me.seeme.app.android.pojo.ImageData;

import org.parceler.Parcel;

@Parcel
public class Playlist {

    public int getClips_count() {
        return clips_count;
    }

    public String getCreated_at() {
        return created_at;
    }

    public String getId() {
        return id;
    }

    public ImageData getThumbnail() {
        return thumbnail;
    }

    public String getTitle() {
        return title;
    }

    String id = "";
    String title = "";
    ImageData thumbnail = new ImageData();
    int clips_count = 0;
    String created_at = "";
}
