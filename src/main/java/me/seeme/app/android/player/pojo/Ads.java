/*
 * Holds a parameter string and four int values that other code reads through getters. The fields
 * are package-visible so the parcel wrapper in this package can assign them directly after
 * creating an instance with the implicit no-argument constructor, which starts them at empty and
 * zero.
 */
package me.seeme.app.android.player.pojo;

import org.parceler.Parcel;

@Parcel
public class Ads {
    String cust_params = "";
    int pre = 0;
    int preroll_cuepoint = 0;
    int mid = 0;
    int midroll_count = 0;

    public String getCust_params() {
        return cust_params;
    }

    public int getMid() {
        return mid;
    }

    public int getMidroll_count() {
        return midroll_count;
    }

    public int getPre() {
        return pre;
    }

    public int getPreroll_cuepoint() {
        return preroll_cuepoint;
    }
}
