/*
 * Wraps a list of PlaylistData that starts empty; getData hands back the field itself, not a copy.
 */
package me.seeme.app.android.channel.pojo;

import java.util.ArrayList;
import java.util.List;

import org.parceler.Parcel;

@Parcel
public class PlaylistsList {

    List<PlaylistData> data;

    public PlaylistsList() {
        this.data = new ArrayList<>();
    }

    public List<PlaylistData> getData() {
        return data;
    }

}
