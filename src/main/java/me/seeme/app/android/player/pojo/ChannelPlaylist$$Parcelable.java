/*
 * Turns a ChannelPlaylist into an Android Parcel and back, and wraps it as a Parcelable. Its
 * ImageData logo is written inline through ImageData$$Parcelable using the same
 * IdentityCollection, so an image already written earlier in the parcel is stored as just its
 * identity. A record is the identity int, the logo record, then title and slug, and read must
 * follow that order.
 */
package me.seeme.app.android.player.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import me.seeme.app.android.pojo.ImageData$$Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class ChannelPlaylist$$Parcelable implements Parcelable, ParcelWrapper<ChannelPlaylist> {
    private ChannelPlaylist channelPlaylist;
    public static final Parcelable.Creator<ChannelPlaylist$$Parcelable> CREATOR = new Parcelable.Creator<ChannelPlaylist$$Parcelable>() {
        public ChannelPlaylist$$Parcelable createFromParcel(Parcel parcel) {
            return new ChannelPlaylist$$Parcelable(ChannelPlaylist$$Parcelable.read(parcel, new IdentityCollection()));
        }

        public ChannelPlaylist$$Parcelable[] newArray(int size) {
            return new ChannelPlaylist$$Parcelable[size];
        }
    };

    public ChannelPlaylist$$Parcelable(ChannelPlaylist channelPlaylist) {
        this.channelPlaylist = channelPlaylist;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel out, int flags) {
        write(this.channelPlaylist, out, flags, new IdentityCollection());
    }

    public static void write(ChannelPlaylist channelPlaylist, Parcel parcel, int flags, IdentityCollection identityMap) {
        // -1 means this instance has not been written with this collection yet; any other key is
        // written alone and resolved by read.
        int identity = identityMap.getKey(channelPlaylist);
        if (identity != -1) {
            parcel.writeInt(identity);
        } else {
            parcel.writeInt(identityMap.put(channelPlaylist));
            // The logo's record sits between this object's identity and its title. Because it
            // shares identityMap, an ImageData that appeared earlier costs only one int here.
            ImageData$$Parcelable.write(channelPlaylist.logo, parcel, flags, identityMap);
            parcel.writeString(channelPlaylist.title);
            parcel.writeString(channelPlaylist.slug);
        }
    }

    public static ChannelPlaylist read(Parcel parcel, IdentityCollection identityMap) {
        int identity = parcel.readInt();
        if (!identityMap.containsKey(identity)) {
            // The new object takes a reserved slot before the nested logo read, and is mapped to
            // the parcel's identity only after title and slug are set.
            int reservation = identityMap.reserve();
            ChannelPlaylist channelPlaylist = new ChannelPlaylist();
            identityMap.put(reservation, channelPlaylist);
            // The logo has to be read at this point because its bytes come right after the
            // identity; reading title first would interpret ImageData bytes as a string.
            channelPlaylist.logo = ImageData$$Parcelable.read(parcel, identityMap);
            channelPlaylist.title = parcel.readString();
            channelPlaylist.slug = parcel.readString();
            identityMap.put(identity, channelPlaylist);
            return channelPlaylist;
        }
        // A reserved identity means the instance is still being built
        if (identityMap.isReserved(identity)) {
            throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
        }
        // The identity was already resolved from this parcel, so the existing instance is shared
        // rather than rebuilt.
        return (ChannelPlaylist)identityMap.get(identity);
    }

    public ChannelPlaylist getParcel() {
        return this.channelPlaylist;
    }
}
