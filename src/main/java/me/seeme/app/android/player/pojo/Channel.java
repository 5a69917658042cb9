/*
 * Holds five strings that all start empty. The parcel wrapper builds instances through the
 * no-argument constructor and assigns the package-visible fields directly, and the getters return
 * them.
 */
package me.seeme.app.android.player.pojo;

import org.parceler.Parcel;

@Parcel
public class Channel {
    String slug = "";
    String title = "";
    String logo_url = "";
    String publish_status = "";
    String redirected_url = "";

    public Channel() {
    }

    public String getLogo() {
        return this.logo_url;
    }

    public String getPublish_status() {
        return this.publish_status;
    }

    public String getRedirected_url() {
        return this.redirected_url;
    }

    /**
     * This is the only getter that turns null into empty. A null written to the parcel comes back
     * as null from readString, and the other getters pass that null through.
     */
    public String getSlug() {
        return this.slug == null ? "" : this.slug;
    }

    public String getTitle() {
        return this.title;
    }
}
