/*
 * Holds a source's type, file and label strings plus a Drm that stays null unless set;
 * Source$$Parcelable fills the fields directly.
 */
package me.seeme.app.android.player.pojo;

import org.parceler.Parcel;

@Parcel
public class Source
{
	String type,file,label;
	Drm drm;

	public Source()
	{
		type = "";
		file = "";
		drm = null;
		label = "";
	}

	public Drm getDrm()
	{
		return drm;
	}

	public String getFile()
	{
		return file;
	}

	public String getLabel()
	{
		return label;
	}

	public String getType()
	{
		return type;
	}
}
