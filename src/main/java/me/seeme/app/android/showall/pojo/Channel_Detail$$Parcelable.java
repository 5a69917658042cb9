/*
 * Passes a Channel_Detail through an Android Parcel. Only its title is stored, after an identity
 * key taken from an IdentityCollection shared with the enclosing object's wrapper. When the same
 * Channel_Detail is reached twice in one pass, the second time writes only the key and reads back
 * the first instance.
 */
package me.seeme.app.android.showall.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class Channel_Detail$$Parcelable implements Parcelable, ParcelWrapper<Channel_Detail> {
    private Channel_Detail channelDetail;
    /**
     * Each unparcel starts with its own IdentityCollection, so identities never carry over between
     * separate parcels.
     */
    public static final android.os.Parcelable.Creator<Channel_Detail$$Parcelable> CREATOR = new Parcelable.Creator<Channel_Detail$$Parcelable>() {
        public Channel_Detail$$Parcelable createFromParcel(Parcel parcel) {
            return new Channel_Detail$$Parcelable(Channel_Detail$$Parcelable.read(parcel, new IdentityCollection()));
        }

        public Channel_Detail$$Parcelable[] newArray(int size) {
            return new Channel_Detail$$Parcelable[size];
        }
    };

    public Channel_Detail$$Parcelable(Channel_Detail channelDetail) {
        this.channelDetail = channelDetail;
    }

    @Override
    public Channel_Detail getParcel() {
        return this.channelDetail;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        write(this.channelDetail, parcel, flags, new IdentityCollection());
    }

    public static void write(Channel_Detail channelDetail, Parcel parcel, int flags, IdentityCollection identityCollection) {
        // A result of -1 means not yet written in this pass; otherwise the bare key is enough for
        // read() to return the object built earlier.
        int key = identityCollection.getKey(channelDetail);
        if (key != -1) {
            parcel.writeInt(key);
        } else {
            parcel.writeInt(identityCollection.put(channelDetail));
            // The title is the only payload; a field added to Channel_Detail must be written here
            // and read in read() at the same position.
            parcel.writeString(channelDetail.title);
        }
    }

    public static Channel_Detail read(Parcel parcel, IdentityCollection identityCollection) {
        int identity = parcel.readInt();
        ParcelerRuntimeException loopException;
        if (identityCollection.containsKey(identity)) {
            if (identityCollection.isReserved(identity)) {
                loopException = new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
                throw loopException;
            } else {
                return (Channel_Detail)identityCollection.get(identity);
            }
        } else {
            // The instance is registered under the reservation before its title is read, then
            // stored again under the key read from the parcel.
            int reservation = identityCollection.reserve();
            Channel_Detail channelDetail = new Channel_Detail();
            identityCollection.put(reservation, channelDetail);
            channelDetail.title = parcel.readString();
            identityCollection.put(identity, channelDetail);
            return channelDetail;
        }
    }
}
