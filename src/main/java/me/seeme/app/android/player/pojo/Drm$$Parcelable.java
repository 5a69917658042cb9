/*
 * Turns a Drm into an Android Parcel and back, and wraps it as a Parcelable. Its only field, a
 * Widevine object, is written and read inline through Widevine$$Parcelable using the same
 * IdentityCollection, so a record is this object's identity followed by the Widevine record.
 */
package me.seeme.app.android.player.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class Drm$$Parcelable implements Parcelable, ParcelWrapper<Drm> {
    private Drm drm;
    /**
     * Android locates this field by name; each createFromParcel call starts its own identity
     * collection.
     */
    public static final Parcelable.Creator<Drm$$Parcelable> CREATOR = new Parcelable.Creator<Drm$$Parcelable>() {
        public Drm$$Parcelable createFromParcel(Parcel parcel) {
            return new Drm$$Parcelable(Drm$$Parcelable.read(parcel, new IdentityCollection()));
        }

        public Drm$$Parcelable[] newArray(int size) {
            return new Drm$$Parcelable[size];
        }
    };

    public Drm$$Parcelable(Drm drm) {
        this.drm = drm;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel out, int flags) {
        write(this.drm, out, flags, new IdentityCollection());
    }

    public static void write(Drm drm, Parcel parcel, int flags, IdentityCollection identityMap) {
        // -1 means this Drm is new to this collection; any other key is written by itself and
        // resolved on read.
        int identity = identityMap.getKey(drm);
        if (identity != -1) {
            parcel.writeInt(identity);
        } else {
            parcel.writeInt(identityMap.put(drm));
            // The Widevine record goes inline right after the identity and shares the collection,
            // so a Widevine written earlier is stored as its key.
            Widevine$$Parcelable.write(drm.widevine, parcel, flags, identityMap);
        }
    }

    public static Drm read(Parcel parcel, IdentityCollection identityMap) {
        int identity = parcel.readInt();
        if (!identityMap.containsKey(identity)) {
            // The Drm takes a reserved slot before the nested Widevine read, and is mapped to the
            // parcel's identity only after that read returns.
            int reservation = identityMap.reserve();
            Drm drm = new Drm();
            identityMap.put(reservation, drm);
            drm.widevine = Widevine$$Parcelable.read(parcel, identityMap);
            identityMap.put(identity, drm);
            return drm;
        }
        // A reserved identity means the instance is still being built
        if (identityMap.isReserved(identity)) {
            throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
        }
        // This identity was already built from this parcel, so the earlier instance is reused.
        return (Drm)identityMap.get(identity);
    }

    public Drm getParcel() {
        return this.drm;
    }
}
