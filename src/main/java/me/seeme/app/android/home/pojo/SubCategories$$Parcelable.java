/*
 * Wraps a SubCategories for Android Parcel transport and provides the static write and read that
 * the subcategory list wrapper uses for each element. An entry is its IdentityCollection id
 * followed by its title and slug, and reading takes the same three values in order.
 */
package me.seeme.app.android.home.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class SubCategories$$Parcelable implements Parcelable, ParcelWrapper<SubCategories> {
    private SubCategories subCategories$;

    public SubCategories$$Parcelable(SubCategories subCategories$) {
        this.subCategories$ = subCategories$;
    }

    @Override
    public void writeToParcel(Parcel parcel$, int flags$) {
        write(subCategories$, parcel$, flags$, new IdentityCollection());
    }

    public static void write(SubCategories subCategories$, Parcel parcel$, int flags$, IdentityCollection identityCollection$) {
        int identity = identityCollection$.getKey(subCategories$);
        // The same subcategory can appear twice in one write, for example when two list slots hold
        // one instance. It is written in full once and then as its bare id, and the reader returns
        // the earlier instance for the second slot.
        if(identity != -1) {
            parcel$.writeInt(identity);
        }
        else {
            parcel$.writeInt(identityCollection$.put(subCategories$));
            // Parcel string writes accept null, so an unset title or slug survives the round trip
            // as null.
            parcel$.writeString(subCategories$.title);
            parcel$.writeString(subCategories$.slug);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public SubCategories getParcel() {
        return subCategories$;
    }

    public static final Parcelable.Creator<SubCategories$$Parcelable> CREATOR = new Parcelable.Creator<SubCategories$$Parcelable>() {
        @Override
        public SubCategories$$Parcelable createFromParcel(Parcel parcel$) {
            return new SubCategories$$Parcelable(read(parcel$, new IdentityCollection()));
        }

        @Override
        public SubCategories$$Parcelable[] newArray(int size) {
            return new SubCategories$$Parcelable[size];
        }
    };

    public static SubCategories read(Parcel parcel$, IdentityCollection identityCollection$) {
        int identity = parcel$.readInt();
        if(identityCollection$.containsKey(identity)) {
            // A reserved id means an instance that is still being built, so it cannot be returned
            // and reading fails.
            if(identityCollection$.isReserved(identity)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            else {
                return (SubCategories) identityCollection$.get(identity);
            }
        }
        else {
            int key = identityCollection$.reserve();
            SubCategories subCategories$ = new SubCategories();
            // The new instance takes the reserved key now. Once its strings are filled in, it is
            // recorded under the id read from the parcel.
            identityCollection$.put(key, subCategories$);
            subCategories$.title = parcel$.readString();
            subCategories$.slug = parcel$.readString();
            identityCollection$.put(identity, subCategories$);
            return subCategories$;
        }
    }
}
