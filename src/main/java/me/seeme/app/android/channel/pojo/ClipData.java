/*
 * Holds one clip's id, title, detail, publish time, duration, view count, channel and thumbnail.
 * The nested channel and thumbnail start as new empty objects rather than null, so chained getter
 * calls on a default ClipData reach an object.
 */
package me.seeme.app.android.channel.pojo;

import me.seeme.app.android.pojo.ImageData;

import org.parceler.Parcel;

@Parcel
public class ClipData {

	String id = "";
	String title = "";
	String detail = "";
	Channel channel = new Channel();
	ImageData thumbnail = new ImageData();
	String published_at = "";
	String duration = "";
	int viewed = 0;

	public Channel getChannel() {
		return channel;
	}

	public String getDetail() {
		return detail;
	}

	public String getDuration() {
		return duration;
	}

	public String getId() {
		return id;
	}

	public String getPublished_at() {
		return published_at;
	}

	public ImageData getThumbnail() {
		return thumbnail;
	}

	public String getTitle() {
		return title;
	}

	public int getViewed() {
		return viewed;
	}
}
