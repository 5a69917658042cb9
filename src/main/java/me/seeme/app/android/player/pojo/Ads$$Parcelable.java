/*
 * Turns an Ads object into an Android Parcel and back, and wraps it so it can be passed wherever a
 * Parcelable is accepted. writeToParcel and CREATOR each start a fresh IdentityCollection and pass
 * it to the static write and read methods. Other wrappers call those same methods with their own
 * shared collection when an Ads is nested inside them. Each record starts with an identity int,
 * followed by the five fields in a fixed order that read must follow exactly.
 */
package me.seeme.app.android.player.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class Ads$$Parcelable implements Parcelable, ParcelWrapper<Ads> {
    private Ads ads;
    /**
     * Android looks up this static field by name to rebuild the wrapper; createFromParcel reads
     * one Ads record starting at the parcel's current position.
     */
    public static final Parcelable.Creator<Ads$$Parcelable> CREATOR = new Parcelable.Creator<Ads$$Parcelable>() {
        public Ads$$Parcelable createFromParcel(Parcel parcel) {
            return new Ads$$Parcelable(Ads$$Parcelable.read(parcel, new IdentityCollection()));
        }

        public Ads$$Parcelable[] newArray(int size) {
            return new Ads$$Parcelable[size];
        }
    };

    public Ads$$Parcelable(Ads ads) {
        this.ads = ads;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel out, int flags) {
        write(this.ads, out, flags, new IdentityCollection());
    }

    public static void write(Ads ads, Parcel parcel, int flags, IdentityCollection identityMap) {
        // A result of -1 means this instance has not yet been written with this collection. Any
        // other value means only that identity goes out, so a shared instance costs a single int.
        int identity = identityMap.getKey(ads);
        if (identity != -1) {
            parcel.writeInt(identity);
        } else {
            parcel.writeInt(identityMap.put(ads));
            // The order is the string, then pre, preroll_cuepoint, midroll_count and mid, and read
            // consumes them in exactly that order. Adding or moving a field means changing both
            // methods at the same position.
            parcel.writeString(ads.cust_params);
            parcel.writeInt(ads.pre);
            parcel.writeInt(ads.preroll_cuepoint);
            parcel.writeInt(ads.midroll_count);
            parcel.writeInt(ads.mid);
        }
    }

    public static Ads read(Parcel parcel, IdentityCollection identityMap) {
        int identity = parcel.readInt();
        if (!identityMap.containsKey(identity)) {
            // The new instance takes a reserved slot before any field is read. It is mapped to the
            // identity from the parcel only after all five fields are set.
            int reservation = identityMap.reserve();
            Ads ads = new Ads();
            identityMap.put(reservation, ads);
            ads.cust_params = parcel.readString();
            ads.pre = parcel.readInt();
            ads.preroll_cuepoint = parcel.readInt();
            ads.midroll_count = parcel.readInt();
            ads.mid = parcel.readInt();
            identityMap.put(identity, ads);
            return ads;
        }
        // A reserved identity means the instance is still being built
        if (identityMap.isReserved(identity)) {
            throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
        }
        // This identity was built earlier from the same parcel, so the existing instance is
        // returned and shared references come back shared.
        return (Ads)identityMap.get(identity);
    }

    public Ads getParcel() {
        return this.ads;
    }
}
