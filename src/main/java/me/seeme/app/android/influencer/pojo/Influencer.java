/*
 * Holds an influencer's title, slug, description, logo image, linked channel logos and clip count.
 * Fields start with empty values, so Gson leaves them non-null when response keys are absent.
 * @Parcel allows Influencer$$Parcelable to read and write these package-private fields directly.
 */
package me.seeme.app.android.influencer.pojo;

import java.util.ArrayList;
import java.util.List;

import me.seeme.app.android.channel.ChannelLogo;
import me.seeme.app.android.pojo.ImageData;

import org.parceler.Parcel;

@Parcel
public class Influencer {
    String title = "";
    String slug = "";
    String description = "";
    ImageData logo = new ImageData();

    List<ChannelLogo> channels = new ArrayList<>();
    int clips_count = 0;

    public List<ChannelLogo> getChannels() {
        return channels;
    }

    public int getClips_count() {
        return clips_count;
    }

    public String getDescription() {
        return description;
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
