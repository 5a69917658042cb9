/*
 * Converts a SubcategoriesData to and from an Android Parcel with the Parceler runtime, so it can
 * be put in a Bundle or Intent. write emits an identity number, then clips through
 * SubcategoriesClips$$Parcelable, then has_more, title and slug, and read consumes the same
 * sequence in the same order. One IdentityCollection per pass maps objects to numbers, so an
 * object met twice is written once and rebuilt as a single instance.
 */
package me.seeme.app.android.showall.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class SubcategoriesData$$Parcelable
    implements Parcelable, ParcelWrapper<SubcategoriesData>
{

    private SubcategoriesData subcategoriesData$$0;

    public SubcategoriesData$$Parcelable(SubcategoriesData subcategoriesdata)
    {
        subcategoriesData$$0 = subcategoriesdata;
    }

    public static SubcategoriesData read(Parcel parcel, IdentityCollection identityMap)
    {
        boolean flag1 = true;
        SubcategoriesData subcategoriesdata;
        SubcategoriesClips subcategoriesclips;
        int identity = parcel.readInt();
        // an identity seen before is reused; one still being built means a loop
        if(identityMap.containsKey(identity)) {
        	if (!identityMap.isReserved(identity)) {
        		return (SubcategoriesData)identityMap.get(identity);
        	} else {
        		throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
        	}
        } else {
        	int i = identityMap.reserve();
            subcategoriesdata =  new SubcategoriesData();
            // The empty object is in the map before the nested clips read runs, and it is stored
            // again under the parcel's identity only after all fields are set.
            identityMap.put(i, subcategoriesdata);
            subcategoriesclips = SubcategoriesClips$$Parcelable.read(parcel, identityMap);
            subcategoriesdata.clips = subcategoriesclips;
            // The flag travels as an int: 1 reads as true, and any other value, including 0, reads
            // as false.
            if(parcel.readInt() != 1)
                flag1 = false;
            subcategoriesdata.has_more = flag1;
            subcategoriesdata.title = parcel.readString();
            subcategoriesdata.slug = parcel.readString();
            identityMap.put(identity, subcategoriesdata);
            return subcategoriesdata;
        }
       
    }

    /**
     * Field order here must match read, because swapping two lines on one side shifts every later
     * value.
     */
    public static void write(SubcategoriesData subcategoriesdata, Parcel parcel, int i, IdentityCollection identityMap)
    {
        int j = identityMap.getKey(subcategoriesdata);
        // The object was already written in this pass, so only its number is sent and read returns
        // the first instance.
        if(j != -1)
        {
            parcel.writeInt(j);
            return;
        }
        parcel.writeInt(identityMap.put(subcategoriesdata));
        SubcategoriesClips$$Parcelable.write(subcategoriesdata.clips, parcel, i, identityMap);
        parcel.writeInt(((int) (subcategoriesdata.has_more ? 1 : 0)));
        parcel.writeString(subcategoriesdata.title);
        parcel.writeString(subcategoriesdata.slug);
    }

    public int describeContents()
    {
        return 0;
    }

    public SubcategoriesData getParcel()
    {
        return subcategoriesData$$0;
    }

    public void writeToParcel(Parcel parcel, int i)
    {
        // A fresh IdentityCollection keeps identities local to this one parcel.
        write(subcategoriesData$$0, parcel, i, new IdentityCollection());
    }

    public static final Parcelable.Creator<SubcategoriesData$$Parcelable> CREATOR = new Parcelable.Creator<SubcategoriesData$$Parcelable>() {

        public SubcategoriesData$$Parcelable createFromParcel(Parcel parcel)
        {
            return new SubcategoriesData$$Parcelable(SubcategoriesData$$Parcelable.read(parcel, new IdentityCollection()));
        }

        public SubcategoriesData$$Parcelable[] newArray(int i)
        {
            return new SubcategoriesData$$Parcelable[i];
        }

    }
;

}
