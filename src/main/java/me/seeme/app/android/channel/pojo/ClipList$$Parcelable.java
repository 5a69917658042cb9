/*
 * Turns a ClipList into Parcel values and back. writeToParcel and CREATOR each start a fresh
 * IdentityCollection and delegate to the static write and read, which parent wrappers also call
 * with their own shared collection. The stream is an identity int, then an element count or -1,
 * then one ClipData block per element, and read consumes it in that exact order.
 */
package me.seeme.app.android.channel.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Iterator;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class ClipList$$Parcelable implements Parcelable, ParcelWrapper<ClipList> {
    private ClipList clipList;
    public static final Creator<ClipList$$Parcelable> CREATOR = new Creator<ClipList$$Parcelable>() {
        public ClipList$$Parcelable createFromParcel(Parcel parcel) {
            return new ClipList$$Parcelable(read(parcel, new IdentityCollection()));
        }

        public ClipList$$Parcelable[] newArray(int size) {
            return new ClipList$$Parcelable[size];
        }
    };

    public ClipList$$Parcelable(ClipList clipList) {
        this.clipList = clipList;
    }

    public void writeToParcel(Parcel parcel, int flags) {
        write(this.clipList, parcel, flags, new IdentityCollection());
    }

    public static void write(ClipList clipList, Parcel parcel, int flags, IdentityCollection identityMap) {
        // getKey gives -1 for a list not yet written in this collection; for any other value only
        // that earlier id is written and the contents are skipped.
        int identity = identityMap.getKey(clipList);
        if (identity != -1) {
            parcel.writeInt(identity);
        } else {
            parcel.writeInt(identityMap.put(clipList));
            // -1 marks a null list so read restores null rather than the constructor's empty list;
            // a list of two clips gives identity, 2, block, block.
            if (clipList.data == null) {
                parcel.writeInt(-1);
            } else {
                parcel.writeInt(clipList.data.size());
                Iterator iterator = clipList.data.iterator();
                while (iterator.hasNext()) {
                    ClipData$$Parcelable.write((ClipData) iterator.next(), parcel, flags, identityMap);
                }
            }
        }
    }

    public int describeContents() {
        return 0;
    }

    public ClipList getParcel() {
        return this.clipList;
    }

    public static ClipList read(Parcel parcel, IdentityCollection identityMap) {
        int identity = parcel.readInt();
        // A known id that is no longer reserved returns the finished instance, so shared
        // references stay shared; a still-reserved id means the stream points back into an object
        // being built, so reading stops.
        if (identityMap.containsKey(identity)) {
            if (!identityMap.isReserved(identity)) {
                return (ClipList) identityMap.get(identity);
            }
            throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
        }
        // The new object is registered before its elements are read, so the nested ClipData reads
        // work against the same collection.
        int reservation = identityMap.reserve();
        ClipList clipList = new ClipList();
        identityMap.put(reservation, clipList);
        int i;
        ArrayList<ClipData> list;
        int count = parcel.readInt();
        if (count < 0) {
            list = null;
        } else {
            list = new ArrayList(count);
            for (i = 0; i < count; i++) {
                list.add(ClipData$$Parcelable.read(parcel, identityMap));
            }
        }
        clipList.data = list;
        identityMap.put(identity, clipList);
        return clipList;
    }
}
