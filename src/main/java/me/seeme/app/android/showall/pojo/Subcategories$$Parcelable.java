/*
 * Passes a Subcategories through an Android Parcel by writing its list as a length prefix followed
 * by each SubcategoriesData element. A null list is written as length -1 and read back as null,
 * while an empty list stays empty. Elements share the same IdentityCollection, so one element
 * appearing twice is stored once and comes back as the same object.
 */
package me.seeme.app.android.showall.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Iterator;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class Subcategories$$Parcelable implements Parcelable, ParcelWrapper<Subcategories> {
    private Subcategories subcategories;
    /**
     * Each unparcel starts a new IdentityCollection, so references are shared only inside one
     * parcel.
     */
    public static final android.os.Parcelable.Creator<Subcategories$$Parcelable> CREATOR = new Parcelable.Creator<Subcategories$$Parcelable>() {
        public Subcategories$$Parcelable createFromParcel(Parcel parcel) {
            return new Subcategories$$Parcelable(Subcategories$$Parcelable.read(parcel, new IdentityCollection()));
        }

        public Subcategories$$Parcelable[] newArray(int size) {
            return new Subcategories$$Parcelable[size];
        }
    };

    public Subcategories$$Parcelable(Subcategories subcategories) {
        this.subcategories = subcategories;
    }

    @Override
    public Subcategories getParcel() {
        return this.subcategories;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        write(this.subcategories, parcel, flags, new IdentityCollection());
    }

    public static void write(Subcategories subcategories, Parcel parcel, int flags, IdentityCollection identityCollection) {
        // A known key means this Subcategories was already written in this pass; only its key is
        // written and read() returns the stored instance.
        int key = identityCollection.getKey(subcategories);
        if (key != -1) {
            parcel.writeInt(key);
        } else {
            parcel.writeInt(identityCollection.put(subcategories));
            // -1 separates a null list from an empty one, which is written as 0.
            if (subcategories.data == null) {
                parcel.writeInt(-1);
            } else {
                // The size goes first so read() knows how many elements to consume before the next
                // field of the enclosing object.
                parcel.writeInt(subcategories.data.size());
                Iterator iterator = subcategories.data.iterator();

                while(iterator.hasNext()) {
                    SubcategoriesData subcategoriesData = (SubcategoriesData)iterator.next();
                    // Passing the shared collection lets an element already written elsewhere in
                    // this pass go out as just its key.
                    SubcategoriesData$$Parcelable.write(subcategoriesData, parcel, flags, identityCollection);
                }

            }
        }
    }

    public static Subcategories read(Parcel parcel, IdentityCollection identityCollection) {
        int identity = parcel.readInt();
        ArrayList list;
        ParcelerRuntimeException loopException;
        if (identityCollection.containsKey(identity)) {
            if (identityCollection.isReserved(identity)) {
                loopException = new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
                throw loopException;
            } else {
                return (Subcategories)identityCollection.get(identity);
            }
        } else {
            // The instance is registered before its elements are read, so an element that refers
            // back to it gets this same object.
            int reservation = identityCollection.reserve();
            Subcategories subcategories = new Subcategories();
            identityCollection.put(reservation, subcategories);
            // a negative size marks a null list
            int size = parcel.readInt();
            list = null;
            if (size >= 0) {
                ArrayList items = new ArrayList(size);
                int index = 0;

                // list is set to items on every pass, so it is non-null even for size 0; with size
                // 2, elements are read at index 0 and 1 and the loop stops at index 2.
                while(true) {
                    list = items;
                    if (index >= size) {
                        break;
                    }

                    items.add(SubcategoriesData$$Parcelable.read(parcel, identityCollection));
                    ++index;
                }
            }

            // A size of -1 leaves list null, so data becomes null here instead of keeping the
            // empty default list.
            subcategories.data = list;
            identityCollection.put(identity, subcategories);
            return subcategories;
        }
    }
}
