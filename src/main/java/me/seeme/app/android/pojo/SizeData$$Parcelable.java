/*
 * Converts a SizeData, the leaf of the Cover, ImageCover, ImageData and PosterData trees, to and
 * from a Parcel as an identity int followed by its url string. The other converters call read and
 * write here with their own IdentityCollection. So one SizeData reachable from several parents is
 * written once and afterwards referenced by identity. Example: two ImageCovers sharing a SizeData
 * write its url once, and read gives both the same instance.
 */
package me.seeme.app.android.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class SizeData$$Parcelable
    implements Parcelable, ParcelWrapper<SizeData>
{

    public static final Creator<SizeData$$Parcelable> CREATOR;
    private SizeData sizeData$$0;

    public SizeData$$Parcelable(SizeData sizedata)
    {
        sizeData$$0 = sizedata;
    }

    public static SizeData read(Parcel parcel, IdentityCollection identityMap)
    {
        int identity = parcel.readInt();
        if(identityMap.containsKey(identity))
        {
            // Seen before: a still-reserved identity means the instance is under construction
            if(identityMap.isReserved(identity))
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            else
                return (SizeData)identityMap.get(identity);
        } else
        {
            int reservation = identityMap.reserve();
            SizeData sizedata = new SizeData();
            // The instance is reserved and stored before its url is read. Since no nested object
            // is read in between, this read cannot itself hit the reserved-identity error.
            identityMap.put(reservation, sizedata);
            sizedata.url = parcel.readString();
            identityMap.put(identity, sizedata);
            return sizedata;
        }
    }

    public static void write(SizeData sizedata, Parcel parcel, int flags, IdentityCollection identityMap)
    {
        // Already written instances are referenced by their identity only
        int identity = identityMap.getKey(sizedata);
        if(identity != -1)
            parcel.writeInt(identity);
        else
        {
            parcel.writeInt(identityMap.put(sizedata));
            // url is the only value written after the identity, and read consumes exactly one
            // string to match.
            parcel.writeString(sizedata.url);
        }
    }

    public int describeContents()
    {
        return 0;
    }

    public SizeData getParcel()
    {
        return sizeData$$0;
    }

    public void writeToParcel(Parcel parcel, int flags)
    {
        write(sizeData$$0, parcel, flags, new IdentityCollection());
    }

    static 
    {
        CREATOR = new Creator() {

            public SizeData$$Parcelable createSizeData(Parcel parcel)
            {
                // Starts a new collection, so a standalone SizeData parcel numbers its identities
                // from scratch.
                return new SizeData$$Parcelable(SizeData$$Parcelable.read(parcel, new IdentityCollection()));
            }

            public SizeData$$Parcelable[] newSizeDataArray(int size)
            {
                return new SizeData$$Parcelable[size];
            }

            @Override
            public Object createFromParcel(Parcel parcel)
            {
                return createSizeData(parcel);
            }

            @Override
            public Object[] newArray(int size)
            {
                return newSizeDataArray(size);
            }

        };
    }
}
