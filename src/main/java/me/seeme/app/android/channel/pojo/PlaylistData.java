/*
 * Carries one playlist's id, title, thumbnail, clip count and creation time as package-visible
 * fields that the Parcel wrapper reads and writes directly, with getters for other code.
 */
package me.seeme.app.android.channel.pojo;

import me.seeme.app.android.pojo.ImageData;

import org.parceler.Parcel;

@Parcel
public class PlaylistData {

    String id;
    String title;
    ImageData thumbnail;
    int clips_count;
    String created_at;

    /**
     * Defaults avoid nulls: strings empty, count zero and a fresh ImageData thumbnail.
     */
    public PlaylistData() {
        this.id = "";
        this.title = "";
        this.thumbnail = new ImageData();
        this.clips_count = 0;
        this.created_at = "";
    }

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
}
