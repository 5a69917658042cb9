/*
 * Converts a Clip, which carries only its viewed string, to and from a Parcel through Parceler,
 * using the same identity-number scheme as the other wrappers. write sends a number and the
 * string, or only the number if the clip was already seen in this pass, and read mirrors that
 * sequence.
 */
package me.seeme.app.android.shownotification;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class Clip$$Parcelable
    implements Parcelable, ParcelWrapper<Clip>
{

    private Clip clip$$0;

    public Clip$$Parcelable(Clip clip)
    {
        clip$$0 = clip;
    }

    public static Clip read(Parcel parcel, IdentityCollection identityMap)
    {
        int j = parcel.readInt();
        // an identity seen before is reused; one still being built means a loop
        if(identityMap.containsKey(j))
            if(identityMap.isReserved(j))
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            else
                return (Clip)identityMap.get(j);
        // The clip is registered under a reserved slot before its field is read, then stored under
        // the parcel's identity so later references to that number resolve to this instance.
        Clip clip = new Clip();
        int i = identityMap.reserve();
        identityMap.put(i, clip);
        clip.viewed = parcel.readString();
        identityMap.put(j, clip);
        return clip;
    }

    public static void write(Clip clip, Parcel parcel, int i, IdentityCollection identityMap)
    {
        int j = identityMap.getKey(clip);
        if(j != -1)
        {
            parcel.writeInt(j);
            return;
        }
        // put assigns the clip a new identity number, which read uses to recognise repeats.
        parcel.writeInt(identityMap.put(clip));
        parcel.writeString(clip.viewed);
    }

    public int describeContents()
    {
        return 0;
    }

    public Clip getParcel()
    {
        return clip$$0;
    }

    public void writeToParcel(Parcel parcel, int i)
    {
        // Each top-level write starts with an empty IdentityCollection.
        write(clip$$0, parcel, i, new IdentityCollection());
    }

    public static final Parcelable.Creator<Clip$$Parcelable> CREATOR = new Parcelable.Creator<Clip$$Parcelable>() {

        public Clip$$Parcelable createFromParcel(Parcel parcel)
        {
            return new Clip$$Parcelable(Clip$$Parcelable.read(parcel, new IdentityCollection()));
        }

        public Clip$$Parcelable[] newArray(int i)
        {
            return new Clip$$Parcelable[i];
        }

    }
;

}
