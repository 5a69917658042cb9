package me.seeme.app.android.player.pojo;

import org.parceler.Parcel;

/**
 * One license-request header of a Widevine source (name and value), e.g. the token header the license
 * server wants.
 */
@Parcel
public class WidevineHeader
{
	String name, value;

	public WidevineHeader()
	{
		name = "";
		value = "";
	}

	public String getName()
	{
		return this.name;
	}

	public String getValue()
	{
		return this.value;
	}
}
