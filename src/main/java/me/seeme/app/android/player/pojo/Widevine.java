/*
 * Holds a url and a list of WidevineHeader, defaulting to an empty url and an empty mutable list;
 * Widevine$$Parcelable sets the fields directly.
 */
package me.seeme.app.android.player.pojo;

import java.util.ArrayList;
import java.util.List;

import org.parceler.Parcel;

@Parcel
public class Widevine
{
	String url;
	List<WidevineHeader> headers;

	public Widevine()
	{
		url = "";
		headers = new ArrayList<>();
	}

	public List<WidevineHeader> getHeaders()
	{
		return this.headers;
	}

	public String getUrl()
	{
		return this.url;
	}
}
