/*
 * Holds three strings, modal_title, modal_body and modal_button, each defaulting to an empty
 * string and exposed only through getters.
 */
package me.seeme.app.android.pojo;

import org.parceler.Parcel;

@Parcel
public class Custom_Config {

    String modal_title = "";
    String modal_body ="";
    String modal_button = "";

    public String getModal_body() {
        return modal_body;
    }

    public String getModal_button() {
        return modal_button;
    }

    public String getModal_title() {
        return modal_title;
    }
}
