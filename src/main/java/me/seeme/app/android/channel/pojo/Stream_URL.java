/*
 * Holds two stream address strings, hls and dash, with no constructor, so both start null.
 */
package me.seeme.app.android.channel.pojo;

import org.parceler.Parcel;

@Parcel
public class Stream_URL {

    String hls;
    String dash;

    public String getDash() {
        return dash;
    }

    public String getHls() {
        return hls;
    }

}
