/*
 * Passes a SubcategoriesClips through an Android Parcel by writing its ClipAll list as a size
 * prefix and then each clip, using ClipAll$$Parcelable with a shared IdentityCollection. The size
 * -1 marks a null list and reads back as null, while 0 gives an empty list. A clip repeated within
 * one pass is written once and returned as the same instance on read.
 */
package me.seeme.app.android.showall.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Iterator;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class SubcategoriesClips$$Parcelable implements Parcelable, ParcelWrapper<SubcategoriesClips> {
    private SubcategoriesClips subcategoriesClips;
    /**
     * A fresh IdentityCollection per createFromParcel means clip sharing is tracked only within
     * one parcel.
     */
    public static final android.os.Parcelable.Creator<SubcategoriesClips$$Parcelable> CREATOR = new Parcelable.Creator<SubcategoriesClips$$Parcelable>() {
        public SubcategoriesClips$$Parcelable createFromParcel(Parcel parcel) {
            return new SubcategoriesClips$$Parcelable(SubcategoriesClips$$Parcelable.read(parcel, new IdentityCollection()));
        }

        public SubcategoriesClips$$Parcelable[] newArray(int size) {
            return new SubcategoriesClips$$Parcelable[size];
        }
    };

    public SubcategoriesClips$$Parcelable(SubcategoriesClips subcategoriesClips) {
        this.subcategoriesClips = subcategoriesClips;
    }

    @Override
    public SubcategoriesClips getParcel() {
        return this.subcategoriesClips;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        write(this.subcategoriesClips, parcel, flags, new IdentityCollection());
    }

    public static void write(SubcategoriesClips subcategoriesClips, Parcel parcel, int flags, IdentityCollection identityCollection) {
        // Anything but -1 means this object was written earlier in the pass, so the bare key is
        // enough.
        int key = identityCollection.getKey(subcategoriesClips);
        if (key != -1) {
            parcel.writeInt(key);
        } else {
            parcel.writeInt(identityCollection.put(subcategoriesClips));
            // A null list is written as -1 so read() can give back null rather than an empty list.
            if (subcategoriesClips.data == null) {
                parcel.writeInt(-1);
            } else {
                // The count precedes the elements; read() uses it to know how many ClipAll entries
                // to consume.
                parcel.writeInt(subcategoriesClips.data.size());
                Iterator iterator = subcategoriesClips.data.iterator();

                while(iterator.hasNext()) {
                    ClipAll clipAll = (ClipAll)iterator.next();
                    // Each clip writes its own identity key first, so a clip listed twice is
                    // stored once and appears twice as the same object on read.
                    ClipAll$$Parcelable.write(clipAll, parcel, flags, identityCollection);
                }

            }
        }
    }

    public static SubcategoriesClips read(Parcel parcel, IdentityCollection identityCollection) {
        int identity = parcel.readInt();
        ArrayList list;
        ParcelerRuntimeException loopException;
        if (identityCollection.containsKey(identity)) {
            if (identityCollection.isReserved(identity)) {
                loopException = new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
                throw loopException;
            } else {
                return (SubcategoriesClips)identityCollection.get(identity);
            }
        } else {
            // Registered before its clips are read, so a nested reference back to this object
            // resolves to it.
            int reservation = identityCollection.reserve();
            SubcategoriesClips subcategoriesClips = new SubcategoriesClips();
            identityCollection.put(reservation, subcategoriesClips);
            // a negative size marks a null list
            int size = parcel.readInt();
            list = null;
            if (size >= 0) {
                ArrayList items = new ArrayList(size);
                int index = 0;

                // items is assigned to list on every pass, so size 0 still yields an empty list;
                // with size 3, clips are read at index 0, 1 and 2 and the loop stops at index 3.
                while(true) {
                    list = items;
                    if (index >= size) {
                        break;
                    }

                    items.add(ClipAll$$Parcelable.read(parcel, identityCollection));
                    ++index;
                }
            }

            // A negative size leaves list null, replacing the empty default list with null.
            subcategoriesClips.data = list;
            identityCollection.put(identity, subcategoriesClips);
            return subcategoriesClips;
        }
    }
}
