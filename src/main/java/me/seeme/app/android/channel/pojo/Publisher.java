/*
 * Describes a publisher through a numeric id, title, slug, description, logo image and Channel
 * list, kept as package-visible fields so the Parcel wrapper can reach them, with getters for
 * outside code.
 */
package me.seeme.app.android.channel.pojo;

import java.util.ArrayList;
import java.util.List;

import me.seeme.app.android.pojo.ImageData;

import org.parceler.Parcel;

@Parcel
public class Publisher {

    int id;
    String title;
    String slug;
    String description;
    ImageData logo;
    List<Channel> channels;

    /**
     * Constructor defaults keep every reference non-null, with a zero id and an empty channels
     * list.
     */
    public Publisher() {
        this.id = 0;
        this.title = "";
        this.slug = "";
        this.description = "";
        this.logo = new ImageData();
        this.channels = new ArrayList<>();
    }

    public List<Channel> getChannels() {
        return channels;
    }

    public String getDescription() {
        return description;
    }

    public int getId() {
        return id;
    }

    public ImageData getLogo() {
        return logo;
    }

    public String getSlug() {
        return slug;
    }

    public String getTitle() {
        return title;
    }
}
