/*
 * Parceler wrapper that writes a ChannelLogo into an Android Parcel and rebuilds it from one. An
 * IdentityCollection makes an instance that appears twice be written in full once and then only as
 * its identity number. The write order is identity, logo image, title, slug, and read must take
 * the fields back in that same order.
 */
package me.seeme.app.android.channel;

import me.seeme.app.android.pojo.ImageData$$Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class ChannelLogo$$Parcelable
        implements android.os.Parcelable, ParcelWrapper<ChannelLogo> {
    private ChannelLogo channelLogo;

    public ChannelLogo$$Parcelable(ChannelLogo logo) {
        channelLogo = logo;
    }

    public void writeToParcel(android.os.Parcel parcel, int flags) {
        write(channelLogo, parcel, flags, new IdentityCollection());
    }

    public static void write(ChannelLogo logo, android.os.Parcel parcel, int flags, IdentityCollection identityMap) {
        // -1 means this instance has not been written yet in this parcel; any other key means only
        // the reference number is needed.
        int identity = identityMap.getKey(logo);
        if (identity != -1) {
            parcel.writeInt(identity);
        } else {
            // Registers the instance first and writes its new identity, so nested writes that
            // reach it again write only the number.
            parcel.writeInt(identityMap.put(logo));
            ImageData$$Parcelable.write(logo.logo, parcel, flags, identityMap);
            parcel.writeString(logo.title);
            parcel.writeString(logo.slug);
        }
    }

    public int describeContents() {
        return 0;
    }

    public ChannelLogo getParcel() {
        return channelLogo;
    }

    public static final Creator<ChannelLogo$$Parcelable> CREATOR = new Creator<ChannelLogo$$Parcelable>() {
        @Override
        public ChannelLogo$$Parcelable createFromParcel(android.os.Parcel parcel) {
            return new ChannelLogo$$Parcelable(read(parcel, new IdentityCollection()));
        }

        @Override
        public ChannelLogo$$Parcelable[] newArray(int size) {
            return new ChannelLogo$$Parcelable[size];
        }
    };

    public static ChannelLogo read(android.os.Parcel parcel, IdentityCollection identityMap) {
        int identity = parcel.readInt();
        // A known identity is either a finished instance, which is returned as it is, or one that
        // is still reserved. A reserved one means this object refers to itself while it is still
        // being built.
        if (identityMap.containsKey(identity)) {
            if (identityMap.isReserved(identity)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (ChannelLogo) identityMap.get(identity);
        } else {
            // The slot is reserved before the nested image is read, so a reference back to this
            // identity during that read is caught as a loop.
            int reservation = identityMap.reserve();
            ChannelLogo channelLogo = new ChannelLogo();
            identityMap.put(reservation, channelLogo);
            channelLogo.logo = ImageData$$Parcelable.read(parcel, identityMap);
            channelLogo.title = parcel.readString();
            channelLogo.slug = parcel.readString();
            // Stores the finished object under the identity read from the parcel, so later
            // references to that number return this instance.
            identityMap.put(identity, channelLogo);
            return channelLogo;
        }
    }
}
