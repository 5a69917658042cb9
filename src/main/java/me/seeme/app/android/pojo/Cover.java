/*
 * Holds a cover's id, display text, link, thumbnail and icon images, and an optional
 * Custom_Config. Cover$$Parcelable fills the package-private fields directly.
 */
package me.seeme.app.android.pojo;

import org.parceler.Parcel;

@Parcel
public class Cover {

    String id = "";
    ImageCover thumbnail = new ImageCover();
    ImageCover icon = new ImageCover();
    String display ="";
    /**
     * Unlike the other fields, which start as empty strings or fresh objects, this one starts
     * null.
     */
    Custom_Config custom_config = null;
    String link = "";

    public Custom_Config getCustom_config() {
        return custom_config;
    }

    public String getDisplay() {
        return display;
    }

    public ImageCover getIcon() {
        return icon;
    }

    public String getId() {
        return id;
    }

    public String getLink() {
        return link;
    }

    public ImageCover getThumbnail() {
        return thumbnail;
    }


    public void setCustom_config(Custom_Config custom_config) {
        this.custom_config = custom_config;
    }

    public void setLink(String link) {
        this.link = link;
    }

}
