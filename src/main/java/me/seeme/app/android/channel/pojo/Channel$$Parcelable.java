/*
 * Wraps a Channel so it can be written to and read from an Android Parcel through Parceler's
 * IdentityCollection. write sends the four fields and read takes them back in the same order. An
 * object already written during the same pass is sent again only as its key. So if two ClipData
 * objects share one Channel, reading gives back a single Channel instance for both. Each top-level
 * write and each CREATOR read starts with a fresh identity map.
 */
package me.seeme.app.android.channel.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class Channel$$Parcelable
    implements Parcelable, ParcelWrapper<Channel>
{

    public Channel$$Parcelable(Channel channel)
    {
        channel$$0 = channel;
    }

    /**
     * Reads the key first. A key seen before returns the stored instance without reading any
     * fields. A key whose slot is reserved but not yet filled means the object is needed inside
     * its own construction, so reading stops with an exception.
     */
    public static Channel read(Parcel parcel, IdentityCollection identityMap)
    {
        Channel channel;
        int i = parcel.readInt();
        if(identityMap.containsKey(i))
        {
            if(identityMap.isReserved(i))
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            channel = (Channel)identityMap.get(i);
        } else
        {
            // The slot is reserved and filled before the fields are read, so a nested reference
            // back to this object finds the instance being built. Afterwards the object is also
            // stored under the key read from the parcel.
            int j = identityMap.reserve();
            channel = new Channel();
            identityMap.put(j, channel);
            // The order logo_url, subscribed_total, title, slug must match write exactly, or every
            // later value in the parcel is misread.
            channel.logo_url = parcel.readString();
            channel.subscribed_total = parcel.readInt();
            channel.title = parcel.readString();
            channel.slug = parcel.readString();
            identityMap.put(i, channel);
        }
        return channel;
    }

    public static void write(Channel channel, Parcel parcel, int i, IdentityCollection identityMap)
    {
        // getKey returns -1 for an object not yet written in this pass.
        int j = identityMap.getKey(channel);
        if(j != -1)
        {
            parcel.writeInt(j);
        } else
        {
            // put assigns a new key, and that key is written before the fields so that read can
            // record the object under it.
            parcel.writeInt(identityMap.put(channel));
            parcel.writeString(channel.logo_url);
            parcel.writeInt(channel.subscribed_total);
            parcel.writeString(channel.title);
            parcel.writeString(channel.slug);
            return;
        }
    }

    public int describeContents()
    {
        return 0;
    }

    public Channel getParcel()
    {
        return channel$$0;
    }

    public void writeToParcel(Parcel parcel, int i)
    {
        // A fresh identity map per call means shared instances are only written once within a
        // single writeToParcel.
        write(channel$$0, parcel, i, new IdentityCollection());
    }

    public static final android.os.Parcelable.Creator<Channel$$Parcelable> CREATOR = new android.os.Parcelable.Creator<Channel$$Parcelable>() {

        public Channel$$Parcelable createFromParcel(Parcel parcel)
        {
            return new Channel$$Parcelable(Channel$$Parcelable.read(parcel, new IdentityCollection()));
        }

        public Channel$$Parcelable[] newArray(int i)
        {
            return new Channel$$Parcelable[i];
        }

    }
;
    private Channel channel$$0;

}
