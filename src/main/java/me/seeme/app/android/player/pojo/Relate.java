/*
 * Data holder for a related item. Its package-visible fields are read and set directly by
 * Relate$$Parcelable, and its getters serve other callers.
 */
package me.seeme.app.android.player.pojo;

import me.seeme.app.android.pojo.ImageData;

import org.parceler.Parcel;

@Parcel
public class Relate
{
	String id, title,published_at;
	ImageData thumbnail;
	Channel channel;
	int viewed;
	String duration;

	/**
	 * Defaults keep the getters non-null: empty strings, zero views, and fresh ImageData and
	 * Channel objects.
	 */
	public Relate()
	{
		id = "";
		title = "";
		thumbnail = new ImageData();
		channel = new Channel();
		duration = "";
		viewed = 0;
		published_at = "";

	}

	public Channel getChannel()
	{
		return channel;
	}

	public String getDuration()
	{
		return duration;
	}

	public String getId()
	{
		return id;
	}



	public String getPublished_at() {
		return published_at;
	}

	public ImageData getThumbnail()
	{
		return thumbnail;
	}

	public String getTitle()
	{
		return title;
	}

	public int getViewed()
	{
		return viewed;
	}
}
