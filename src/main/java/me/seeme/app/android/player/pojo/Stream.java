/*
 * Data holder for a stream's sources, ids, URL, ads and access flag. Its fields are
 * package-visible so Stream$$Parcelable can set them, and the getters return the fields
 * themselves, including the mutable source list.
 */
package me.seeme.app.android.player.pojo;

import java.util.ArrayList;
import java.util.List;

import org.parceler.Parcel;

@Parcel
public class Stream
{
	List<Source> sources;
	String mediaid;
	String embedurl;
	Ads ads;
	String sharetag;
	boolean check_access;

	/**
	 * Defaults keep the getters non-null: an empty list, empty strings, a new Ads and false.
	 */
	public Stream()
	{
		sources = new ArrayList<>();
		mediaid = "";
		embedurl = "";
		ads = new Ads();
		sharetag = "";
		check_access = false;
	}

	public Ads getAds()
	{
		return ads;
	}

	public boolean getCheck_access()
	{
		return check_access;
	}

	public String getEmbedurl()
	{
		return embedurl;
	}

	public String getMediaid()
	{
		return mediaid;
	}

	public String getSharetag()
	{
		return sharetag;
	}

	public List<Source> getSources()
	{
		return sources;
	}
}
