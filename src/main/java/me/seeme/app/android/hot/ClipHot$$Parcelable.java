/*
 * Wraps a ClipHot so it can travel through an Android Parcel, using the Parceler runtime's
 * IdentityCollection to track instances already seen. write emits an identity key, then the fields
 * in a fixed order: duration, thumbnail (through ImageData's wrapper), preview_url, viewed, id,
 * title, published_at. read consumes them in exactly that order, so changing one side without the
 * other corrupts every later field. CREATOR rebuilds a wrapper with a fresh identity map, and
 * getParcel hands back the wrapped object.
 */
package me.seeme.app.android.hot;

import android.os.Parcel;
import android.os.Parcelable;

import me.seeme.app.android.pojo.ImageData$$Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class ClipHot$$Parcelable implements Parcelable, ParcelWrapper<me.seeme.app.android.hot.ClipHot> {
    public static final Parcelable.Creator<ClipHot$$Parcelable> CREATOR = new Parcelable.Creator<ClipHot$$Parcelable>() {
        @Override
        public me.seeme.app.android.hot.ClipHot$$Parcelable createFromParcel(Parcel parcel) {
            // Each top-level parcel starts with an empty identity map, so identity keys are only
            // meaningful within one parcel.
            return new me.seeme.app.android.hot.ClipHot$$Parcelable(me.seeme.app.android.hot.ClipHot$$Parcelable.read(parcel, new IdentityCollection()));
        }

        @Override
        public me.seeme.app.android.hot.ClipHot$$Parcelable[] newArray(int size) {
            return new me.seeme.app.android.hot.ClipHot$$Parcelable[size];
        }
    };
    private ClipHot clipHot;

    public ClipHot$$Parcelable(ClipHot clipHot) {
        this.clipHot = clipHot;
    }

    /**
     * Returns the instance for the leading identity key, either one already built in this map or a
     * new one filled from the following fields.
     */
    public static ClipHot read(Parcel parcel, IdentityCollection identityMap) {
        int identity = parcel.readInt();
        if (identityMap.containsKey(identity)) {
            // A key that is reserved but not yet filled means the object refers back to itself
            // during construction, which cannot be resolved, so reading stops with an exception.
            if (identityMap.isReserved(identity)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (ClipHot) identityMap.get(identity);
        }
        // The empty object is stored under a reserved slot before its fields are read, so nested
        // reads that meet the same key find it rather than building a copy.
        int reservation = identityMap.reserve();
        ClipHot clipHot = new ClipHot();
        identityMap.put(reservation, clipHot);
        clipHot.duration = parcel.readString();
        clipHot.thumbnail = ImageData$$Parcelable.read(parcel, identityMap);
        clipHot.preview_url = parcel.readString();
        clipHot.viewed = parcel.readInt();
        clipHot.id = parcel.readString();
        clipHot.title = parcel.readString();
        clipHot.published_at = parcel.readString();
        // Registers the finished object under the key read from the parcel, so later
        // back-references with that key return this same instance.
        identityMap.put(identity, clipHot);
        return clipHot;
    }

    public static void write(ClipHot clipHot, Parcel parcel, int flags, IdentityCollection identityMap) {
        // getKey yields -1 only for an object not yet written through this map; a known object is
        // written as its key alone, matching the early return in read.
        int identity = identityMap.getKey(clipHot);
        if (identity != -1) {
            parcel.writeInt(identity);
            return;
        }
        // The newly assigned key goes first because read consumes it before any field.
        parcel.writeInt(identityMap.put(clipHot));
        parcel.writeString(clipHot.duration);
        // The thumbnail shares the same identity map, so an ImageData referenced twice is written
        // once.
        ImageData$$Parcelable.write(clipHot.thumbnail, parcel, flags, identityMap);
        parcel.writeString(clipHot.preview_url);
        parcel.writeInt(clipHot.viewed);
        parcel.writeString(clipHot.id);
        parcel.writeString(clipHot.title);
        parcel.writeString(clipHot.published_at);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public me.seeme.app.android.hot.ClipHot getParcel() {
        return this.clipHot;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        write(this.clipHot, parcel, flags, new IdentityCollection());
    }
}
