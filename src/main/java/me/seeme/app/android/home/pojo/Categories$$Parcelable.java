/*
 * Wraps a Categories for Android Parcel transport and provides the static write and read routines.
 * A category is written as its IdentityCollection id, then its title, its subcategory data and its
 * slug. The subcategory data goes through its own wrapper with the same collection, so the whole
 * tree is tracked in one pass. Reading takes the same values in the same order.
 */
package me.seeme.app.android.home.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class Categories$$Parcelable implements Parcelable, ParcelWrapper<Categories> {
    private Categories categories$;

    public Categories$$Parcelable(Categories categories$) {
        this.categories$ = categories$;
    }

    @Override
    public void writeToParcel(Parcel parcel$, int flags$) {
        write(categories$, parcel$, flags$, new IdentityCollection());
    }

    public static void write(Categories categories$, Parcel parcel$, int flags$, IdentityCollection identityCollection$) {
        int identity = identityCollection$.getKey(categories$);
        // A category already written in this pass is emitted as its id alone instead of repeating
        // its fields.
        if(identity != -1) {
            parcel$.writeInt(identity);
        }
        else {
            parcel$.writeInt(identityCollection$.put(categories$));
            parcel$.writeString(categories$.title);
            // This sits between the two strings on the wire, so reading must take the title, then
            // the subcategory data, then the slug.
            SubcategoriesData$$Parcelable.write(categories$.subcategories, parcel$, flags$, identityCollection$);
            parcel$.writeString(categories$.slug);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public Categories getParcel() {
        return categories$;
    }

    public static final Parcelable.Creator<Categories$$Parcelable> CREATOR = new Parcelable.Creator<Categories$$Parcelable>() {
        @Override
        public Categories$$Parcelable createFromParcel(Parcel parcel$) {
            return new Categories$$Parcelable(read(parcel$, new IdentityCollection()));
        }

        @Override
        public Categories$$Parcelable[] newArray(int size) {
            return new Categories$$Parcelable[size];
        }
    };

    public static Categories read(Parcel parcel$, IdentityCollection identityCollection$) {
        int identity = parcel$.readInt();
        if(identityCollection$.containsKey(identity)) {
            if(identityCollection$.isReserved(identity)) {
                // Thrown when the id belongs to an instance that is still reserved, meaning not
                // yet finished, so it cannot be returned.
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            else {
                return (Categories) identityCollection$.get(identity);
            }
        }
        else {
            int key = identityCollection$.reserve();
            Categories categories$ = new Categories();
            // Registered before its fields are read, so nested references back to it receive this
            // instance.
            identityCollection$.put(key, categories$);
            categories$.title = parcel$.readString();
            categories$.subcategories = SubcategoriesData$$Parcelable.read(parcel$, identityCollection$);
            categories$.slug = parcel$.readString();
            identityCollection$.put(identity, categories$);
            return categories$;
        }
    }
}
