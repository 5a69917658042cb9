/*
 * Holds a playlist's id, title, thumbnail, clip count, creation time and list of ClipData, with
 * package-visible fields for the Parcel wrapper and getters for other code.
 */
package me.seeme.app.android.channel.pojo;

import java.util.ArrayList;
import java.util.List;

import me.seeme.app.android.pojo.ImageData;

import org.parceler.Parcel;

@Parcel
public class PlaylistList {

    String id;
    String title;
    ImageData thumbnail;
    int clips_count;
    String created_at;
    List<ClipData> clips;

    /**
     * Every field starts non-null: empty strings, zero count, a new ImageData and an empty clip
     * list.
     */
    public PlaylistList() {
        this.id = "";
        this.title = "";
        this.thumbnail = new ImageData();
        this.clips_count = 0;
        this.created_at = "";
        this.clips = new ArrayList<>();
    }

    public List<ClipData> getClips() {
        return clips;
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
