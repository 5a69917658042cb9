/*
 * Holds a single url string, empty by default and readable through getUrl.
 */
package me.seeme.app.android.pojo;

import org.parceler.Parcel;

@Parcel
public class SizeData {

    String url = "";

    public SizeData(){

    }

    public String getUrl() {
        return url;
    }

}
