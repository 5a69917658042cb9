/*
 * Wraps a Channel so Android can pass it through a Parcel, writing and reading its fields in one
 * fixed order: subscribed, logo, title, slug. write and read each thread one IdentityCollection
 * through every nested call, including the logo's ImageData$$Parcelable. An object already written
 * is sent as its key alone. On read, a key already present returns the stored instance, so a
 * channel shared inside one parcel comes back as a single object. The CREATOR is the entry point
 * Android calls, and it starts each top-level read with a fresh collection.
 */
package me.seeme.app.android.publisher;

import android.os.Parcel;
import android.os.Parcelable;

import me.seeme.app.android.pojo.ImageData$$Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class Channel$$Parcelable
    implements Parcelable, ParcelWrapper<Channel>
{

    public Channel$$Parcelable(Channel channel)
    {
        this.channel = channel;
    }

    private Channel channel;

    @Override
    public int describeContents()
    {
        // No flags are reported, since the parcel holds only ints and strings and no file
        // descriptors.
        return 0;
    }

    @Override
    public Channel getParcel()
    {
        return channel;
    }

    @Override
    public void writeToParcel(android.os.Parcel out, int flags)
    {
        // A new collection per top-level write means identity sharing only spans this one parcel.
        write(channel, out, flags, new IdentityCollection());
    }

    public static void write(Channel channel, android.os.Parcel parcel, int i, IdentityCollection identitycollection)
    {
        // getKey yields -1 when this channel has not been written yet in this collection.
        int i1 = identitycollection.getKey(channel);
        if(i1 != -1)
        parcel.writeInt(i1);
        else
        {
            // The key goes first because read consumes it before any field. The field writes below
            // must keep the exact order read uses, or every later value is misread.
            parcel.writeInt(identitycollection.put(channel));
            parcel.writeInt(channel.subscribed);
            ImageData$$Parcelable.write(channel.logo, parcel, i, identitycollection);
            parcel.writeString(channel.title);
            parcel.writeString(channel.slug);
        }
    }

    public static final android.os.Parcelable.Creator<Channel$$Parcelable> CREATOR = new android.os.Parcelable.Creator() {

        public Channel$$Parcelable parseChannel(android.os.Parcel parcel)
        {
            return new Channel$$Parcelable(Channel$$Parcelable.read(parcel, new IdentityCollection()));
        }

        public Channel$$Parcelable[] newChannelArray(int i)
        {
            return new Channel$$Parcelable[i];
        }

        @Override
        public Object createFromParcel(android.os.Parcel parcel)
        {
            return parseChannel(parcel);
        }

        @Override
        public Object[] newArray(int size)
        {
            return newChannelArray(size);
        }

    }
;

    public static Channel read(android.os.Parcel parcel, IdentityCollection identitycollection)
    {
        int i = parcel.readInt();
        // A known key means this instance was already read earlier in the same parcel, so no
        // fields follow it.
        if(identitycollection.containsKey(i))
        {
            // A reserved but unfilled key would mean the object refers back to itself while still
            // being built.
            if(identitycollection.isReserved(i))
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            return (Channel)identitycollection.get(i);
        }
        // Reserve an identity while the instance is being built so reference loops are detected
        int reservation = identitycollection.reserve();
        Channel channel = new Channel();
        // The new channel is stored under the reservation before its nested logo is read, so the
        // identity exists during that nested read.
        identitycollection.put(reservation, channel);
        channel.subscribed = parcel.readInt();
        channel.logo = ImageData$$Parcelable.read(parcel, identitycollection);
        channel.title = parcel.readString();
        channel.slug = parcel.readString();
        // Storing it under the key from the stream lets later back-references to that key resolve
        // to this same object.
        identitycollection.put(i, channel);
        return channel;
    }

}
