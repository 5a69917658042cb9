/*
 * Holds a clip's viewed value as a string, empty by default rather than null.
 */
package me.seeme.app.android.shownotification;

import org.parceler.Parcel;

@Parcel
public class Clip {
    String viewed;

    public Clip() {
        this.viewed = "";
    }

    public String getViewed() {
        return this.viewed;
    }
}
