/*
 * Holds one channel's slug, title, logo URL and subscriber total. The fields default to empty
 * strings and zero, so the getters return non-null strings unless a constructor is given null.
 */
package me.seeme.app.android.channel.pojo;

import org.parceler.Parcel;

@Parcel
public class Channel {

	String slug = "";
	String title = "";
	String logo_url = "";
	int subscribed_total = 0;

	/**
	 * Channel$$Parcelable.read builds a Channel with this constructor and then sets its fields
	 * directly.
	 */
	public Channel() {
	}

	public Channel(String slug, String title, String logo_url) {
		this.slug = slug;
		this.title = title;
		this.logo_url = logo_url;
	}

	public String getLogo_url() {
		return logo_url;
	}

	public String getSlug() {
		return slug;
	}

	public int getSubscribed_total() {
		return subscribed_total;
	}

	public String getTitle() {
		return title;
	}
}
