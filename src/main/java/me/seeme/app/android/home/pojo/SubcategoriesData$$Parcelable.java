/*
 * Wraps a SubcategoriesData for Android Parcel transport. Its list is written as a length followed
 * by each element, passed through the SubCategories wrapper with a shared IdentityCollection.
 * Reading uses the length to choose between a null list and an ArrayList of that many elements, so
 * both sides must agree on order and count.
 */
package me.seeme.app.android.home.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class SubcategoriesData$$Parcelable implements Parcelable, ParcelWrapper<SubcategoriesData> {
    private SubcategoriesData subcategoriesData$;

    public SubcategoriesData$$Parcelable(SubcategoriesData subcategoriesData$) {
        this.subcategoriesData$ = subcategoriesData$;
    }

    @Override
    public void writeToParcel(Parcel parcel$, int flags$) {
        write(subcategoriesData$, parcel$, flags$, new IdentityCollection());
    }

    public static void write(SubcategoriesData subcategoriesData$, Parcel parcel$, int flags$, IdentityCollection identityCollection$) {
        int identity = identityCollection$.getKey(subcategoriesData$);
        if(identity != -1) {
            parcel$.writeInt(identity);
        }
        else {
            parcel$.writeInt(identityCollection$.put(subcategoriesData$));
            // A null list is written as the length -1, and an empty list writes 0. For example,
            // two subcategories produce 2 followed by two element records.
            if(subcategoriesData$.data == null) {
                parcel$.writeInt(-1);
            }
            else {
                parcel$.writeInt(subcategoriesData$.data.size());
                // Every element shares this collection, so an element repeated in the list is
                // written in full once and as its id after that.
                for(SubCategories subCategories : subcategoriesData$.data) {
                    SubCategories$$Parcelable.write(subCategories, parcel$, flags$, identityCollection$);
                }
            }
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public SubcategoriesData getParcel() {
        return subcategoriesData$;
    }

    public static final Parcelable.Creator<SubcategoriesData$$Parcelable> CREATOR = new Parcelable.Creator<SubcategoriesData$$Parcelable>() {
        @Override
        public SubcategoriesData$$Parcelable createFromParcel(Parcel parcel$) {
            return new SubcategoriesData$$Parcelable(read(parcel$, new IdentityCollection()));
        }

        @Override
        public SubcategoriesData$$Parcelable[] newArray(int size) {
            return new SubcategoriesData$$Parcelable[size];
        }
    };

    public static SubcategoriesData read(Parcel parcel$, IdentityCollection identityCollection$) {
        int identity = parcel$.readInt();
        if(identityCollection$.containsKey(identity)) {
            // A reserved id belongs to an instance that has not finished being built, so it cannot
            // be returned and reading stops with an exception.
            if(identityCollection$.isReserved(identity)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            else {
                return (SubcategoriesData) identityCollection$.get(identity);
            }
        }
        else {
            int key = identityCollection$.reserve();
            SubcategoriesData subcategoriesData$ = new SubcategoriesData();
            identityCollection$.put(key, subcategoriesData$);
            ArrayList<SubCategories> subCategories;
            int count = parcel$.readInt();
            // Any negative length restores null, while a length of 0 gives an empty list, so null
            // and empty stay distinct after a round trip.
            if(count < 0) {
                subCategories = null;
            }
            else {
                // The loop reads exactly count element records, which leaves the parcel positioned
                // at whatever the caller reads next.
                subCategories = new ArrayList<SubCategories>(count);
                for(int i = 0; i < count; i++) {
                    subCategories.add(SubCategories$$Parcelable.read(parcel$, identityCollection$));
                }
            }
            subcategoriesData$.data = subCategories;
            identityCollection$.put(identity, subcategoriesData$);
            return subcategoriesData$;
        }
    }
}
