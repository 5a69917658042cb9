/*
 * Holds a playlist's id, title, description, creation time and clip count, plus an ImageData
 * thumbnail, a ChannelPlaylist and a list of Clip objects. All of these start as empty values or
 * fresh objects, and the parcel wrapper fills them in through the package-visible fields.
 */
package me.seeme.app.android.player.pojo;

import java.util.ArrayList;
import java.util.List;

import me.seeme.app.android.pojo.ImageData;

import org.parceler.Parcel;

@Parcel
public class Playlist {
    String id = "";
    String title = "";
    String description = "";
    ImageData thumbnail = new ImageData();
    /**
     * Stored apart from clips; nothing here ties it to clips.size().
     */
    int clips_count = 0;
    String created_at = "";
    ChannelPlaylist channel = new ChannelPlaylist();
    List<Clip> clips = new ArrayList();

    public Playlist() {
    }

    public ChannelPlaylist getChannel() {
        return this.channel;
    }

    /**
     * Returns the live list, which is null after unparceling a playlist whose list was null;
     * changes made to it change this Playlist.
     */
    public List<Clip> getClips() {
        return this.clips;
    }

    public int getClips_count() {
        return this.clips_count;
    }

    public String getCreated_at() {
        return this.created_at;
    }

    public String getDescription() {
        return this.description;
    }

    public String getId() {
        return this.id;
    }

    public ImageData getThumbnail() {
        return this.thumbnail;
    }

    public String getTitle() {
        return this.title;
    }
}
