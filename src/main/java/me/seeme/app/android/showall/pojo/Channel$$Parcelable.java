/*
 * Moves a Channel through an Android Parcel by writing its logo, title and slug in a fixed order
 * and reading them back in that order. The static write/read pair carries an IdentityCollection
 * through the nested ImageData wrapper, so an image shared with other objects in the same pass is
 * written once and comes back as one instance.
 */
package me.seeme.app.android.showall.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import me.seeme.app.android.pojo.ImageData$$Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class Channel$$Parcelable implements Parcelable, ParcelWrapper<Channel> {
    private Channel channel;
    /**
     * Each call to createFromParcel begins with a fresh IdentityCollection, so identity sharing
     * reaches only across a single parcel's contents.
     */
    public static final android.os.Parcelable.Creator<Channel$$Parcelable> CREATOR = new Parcelable.Creator<Channel$$Parcelable>() {
        public Channel$$Parcelable createFromParcel(Parcel parcel) {
            return new Channel$$Parcelable(Channel$$Parcelable.read(parcel, new IdentityCollection()));
        }

        public Channel$$Parcelable[] newArray(int size) {
            return new Channel$$Parcelable[size];
        }
    };

    public Channel$$Parcelable(Channel channel) {
        this.channel = channel;
    }

    @Override
    public Channel getParcel() {
        return this.channel;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        write(this.channel, parcel, flags, new IdentityCollection());
    }

    public static void write(Channel channel, Parcel parcel, int flags, IdentityCollection identityCollection) {
        // -1 marks an unseen instance; any other key means it was already written, and emitting
        // just that key keeps one copy per pass.
        int key = identityCollection.getKey(channel);
        if (key != -1) {
            parcel.writeInt(key);
        } else {
            parcel.writeInt(identityCollection.put(channel));
            // The logo goes first and is read first; it uses the same collection so its identity
            // key matches on both sides.
            ImageData$$Parcelable.write(channel.logo, parcel, flags, identityCollection);
            parcel.writeString(channel.title);
            parcel.writeString(channel.slug);
        }
    }

    public static Channel read(Parcel parcel, IdentityCollection identityCollection) {
        int identity = parcel.readInt();
        ParcelerRuntimeException loopException;
        if (identityCollection.containsKey(identity)) {
            if (identityCollection.isReserved(identity)) {
                loopException = new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
                throw loopException;
            } else {
                return (Channel)identityCollection.get(identity);
            }
        } else {
            // Registering the empty Channel before reading its logo lets a back-reference to it
            // resolve to this instance; a reserved key met earlier raises the loop exception.
            int reservation = identityCollection.reserve();
            Channel channel = new Channel();
            identityCollection.put(reservation, channel);
            channel.logo = ImageData$$Parcelable.read(parcel, identityCollection);
            channel.title = parcel.readString();
            channel.slug = parcel.readString();
            identityCollection.put(identity, channel);
            return channel;
        }
    }
}
