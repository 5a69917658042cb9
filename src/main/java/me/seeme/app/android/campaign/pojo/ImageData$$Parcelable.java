/*
 * Carries an ImageData through an Android Parcel by writing an identity key and then its medium
 * SizeData, which SizeData$$Parcelable writes and reads with the same IdentityCollection. read
 * reverses write, so a repeated instance appears in the parcel as its key alone and comes back as
 * the same object. writeToParcel and CREATOR each begin with an empty collection, so identity
 * sharing reaches only within one parcel operation.
 */
package me.seeme.app.android.campaign.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import me.seeme.app.android.pojo.SizeData$$Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class ImageData$$Parcelable
    implements Parcelable, ParcelWrapper<ImageData>
{

    public static final Parcelable.Creator<ImageData$$Parcelable> CREATOR = new Parcelable.Creator()
    {

        public ImageData$$Parcelable createImageData(Parcel parcel)
        {
            return new ImageData$$Parcelable(ImageData$$Parcelable.read(parcel, new IdentityCollection()));
        }

        public ImageData$$Parcelable[] createImageDataArray(int i)
        {
            return new ImageData$$Parcelable[i];
        }

        @Override
        public Object createFromParcel(Parcel parcel)
        {
            return createImageData(parcel);
        }

        @Override
        public Object[] newArray(int i)
        {
            return createImageDataArray(i);
        }

    };
    private ImageData imageData$$1;

    public ImageData$$Parcelable(ImageData imagedata)
    {
        imageData$$1 = imagedata;
    }

    public static ImageData read(Parcel parcel, IdentityCollection repository)
    {
        int i = parcel.readInt();
        if (!repository.containsKey(i)) {
            // Registers the instance under a reserved slot before reading medium, and binds the
            // writer's key i only once medium is set.
            int j = repository.reserve();
            ImageData imagedata = new ImageData();
            repository.put(j, imagedata);
            // Replaces the default empty SizeData with the one read from the parcel.
            imagedata.medium = SizeData$$Parcelable.read(parcel, repository);
            repository.put(i, imagedata);
            return imagedata;
        }
        // A reserved key means this ImageData is still being built, so a reference back to it
        // cannot be resolved and reading stops.
        if (repository.isReserved(i))
        {
            throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
        } else
        {
            return (ImageData)repository.get(i);
        }
    }

    public static void write(ImageData imagedata, Parcel parcel, int i, IdentityCollection repository)
    {
        int j = repository.getKey(imagedata);
        // -1 means the instance is unseen. Otherwise only the earlier key is written.
        if (j != -1)
        {
            parcel.writeInt(j);
        } else
        {
            parcel.writeInt(repository.put(imagedata));
            SizeData$$Parcelable.write(imagedata.medium, parcel, i, repository);
        }
    }

    public int describeContents()
    {
        return 0;
    }

    public ImageData getParcel()
    {
        return imageData$$1;
    }

    public void writeToParcel(Parcel parcel, int i)
    {
        write(imageData$$1, parcel, i, new IdentityCollection());
    }

}
