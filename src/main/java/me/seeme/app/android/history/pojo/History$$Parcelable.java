/*
 * Wraps a History for Android Parcel transport. A history entry is written as its identity id
 * followed by its clip, and the clip goes to the clip wrapper with the same IdentityCollection.
 * Reading mirrors this order: the id comes first, and for an unseen id a new History is registered
 * and then its clip is read.
 */
package me.seeme.app.android.history.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class History$$Parcelable implements Parcelable, ParcelWrapper<History> {
    private History history$;

    public History$$Parcelable(History history$) {
        this.history$ = history$;
    }

    @Override
    public void writeToParcel(Parcel parcel$, int flags$) {
        write(history$, parcel$, flags$, new IdentityCollection());
    }

    public static void write(History history$, Parcel parcel$, int flags$, IdentityCollection identityCollection$) {
        int identity = identityCollection$.getKey(history$);
        // A History already written in this pass is emitted as its id alone, so the reader returns
        // the instance it built earlier.
        if(identity != -1) {
            parcel$.writeInt(identity);
        }
        else {
            parcel$.writeInt(identityCollection$.put(history$));
            ClipData$$Parcelable.write(history$.clip, parcel$, flags$, identityCollection$);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public History getParcel() {
        return history$;
    }

    /**
     * Android finds this field by name to rebuild the wrapper. Each rebuild starts with an empty
     * collection.
     */
    public static final Parcelable.Creator<History$$Parcelable> CREATOR = new Parcelable.Creator<History$$Parcelable>() {
        @Override
        public History$$Parcelable createFromParcel(Parcel parcel$) {
            return new History$$Parcelable(read(parcel$, new IdentityCollection()));
        }

        @Override
        public History$$Parcelable[] newArray(int size) {
            return new History$$Parcelable[size];
        }
    };

    public static History read(Parcel parcel$, IdentityCollection identityCollection$) {
        int identity = parcel$.readInt();
        if(identityCollection$.containsKey(identity)) {
            // A reserved key marks an instance that is still being built and cannot be handed out,
            // so deserialization fails with an exception.
            if(identityCollection$.isReserved(identity)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            else {
                return (History) identityCollection$.get(identity);
            }
        }
        else {
            int key = identityCollection$.reserve();
            History history$ = new History();
            // The entry is registered before its clip is read, so any back-reference from the clip
            // resolves to it.
            identityCollection$.put(key, history$);
            history$.clip = ClipData$$Parcelable.read(parcel$, identityCollection$);
            identityCollection$.put(identity, history$);
            return history$;
        }
    }
}
