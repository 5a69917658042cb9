/*
 * A single row of the channel list, which is a header, a clip or a playlist. Each constructor
 * fixes the kind and fills only the data for that kind, so the other nested object stays at its
 * empty default. getTypeContent turns the kind into the int view type that ChannelAdapter checks.
 */
package me.seeme.app.android.channel.pojo;

import org.parceler.Parcel;

@Parcel
public class ChannelClip {

	ContentType typeContent;
	String title = "";
	boolean has_more = false;
	int id = 0;

	ClipData clips = new ClipData();
	PlaylistData playlists = new PlaylistData();

	public enum ContentType {
		HEADER, CLIP, PLAYLIST
	}

	public ChannelClip(ClipData clips) {

		this.typeContent = ContentType.CLIP;
		this.clips = clips;
	}

	public ChannelClip(PlaylistData playlists) {

		this.typeContent = ContentType.PLAYLIST;
		this.playlists = playlists;
	}

	public ChannelClip(String title, boolean has_more, int id) {

		this.typeContent = ContentType.HEADER;
		this.title = title;
		this.has_more = has_more;
		this.id = id;
	}

	public ClipData getClips() {
		return clips;
	}

	public int getId() {
		return id;
	}

	public PlaylistData getPlaylists() {
		return playlists;
	}

	public String getTitle() {
		return title;
	}

	/**
	 * The mapping is HEADER to 0 and CLIP to 1. Anything else, including a null type, maps to 2
	 * (playlist).
	 */
	public int getTypeContent() {
		int type = 0;

		if(typeContent == ContentType.HEADER) {
			type = 0;
		} else if (typeContent == ContentType.CLIP) {
			type = 1;
		} else {
			type = 2;
		}
		return type;
	}

	public boolean isHas_more() {
		return has_more;
	}
}
