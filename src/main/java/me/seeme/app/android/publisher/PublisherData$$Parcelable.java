/*
 * Wraps PublisherData for passing through a Parcel. write sends the identity key, then the channel
 * list, description, logo, title and slug, and read takes them back in that same order. One
 * IdentityCollection is shared by every nested Channel and ImageData call, so an object repeated
 * within a parcel is written once and comes back as the same instance. The channel list records
 * its length first, with -1 standing for null so a null list and an empty list are kept apart.
 */
package me.seeme.app.android.publisher;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import me.seeme.app.android.pojo.ImageData$$Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class PublisherData$$Parcelable
    implements Parcelable, ParcelWrapper<PublisherData>
{

    public PublisherData$$Parcelable(PublisherData publisherdata)
    {
        publisherData = publisherdata;
    }

    private PublisherData publisherData;

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public PublisherData getParcel()
    {
        return publisherData;
    }

    @Override
    public void writeToParcel(android.os.Parcel out, int flags)
    {
        // The flags value is passed through to every nested write.
        write(publisherData, out, flags, new IdentityCollection());
    }

    public static void write(PublisherData publisherdata, android.os.Parcel parcel, int i, IdentityCollection identitycollection)
    {
        int i1 = identitycollection.getKey(publisherdata);
        // A repeat of an already-written instance becomes just its key, and no fields follow it.
        if(i1 != -1)
        parcel.writeInt(i1);
        else
        {
            parcel.writeInt(identitycollection.put(publisherdata));
            if(publisherdata.channels == null)
            {
                // -1 marks a null list, which read restores as null. An empty list writes 0 and
                // reads back as an empty ArrayList.
                parcel.writeInt(-1);
            } else
            {
                parcel.writeInt(publisherdata.channels.size());
                // Each channel goes through the shared collection, so the same channel listed
                // twice is written in full once and then as a key.
                for(Channel channel : publisherdata.channels)
                    Channel$$Parcelable.write(channel, parcel, i, identitycollection);
            }
            parcel.writeString(publisherdata.description);
            ImageData$$Parcelable.write(publisherdata.logo, parcel, i, identitycollection);
            parcel.writeString(publisherdata.title);
            parcel.writeString(publisherdata.slug);
        }
    }

    public static final android.os.Parcelable.Creator<PublisherData$$Parcelable> CREATOR = new android.os.Parcelable.Creator() {

        public PublisherData$$Parcelable parsePublisherData(android.os.Parcel parcel)
        {
            return new PublisherData$$Parcelable(PublisherData$$Parcelable.read(parcel, new IdentityCollection()));
        }

        public PublisherData$$Parcelable[] newPublisherDataArray(int i)
        {
            return new PublisherData$$Parcelable[i];
        }

        @Override
        public Object createFromParcel(android.os.Parcel parcel)
        {
            return parsePublisherData(parcel);
        }

        @Override
        public Object[] newArray(int size)
        {
            return newPublisherDataArray(size);
        }

    }
;

    public static PublisherData read(android.os.Parcel parcel, IdentityCollection identitycollection)
    {
        int i = parcel.readInt();
        if(identitycollection.containsKey(i))
        {
            // A reserved key here means the publisher is still being built, so a loop was found.
            if(identitycollection.isReserved(i))
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            return (PublisherData)identitycollection.get(i);
        }
        // Reserve an identity while the instance is being built so reference loops are detected
        int reservation = identitycollection.reserve();
        PublisherData publisherdata = new PublisherData();
        // Registered under the reservation before nested channels and the logo are read, so they
        // are read with that identity already stored.
        identitycollection.put(reservation, publisherdata);
        int j = parcel.readInt();
        ArrayList<Channel> channels = null;
        // Example: a stored length of 3 reads three channels into a list sized for 3, while -1
        // skips the loop and leaves channels null.
        if(j >= 0)
        {
            channels = new ArrayList<>(j);
            for(int k = 0; k < j; k++)
                channels.add(Channel$$Parcelable.read(parcel, identitycollection));
        }
        publisherdata.channels = channels;
        publisherdata.description = parcel.readString();
        publisherdata.logo = ImageData$$Parcelable.read(parcel, identitycollection);
        publisherdata.title = parcel.readString();
        publisherdata.slug = parcel.readString();
        // Also stored under the key from the stream so later back-references resolve to this
        // instance.
        identitycollection.put(i, publisherdata);
        return publisherdata;
    }

}
