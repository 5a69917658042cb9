/*
 * Flattens a ClipAll into an Android Parcel: duration, thumbnail, the viewed int, channel detail,
 * id, title and published_at, each in that order. Nested thumbnail and channel objects go through
 * their own wrappers with the same IdentityCollection, so one instance shared across clips in a
 * single pass is written once. read() consumes the values in the identical order.
 */
package me.seeme.app.android.showall.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import me.seeme.app.android.pojo.ImageData$$Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class ClipAll$$Parcelable implements Parcelable, ParcelWrapper<ClipAll> {
    private ClipAll clipAll;
    /**
     * A new IdentityCollection per createFromParcel keeps identity keys local to one parcel.
     */
    public static final android.os.Parcelable.Creator<ClipAll$$Parcelable> CREATOR = new Parcelable.Creator<ClipAll$$Parcelable>() {
        public ClipAll$$Parcelable createFromParcel(Parcel parcel) {
            return new ClipAll$$Parcelable(ClipAll$$Parcelable.read(parcel, new IdentityCollection()));
        }

        public ClipAll$$Parcelable[] newArray(int size) {
            return new ClipAll$$Parcelable[size];
        }
    };

    public ClipAll$$Parcelable(ClipAll clipAll) {
        this.clipAll = clipAll;
    }

    @Override
    public ClipAll getParcel() {
        return this.clipAll;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        write(this.clipAll, parcel, flags, new IdentityCollection());
    }

    public static void write(ClipAll clipAll, Parcel parcel, int flags, IdentityCollection identityCollection) {
        // Any key other than -1 means this clip was already written, so only the key is emitted.
        int key = identityCollection.getKey(clipAll);
        if (key != -1) {
            parcel.writeInt(key);
        } else {
            parcel.writeInt(identityCollection.put(clipAll));
            parcel.writeString(clipAll.duration);
            ImageData$$Parcelable.write(clipAll.thumbnail, parcel, flags, identityCollection);
            // viewed is an int and goes through writeInt, unlike the string fields around it;
            // read() must use readInt at the same spot.
            parcel.writeInt(clipAll.viewed);
            // Channel_Detail$$Parcelable writes its own key first, so a channel shared by several
            // clips is written once and read back as one object.
            Channel_Detail$$Parcelable.write(clipAll.channel, parcel, flags, identityCollection);
            parcel.writeString(clipAll.id);
            parcel.writeString(clipAll.title);
            parcel.writeString(clipAll.published_at);
        }
    }

    public static ClipAll read(Parcel parcel, IdentityCollection identityCollection) {
        int identity = parcel.readInt();
        ParcelerRuntimeException loopException;
        if (identityCollection.containsKey(identity)) {
            if (identityCollection.isReserved(identity)) {
                loopException = new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
                throw loopException;
            } else {
                return (ClipAll)identityCollection.get(identity);
            }
        } else {
            // The clip is registered before its nested thumbnail and channel are read, so a
            // reference back to it finds this object.
            int reservation = identityCollection.reserve();
            ClipAll clipAll = new ClipAll();
            identityCollection.put(reservation, clipAll);
            // Order mirrors write(): duration, thumbnail, viewed, channel, id, title,
            // published_at.
            clipAll.duration = parcel.readString();
            clipAll.thumbnail = ImageData$$Parcelable.read(parcel, identityCollection);
            clipAll.viewed = parcel.readInt();
            clipAll.channel = Channel_Detail$$Parcelable.read(parcel, identityCollection);
            clipAll.id = parcel.readString();
            clipAll.title = parcel.readString();
            clipAll.published_at = parcel.readString();
            identityCollection.put(identity, clipAll);
            return clipAll;
        }
    }
}
