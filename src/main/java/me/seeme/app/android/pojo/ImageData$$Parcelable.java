/*
 * Converts an ImageData to and from a Parcel: an identity int, then its small SizeData. small is
 * written or read through SizeData$$Parcelable with the same IdentityCollection, so a SizeData
 * already seen in the same pass becomes an identity reference. writeToParcel and CREATOR each
 * start that collection fresh, which pairs one top-level write with exactly one read.
 */
package me.seeme.app.android.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class ImageData$$Parcelable
    implements Parcelable, ParcelWrapper<ImageData>
{

    public static final Creator<ImageData$$Parcelable> CREATOR;
    private ImageData imageData$$0;

    public ImageData$$Parcelable(ImageData imagedata)
    {
        imageData$$0 = imagedata;
    }

    public static ImageData read(Parcel parcel, IdentityCollection identityMap)
    {
        int identity = parcel.readInt();
        if(identityMap.containsKey(identity))
        {
            // Seen before: a still-reserved identity means the instance is under construction
            if(identityMap.isReserved(identity))
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            else
                return (ImageData)identityMap.get(identity);
        } else
        {
            // The reservation comes before the nested read because write numbers this ImageData
            // via put before writing small. Reading small first would put the two sides out of
            // step.
            int reservation = identityMap.reserve();
            ImageData imagedata = new ImageData();
            identityMap.put(reservation, imagedata);
            imagedata.small = SizeData$$Parcelable.read(parcel, identityMap);
            // After this, a later identity reference to this ImageData resolves through get to the
            // same object rather than a copy.
            identityMap.put(identity, imagedata);
            return imagedata;
        }
    }

    public static void write(ImageData imagedata, Parcel parcel, int flags, IdentityCollection identityMap)
    {
        // Already written instances are referenced by their identity only
        int identity = identityMap.getKey(imagedata);
        if(identity != -1)
            parcel.writeInt(identity);
        else
        {
            parcel.writeInt(identityMap.put(imagedata));
            SizeData$$Parcelable.write(imagedata.small, parcel, flags, identityMap);
        }
    }

    public int describeContents()
    {
        // Zero reports no file descriptors among the parcel's contents.
        return 0;
    }

    public ImageData getParcel()
    {
        return imageData$$0;
    }

    public void writeToParcel(Parcel parcel, int flags)
    {
        write(imageData$$0, parcel, flags, new IdentityCollection());
    }

    static 
    {
        CREATOR = new Creator() {

            public ImageData$$Parcelable createImageData(Parcel parcel)
            {
                // Unwraps through read with a new collection, then rewraps the result so callers
                // obtain the ImageData with getParcel.
                return new ImageData$$Parcelable(ImageData$$Parcelable.read(parcel, new IdentityCollection()));
            }

            public ImageData$$Parcelable[] newImageDataArray(int size)
            {
                return new ImageData$$Parcelable[size];
            }

            @Override
            public Object createFromParcel(Parcel parcel)
            {
                return createImageData(parcel);
            }

            @Override
            public Object[] newArray(int size)
            {
                return newImageDataArray(size);
            }

        };
    }
}
