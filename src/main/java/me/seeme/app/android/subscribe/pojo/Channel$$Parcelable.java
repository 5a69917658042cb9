/*
 * Lets a subscription Channel travel through an Android Parcel by wrapping it and writing its two
 * strings, logo_url then title, after an integer identity id. writeToParcel and CREATOR each start
 * a fresh IdentityCollection. The static read and write methods take that collection as a
 * parameter so that an enclosing class can share one across nested objects, and an object already
 * seen in the same pass is written as its id alone. read must consume values in exactly the order
 * write emits them, or every later value in the parcel shifts.
 */
package me.seeme.app.android.subscribe.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class Channel$$Parcelable implements Parcelable, ParcelWrapper<Channel>
{
    private Channel wrappedChannel;

    public Channel$$Parcelable(Channel wrappedChannel)
    {
        this.wrappedChannel = wrappedChannel;
    }

    public void writeToParcel(Parcel parcel, int flags)
    {
        write(wrappedChannel, parcel, flags, new IdentityCollection());
    }

    public int describeContents()
    {
        return 0;
    }

    public Channel getParcel()
    {
        return wrappedChannel;
    }

    public static final Creator<Channel$$Parcelable> CREATOR = new Creator<Channel$$Parcelable>()
    {
        public Channel$$Parcelable createFromParcel(Parcel parcel)
        {
            return new Channel$$Parcelable(read(parcel, new IdentityCollection()));
        }

        public Channel$$Parcelable[] newArray(int size)
        {
            return new Channel$$Parcelable[size];
        }
    };

    public static Channel read(Parcel parcel, IdentityCollection identityMap)
    {
        Channel channel;

        int pivotId = parcel.readInt();
        // An id already in the map means this record was read earlier in the same pass, so the
        // stored instance is returned and no strings are read, which matches the id-only branch in
        // write.
        if (identityMap.containsKey(pivotId))
        {
            if (identityMap.isReserved(pivotId))
            {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (Channel) identityMap.get(pivotId);
        }

        int key = identityMap.reserve();
        channel = new Channel();
        identityMap.put(key, channel);

        channel.logo_url = parcel.readString();
        channel.title = parcel.readString();

        identityMap.put(pivotId, channel);
        return channel;
    }

    public static void write(Channel channel, Parcel parcel, int flags, IdentityCollection identityMap)
    {
        int identity = identityMap.getKey(channel);
        if (identity != -1)
        {
            parcel.writeInt(identity);
        }
        else
        {
            parcel.writeInt(identityMap.put(channel));
            parcel.writeString(channel.logo_url);
            parcel.writeString(channel.title);
        }
    }
}
