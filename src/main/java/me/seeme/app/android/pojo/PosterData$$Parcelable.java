/*
 * Converts a PosterData to and from a Parcel: an identity int, then the large SizeData through
 * SizeData$$Parcelable, sharing one IdentityCollection. An instance met again during the same
 * write is emitted as its identity alone and read back as the instance already built. A reference
 * that arrives while its instance is still only reserved raises ParcelerRuntimeException.
 */
package me.seeme.app.android.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class PosterData$$Parcelable
    implements Parcelable, ParcelWrapper<PosterData>
{

    public static final Creator<PosterData$$Parcelable> CREATOR;
    private PosterData posterData$$0;

    public PosterData$$Parcelable(PosterData posterdata)
    {
        posterData$$0 = posterdata;
    }

    public static PosterData read(Parcel parcel, IdentityCollection identityMap)
    {
        int identity = parcel.readInt();
        if(identityMap.containsKey(identity))
        {
            // Seen before: a still-reserved identity means the instance is under construction
            if(identityMap.isReserved(identity))
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            else
                return (PosterData)identityMap.get(identity);
        } else
        {
            // The slot is reserved before large is read, matching write, which calls put before
            // writing large, so both sides assign identities in the same order.
            int reservation = identityMap.reserve();
            PosterData posterdata = new PosterData();
            identityMap.put(reservation, posterdata);
            // Field order and count here must mirror write exactly, because the parcel carries no
            // field names, only values in sequence.
            posterdata.large = SizeData$$Parcelable.read(parcel, identityMap);
            identityMap.put(identity, posterdata);
            return posterdata;
        }
    }

    public static void write(PosterData posterdata, Parcel parcel, int flags, IdentityCollection identityMap)
    {
        // Already written instances are referenced by their identity only
        int identity = identityMap.getKey(posterdata);
        if(identity != -1)
            parcel.writeInt(identity);
        else
        {
            parcel.writeInt(identityMap.put(posterdata));
            SizeData$$Parcelable.write(posterdata.large, parcel, flags, identityMap);
        }
    }

    public int describeContents()
    {
        return 0;
    }

    public PosterData getParcel()
    {
        return posterData$$0;
    }

    public void writeToParcel(Parcel parcel, int flags)
    {
        // A new collection per call keeps identities local to this one parcel, matching the fresh
        // collection CREATOR uses when reading.
        write(posterData$$0, parcel, flags, new IdentityCollection());
    }

    static 
    {
        CREATOR = new Creator() {

            public PosterData$$Parcelable createPosterData(Parcel parcel)
            {
                return new PosterData$$Parcelable(PosterData$$Parcelable.read(parcel, new IdentityCollection()));
            }

            public PosterData$$Parcelable[] newPosterDataArray(int size)
            {
                return new PosterData$$Parcelable[size];
            }

            @Override
            public Object createFromParcel(Parcel parcel)
            {
                return createPosterData(parcel);
            }

            @Override
            public Object[] newArray(int size)
            {
                // Parcelable.Creator requires array creation so that arrays of wrappers can be
                // read; the slots start null.
                return newPosterDataArray(size);
            }

        };
    }
}
