/*
 * Holds a list of ClipData that starts empty; getData returns the field itself, so callers change
 * the stored list in place.
 */
package me.seeme.app.android.channel.pojo;

import java.util.ArrayList;
import java.util.List;

import org.parceler.Parcel;

@Parcel
public class ClipList {

    List<ClipData> data;

    public ClipList() {
        this.data = new ArrayList<>();
    }

    public List<ClipData> getData() {
        return data;
    }

}
