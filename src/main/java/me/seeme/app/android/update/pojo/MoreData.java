/*
 * Holds a text and url pair, both empty strings by default, with getters only.
 */
package me.seeme.app.android.update.pojo;

import org.parceler.Parcel;

@Parcel
public class MoreData {

    String text = "";
    String url = "";

    public String getText() {
        return text;
    }

    public String getUrl() {
        return url;
    }

}
