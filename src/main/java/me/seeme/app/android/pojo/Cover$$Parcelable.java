/*
 * Converts a Cover to and from an Android Parcel, and wraps one Cover so it can travel as a
 * Parcelable. writeToParcel and CREATOR each start a fresh IdentityCollection and hand it to the
 * static write or read. These pass the same collection down into the ImageCover and Custom_Config
 * converters, so each instance in the tree gets one integer identity. An instance reached a second
 * time is written as its identity alone, and read resolves that identity to the instance already
 * built.
 */
package me.seeme.app.android.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class Cover$$Parcelable
    implements Parcelable, ParcelWrapper<Cover>
{

    public static final Creator<Cover$$Parcelable> CREATOR;
    private Cover cover$$0;

    public Cover$$Parcelable(Cover cover)
    {
        cover$$0 = cover;
    }

    public static Cover read(Parcel parcel, IdentityCollection identityMap)
    {
        int identity = parcel.readInt();
        if(identityMap.containsKey(identity))
        {
            // Seen before: a still-reserved identity means the instance is under construction
            if(identityMap.isReserved(identity))
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            else
                return (Cover)identityMap.get(identity);
        } else
        {
            // Reserving a slot before the nested reads keeps the reader's numbering in step with
            // write, which numbered this Cover before writing its fields, so nested objects take
            // the identities that follow.
            int reservation = identityMap.reserve();
            Cover cover = new Cover();
            identityMap.put(reservation, cover);
            // Fields must be read in exactly the order write emits them: thumbnail, display, icon,
            // link, id, custom_config. Changing one side without the other misaligns every later
            // value.
            cover.thumbnail = ImageCover$$Parcelable.read(parcel, identityMap);
            cover.display = parcel.readString();
            cover.icon = ImageCover$$Parcelable.read(parcel, identityMap);
            cover.link = parcel.readString();
            cover.id = parcel.readString();
            cover.custom_config = Custom_Config$$Parcelable.read(parcel, identityMap);
            // Registering the instance under the identity read from the parcel lets later
            // references to that identity return this same object.
            identityMap.put(identity, cover);
            return cover;
        }
    }

    public static void write(Cover cover, Parcel parcel, int flags, IdentityCollection identityMap)
    {
        // Already written instances are referenced by their identity only
        int identity = identityMap.getKey(cover);
        if(identity != -1)
            parcel.writeInt(identity);
        else
        {
            // Example: if thumbnail and icon hold the same ImageCover, the icon write emits only
            // that instance's identity, and read returns the one shared instance, so the sharing
            // survives the round trip.
            parcel.writeInt(identityMap.put(cover));
            ImageCover$$Parcelable.write(cover.thumbnail, parcel, flags, identityMap);
            parcel.writeString(cover.display);
            ImageCover$$Parcelable.write(cover.icon, parcel, flags, identityMap);
            parcel.writeString(cover.link);
            parcel.writeString(cover.id);
            Custom_Config$$Parcelable.write(cover.custom_config, parcel, flags, identityMap);
        }
    }

    public int describeContents()
    {
        return 0;
    }

    public Cover getParcel()
    {
        return cover$$0;
    }

    public void writeToParcel(Parcel parcel, int flags)
    {
        write(cover$$0, parcel, flags, new IdentityCollection());
    }

    static 
    {
        CREATOR = new Creator() {

            public Cover$$Parcelable createCover(Parcel parcel)
            {
                return new Cover$$Parcelable(Cover$$Parcelable.read(parcel, new IdentityCollection()));
            }

            public Cover$$Parcelable[] newCoverArray(int size)
            {
                return new Cover$$Parcelable[size];
            }

            @Override
            public Object createFromParcel(Parcel parcel)
            {
                return createCover(parcel);
            }

            @Override
            public Object[] newArray(int size)
            {
                return newCoverArray(size);
            }

        };
    }
}
