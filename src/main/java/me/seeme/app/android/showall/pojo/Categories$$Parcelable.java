/*
 * Wraps a Categories object so Android can pass it through a Parcel, writing its description,
 * title, nested Subcategories and slug in a fixed order and rebuilding them in that same order.
 * The static write and read methods share one IdentityCollection with the nested wrappers. An
 * object met twice in one pass is therefore written once, then only as its key, and it reads back
 * as the same instance.
 */
package me.seeme.app.android.showall.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class Categories$$Parcelable implements Parcelable, ParcelWrapper<Categories> {
    private Categories categories;
    /**
     * Android reads this static field to recreate the wrapper; each unparcel starts from an empty
     * IdentityCollection, so shared references are kept only within one parcel.
     */
    public static final android.os.Parcelable.Creator<Categories$$Parcelable> CREATOR = new Parcelable.Creator<Categories$$Parcelable>() {
        public Categories$$Parcelable createFromParcel(Parcel parcel) {
            return new Categories$$Parcelable(Categories$$Parcelable.read(parcel, new IdentityCollection()));
        }

        public Categories$$Parcelable[] newArray(int size) {
            return new Categories$$Parcelable[size];
        }
    };

    public Categories$$Parcelable(Categories categories) {
        this.categories = categories;
    }

    @Override
    public Categories getParcel() {
        return this.categories;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        write(this.categories, parcel, flags, new IdentityCollection());
    }

    public static void write(Categories categories, Parcel parcel, int flags, IdentityCollection identityCollection) {
        // A key other than -1 means this instance was already written in this pass, so only its
        // key goes out and read() hands back the earlier object for it.
        int key = identityCollection.getKey(categories);
        if (key != -1) {
            parcel.writeInt(key);
        } else {
            parcel.writeInt(identityCollection.put(categories));
            parcel.writeString(categories.description);
            parcel.writeString(categories.title);
            Subcategories$$Parcelable.write(categories.subcategories, parcel, flags, identityCollection);
            parcel.writeString(categories.slug);
        }
    }

    public static Categories read(Parcel parcel, IdentityCollection identityCollection) {
        int identity = parcel.readInt();
        ParcelerRuntimeException loopException;
        if (identityCollection.containsKey(identity)) {
            if (identityCollection.isReserved(identity)) {
                loopException = new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
                throw loopException;
            } else {
                return (Categories)identityCollection.get(identity);
            }
        } else {
            // The new instance is registered before its fields are read, so a nested read that
            // reaches it again gets this object instead of a copy; a key found still reserved
            // instead ends in the loop exception above.
            int reservation = identityCollection.reserve();
            Categories categories = new Categories();
            identityCollection.put(reservation, categories);
            // Reads must follow write() exactly: description, title, subcategories, slug; swapping
            // any two on either side shifts every later value.
            categories.description = parcel.readString();
            categories.title = parcel.readString();
            categories.subcategories = Subcategories$$Parcelable.read(parcel, identityCollection);
            categories.slug = parcel.readString();
            identityCollection.put(identity, categories);
            return categories;
        }
    }
}
