/*
 * Turns a Channel into an Android Parcel and back, and wraps it as a Parcelable. The static write
 * and read methods are also called by Clip$$Parcelable with a shared IdentityCollection, so one
 * Channel referenced from several places in a parcel is stored once. Each record is an identity
 * int followed by five strings whose order must match between write and read.
 */
package me.seeme.app.android.player.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class Channel$$Parcelable implements Parcelable, ParcelWrapper<Channel> {
    private Channel channel;
    /**
     * Android finds this field by name; createFromParcel starts a new identity collection, so
     * sharing is only detected within a single parcel.
     */
    public static final Parcelable.Creator<Channel$$Parcelable> CREATOR = new Parcelable.Creator<Channel$$Parcelable>() {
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

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel out, int flags) {
        write(this.channel, out, flags, new IdentityCollection());
    }

    public static void write(Channel channel, Parcel parcel, int flags, IdentityCollection identityMap) {
        // -1 means this instance is new to this collection. Otherwise only the earlier identity is
        // written, and read returns the instance it already built.
        int identity = identityMap.getKey(channel);
        if (identity != -1) {
            parcel.writeInt(identity);
        } else {
            parcel.writeInt(identityMap.put(channel));
            // The strings go out as redirected_url, logo_url, title, slug, publish_status; read
            // must take them in this same order or the values land in the wrong fields.
            parcel.writeString(channel.redirected_url);
            parcel.writeString(channel.logo_url);
            parcel.writeString(channel.title);
            parcel.writeString(channel.slug);
            parcel.writeString(channel.publish_status);
        }
    }

    public static Channel read(Parcel parcel, IdentityCollection identityMap) {
        int identity = parcel.readInt();
        if (!identityMap.containsKey(identity)) {
            // The instance takes a reserved slot before its strings are read, and gets the
            // parcel's identity only once every field is set.
            int reservation = identityMap.reserve();
            Channel channel = new Channel();
            identityMap.put(reservation, channel);
            channel.redirected_url = parcel.readString();
            channel.logo_url = parcel.readString();
            channel.title = parcel.readString();
            channel.slug = parcel.readString();
            channel.publish_status = parcel.readString();
            identityMap.put(identity, channel);
            return channel;
        }
        // A reserved identity means the instance is still being built
        if (identityMap.isReserved(identity)) {
            throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
        }
        // This identity was already built from this parcel, so the same Channel object is handed
        // back rather than a copy.
        return (Channel)identityMap.get(identity);
    }

    public Channel getParcel() {
        return this.channel;
    }
}
