/*
 * Holds a list of ClipAll items, starting empty; SubcategoriesClips$$Parcelable assigns the field
 * directly.
 */
package me.seeme.app.android.showall.pojo;

import java.util.ArrayList;
import java.util.List;

import org.parceler.Parcel;

@Parcel
public class SubcategoriesClips {
    List<ClipAll> data = new ArrayList<>();

    public SubcategoriesClips() {
    }

    public List<ClipAll> getData() {
        return data;
    }
}
