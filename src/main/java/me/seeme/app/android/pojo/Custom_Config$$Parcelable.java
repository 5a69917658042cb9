/*
 * Converts a Custom_Config to and from a Parcel, and wraps one instance as a Parcelable. The Cover
 * converter also calls the static read and write with its shared IdentityCollection. A
 * Custom_Config referenced twice within one Cover tree is therefore written once and afterwards as
 * its identity only. writeToParcel and CREATOR start their own fresh collections.
 */
package me.seeme.app.android.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class Custom_Config$$Parcelable
    implements Parcelable, ParcelWrapper<Custom_Config>
{

    public static final Creator<Custom_Config$$Parcelable> CREATOR;
    private Custom_Config custom_Config$$0;

    public Custom_Config$$Parcelable(Custom_Config customconfig)
    {
        custom_Config$$0 = customconfig;
    }

    public static Custom_Config read(Parcel parcel, IdentityCollection identityMap)
    {
        int identity = parcel.readInt();
        if(identityMap.containsKey(identity))
        {
            // Seen before: a still-reserved identity means the instance is under construction
            if(identityMap.isReserved(identity))
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            else
                return (Custom_Config)identityMap.get(identity);
        } else
        {
            // Reserving before reading matches write, which numbers the instance via put before
            // writing its strings.
            int reservation = identityMap.reserve();
            Custom_Config customconfig = new Custom_Config();
            identityMap.put(reservation, customconfig);
            // The three strings are read in the order they were written: modal_title, modal_body,
            // modal_button. Reordering one side alone swaps their values.
            customconfig.modal_title = parcel.readString();
            customconfig.modal_body = parcel.readString();
            customconfig.modal_button = parcel.readString();
            identityMap.put(identity, customconfig);
            return customconfig;
        }
    }

    public static void write(Custom_Config customconfig, Parcel parcel, int flags, IdentityCollection identityMap)
    {
        // Already written instances are referenced by their identity only
        int identity = identityMap.getKey(customconfig);
        if(identity != -1)
            parcel.writeInt(identity);
        else
        {
            parcel.writeInt(identityMap.put(customconfig));
            parcel.writeString(customconfig.modal_title);
            parcel.writeString(customconfig.modal_body);
            parcel.writeString(customconfig.modal_button);
        }
    }

    public int describeContents()
    {
        // Zero declares no special contents, such as file descriptors, in the parcel.
        return 0;
    }

    public Custom_Config getParcel()
    {
        return custom_Config$$0;
    }

    public void writeToParcel(Parcel parcel, int flags)
    {
        // A new IdentityCollection per call means identities start over for each top-level parcel,
        // so they are only meaningful within one write and its matching read.
        write(custom_Config$$0, parcel, flags, new IdentityCollection());
    }

    static 
    {
        CREATOR = new Creator() {

            public Custom_Config$$Parcelable createCustomConfig(Parcel parcel)
            {
                // Reading likewise starts from a fresh collection, mirroring writeToParcel, so
                // both sides number instances from the same starting point.
                return new Custom_Config$$Parcelable(Custom_Config$$Parcelable.read(parcel, new IdentityCollection()));
            }

            public Custom_Config$$Parcelable[] newCustomConfigArray(int size)
            {
                return new Custom_Config$$Parcelable[size];
            }

            @Override
            public Object createFromParcel(Parcel parcel)
            {
                return createCustomConfig(parcel);
            }

            @Override
            public Object[] newArray(int size)
            {
                return newCustomConfigArray(size);
            }

        };
    }
}
