/*
 * Represents one section with id, title, type, position and a has_more flag, plus a PlaylistList,
 * a ClipList, a PlaylistsList and a single ClipData, all package-visible for the Parcel wrapper
 * and exposed through getters.
 */
package me.seeme.app.android.channel.pojo;

import org.parceler.Parcel;

@Parcel
public class Sections {

    int id;
    String title;
    String type;
    int position;
    boolean has_more;
    PlaylistList playlist;
    ClipList clips;
    PlaylistsList playlists;
    ClipData clip;

    /**
     * Only the scalars and strings get defaults; the four content references stay null until
     * assigned, as Sections$$Parcelable.read does.
     */
    public Sections() {
        this.id = 0;
        this.title = "";
        this.type = "";
        this.position = 0;
        this.has_more = false;
    }

    public ClipData getClip() {
        return clip;
    }

    public ClipList getClips() {
        return clips;
    }

    public int getId() {
        return id;
    }

    public PlaylistList getPlaylist() {
        return playlist;
    }

    public PlaylistsList getPlaylists() {
        return playlists;
    }

    public int getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public boolean isHas_more() {
        return has_more;
    }
}
