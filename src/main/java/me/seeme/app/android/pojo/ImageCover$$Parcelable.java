/*
 * Converts an ImageCover to and from a Parcel as an identity int followed by its large SizeData,
 * which SizeData$$Parcelable handles with the same IdentityCollection. Cover$$Parcelable calls
 * read and write here for both its thumbnail and icon. As a result, one ImageCover held in both
 * places is written once and restored as a single shared object. The wrapper constructor,
 * writeToParcel and CREATOR let one ImageCover travel on its own, each starting a fresh
 * collection.
 */
package me.seeme.app.android.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class ImageCover$$Parcelable
    implements Parcelable, ParcelWrapper<ImageCover>
{

    public static final Creator<ImageCover$$Parcelable> CREATOR;
    private ImageCover imageCover$$0;

    public ImageCover$$Parcelable(ImageCover imagecover)
    {
        imageCover$$0 = imagecover;
    }

    public static ImageCover read(Parcel parcel, IdentityCollection identityMap)
    {
        int identity = parcel.readInt();
        if(identityMap.containsKey(identity))
        {
            // Seen before: a still-reserved identity means the instance is under construction
            if(identityMap.isReserved(identity))
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            else
                return (ImageCover)identityMap.get(identity);
        } else
        {
            // Reserving before the nested SizeData read keeps the reader's numbering in step with
            // write, which numbered this ImageCover before writing its SizeData.
            int reservation = identityMap.reserve();
            ImageCover imagecover = new ImageCover();
            identityMap.put(reservation, imagecover);
            // large is the only field carried, so any other state added to ImageCover is lost
            // unless read and write both handle it in the same position.
            imagecover.large = SizeData$$Parcelable.read(parcel, identityMap);
            identityMap.put(identity, imagecover);
            return imagecover;
        }
    }

    public static void write(ImageCover imagecover, Parcel parcel, int flags, IdentityCollection identityMap)
    {
        // Already written instances are referenced by their identity only
        int identity = identityMap.getKey(imagecover);
        if(identity != -1)
            parcel.writeInt(identity);
        else
        {
            parcel.writeInt(identityMap.put(imagecover));
            SizeData$$Parcelable.write(imagecover.large, parcel, flags, identityMap);
        }
    }

    public int describeContents()
    {
        return 0;
    }

    public ImageCover getParcel()
    {
        return imageCover$$0;
    }

    public void writeToParcel(Parcel parcel, int flags)
    {
        // Each call numbers identities from a new collection, so they mean nothing outside this
        // one parcel.
        write(imageCover$$0, parcel, flags, new IdentityCollection());
    }

    static 
    {
        CREATOR = new Creator() {

            public ImageCover$$Parcelable createImageCover(Parcel parcel)
            {
                return new ImageCover$$Parcelable(ImageCover$$Parcelable.read(parcel, new IdentityCollection()));
            }

            public ImageCover$$Parcelable[] newImageCoverArray(int size)
            {
                return new ImageCover$$Parcelable[size];
            }

            @Override
            public Object createFromParcel(Parcel parcel)
            {
                return createImageCover(parcel);
            }

            @Override
            public Object[] newArray(int size)
            {
                return newImageCoverArray(size);
            }

        };
    }
}
