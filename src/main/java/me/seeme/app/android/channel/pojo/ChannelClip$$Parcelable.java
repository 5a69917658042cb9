/*
 * Wraps a ChannelClip for an Android Parcel. It writes the header fields, the content type as its
 * enum name, and then the nested ClipData and PlaylistData through their own wrappers, all sharing
 * one IdentityCollection. read takes the values back in the same order. It builds the object with
 * the three-argument constructor and then sets the type and nested data directly. A ChannelClip
 * already written in the same pass is sent again only as its key.
 */
package me.seeme.app.android.channel.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class ChannelClip$$Parcelable
    implements Parcelable, ParcelWrapper<ChannelClip>
{

    public ChannelClip$$Parcelable(ChannelClip channelclip)
    {
        channelClip$$0 = channelclip;
    }

    public static ChannelClip read(Parcel parcel, IdentityCollection identityMap)
    {
        ChannelClip channelclip;
        int i = parcel.readInt();
        if(identityMap.containsKey(i))
        {
            if(identityMap.isReserved(i))
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            channelclip = (ChannelClip)identityMap.get(i);
        } else
        {
            int j = identityMap.reserve();
            // The arguments are read as title, has_more and id, matching write. has_more is stored
            // as an int, and only 1 reads back as true.
            channelclip = new ChannelClip(
                    parcel.readString(), parcel.readInt() == 1, parcel.readInt());
            identityMap.put(j, channelclip);
            String s = parcel.readString();
            ChannelClip.ContentType contenttype;
            // A null string restores a null type. Any other string has to match a ContentType
            // constant name, or Enum.valueOf throws IllegalArgumentException.
            if(s == null)
                contenttype = null;
            else
                contenttype = Enum.valueOf(me.seeme.app.android.channel.pojo.ChannelClip.ContentType.class, s);
            // This replaces the HEADER type that the three-argument constructor set.
            channelclip.typeContent = contenttype;
            // The nested readers get the same identity map, so objects shared with the clip or
            // playlist data resolve to one instance.
            channelclip.clips = ClipData$$Parcelable.read(parcel, identityMap);
            channelclip.playlists = PlaylistData$$Parcelable.read(parcel, identityMap);
            identityMap.put(i, channelclip);
        }
        return channelclip;
    }

    public static void write(ChannelClip channelclip, Parcel parcel, int i, IdentityCollection identityMap)
    {
        int j = identityMap.getKey(channelclip);
        if(j != -1)
        {
            parcel.writeInt(j);
        } else
        {
            parcel.writeInt(identityMap.put(channelclip));
            parcel.writeString(channelclip.title);
            int l;
            // The boolean is sent as 1 for true and 0 for false.
            if(channelclip.has_more)
                l = 1;
            else
                l = 0;
            parcel.writeInt(l);
            parcel.writeInt(channelclip.id);
            String s;
            if(channelclip.typeContent == null)
                s = null;
            else
                s = channelclip.typeContent.name();
            // Sending the constant name rather than its ordinal means that reordering the
            // ContentType constants does not change what is read back.
            parcel.writeString(s);
            ClipData$$Parcelable.write(channelclip.clips, parcel, i, identityMap);
            PlaylistData$$Parcelable.write(channelclip.playlists, parcel, i, identityMap);
            return;
        }
    }

    public int describeContents()
    {
        return 0;
    }

    public ChannelClip getParcel()
    {
        return channelClip$$0;
    }

    public void writeToParcel(Parcel parcel, int i)
    {
        write(channelClip$$0, parcel, i, new IdentityCollection());
    }

    public static final android.os.Parcelable.Creator<ChannelClip$$Parcelable> CREATOR = new android.os.Parcelable.Creator<ChannelClip$$Parcelable>() {

        public ChannelClip$$Parcelable createFromParcel(Parcel parcel)
        {
            return new ChannelClip$$Parcelable(ChannelClip$$Parcelable.read(parcel, new IdentityCollection()));
        }

        public ChannelClip$$Parcelable[] newArray(int i)
        {
            return new ChannelClip$$Parcelable[i];
        }

    }
;
    private ChannelClip channelClip$$0;

}
