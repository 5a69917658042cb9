/*
 * Holds one Widevine object, which starts as null, unlike the defaults in the other models here.
 */
package me.seeme.app.android.player.pojo;

import org.parceler.Parcel;

@Parcel
public class Drm {
    Widevine widevine = null;

    public Drm() {
    }

    public Widevine getWidevine() {
        return this.widevine;
    }
}
