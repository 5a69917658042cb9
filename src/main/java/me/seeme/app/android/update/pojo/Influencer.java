/*
 * Wraps a list of ClipData under data; the list starts empty rather than null.
 */
package me.seeme.app.android.update.pojo;

import java.util.ArrayList;
import java.util.List;

import org.parceler.Parcel;

@Parcel
public class Influencer {

    List<ClipData> data = new ArrayList<ClipData>();

    public List<ClipData> getData() {
        return data;
    }

}
