/*
 * Moves a ChannelDetail through an Android Parcel field by field and wraps it so it can travel as
 * a Parcelable. write and read share a key scheme held in an IdentityCollection. Each object gets
 * a key when it is first written, and a later reference to the same object is written as that key
 * alone. The logo and publisher go through their own wrappers with the same collection. CREATOR
 * and writeToParcel each start a fresh collection for one top-level object.
 */
package me.seeme.app.android.channel;

import android.os.Parcel;
import android.os.Parcelable;

import me.seeme.app.android.channel.pojo.Publisher$$Parcelable;
import me.seeme.app.android.pojo.ImageData$$Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class ChannelDetail$$Parcelable implements Parcelable, ParcelWrapper<ChannelDetail> {
 /**
  * The wrapped instance, returned by getParcel and serialized by writeToParcel.
  */
 private ChannelDetail channelDetail$$0;

    // Parcelable boilerplate
    public static final Parcelable.Creator<ChannelDetail$$Parcelable> CREATOR = new Parcelable.Creator<ChannelDetail$$Parcelable>() {
        @Override public ChannelDetail$$Parcelable createFromParcel(Parcel parcel) {
            // A new IdentityCollection per top-level read means keys only link objects within this
            // one parcel.
            return new ChannelDetail$$Parcelable(ChannelDetail$$Parcelable.read(parcel, new IdentityCollection()));
        }

        @Override public ChannelDetail$$Parcelable[] newArray(int size) {
            return new ChannelDetail$$Parcelable[size];
        }
    };

    public ChannelDetail$$Parcelable(ChannelDetail channelDetail$$0) {
        this.channelDetail$$0 = channelDetail$$0;
    }

    @Override public void writeToParcel(Parcel parcel, int flags) {
        write(channelDetail$$0, parcel, flags, new IdentityCollection());
    }

    public static void write(ChannelDetail channelDetail, Parcel parcel, int flags, IdentityCollection identity) {
        // getKey yields -1 for an object not yet written with this collection. Otherwise only its
        // existing key is written and the fields are skipped, so a repeated reference costs one
        // int.
        int identity1 = identity.getKey(channelDetail);
        if (identity1 != -1) {
            parcel.writeInt(identity1);
        } else {
            parcel.writeInt(identity.put(channelDetail));
            parcel.writeInt(channelDetail.subscribed);
            parcel.writeInt(channelDetail.viewed);
            parcel.writeString(channelDetail.description);
            // Logo and publisher are written with the same collection, so an object shared between
            // them is also written only once.
            ImageData$$Parcelable.write(channelDetail.logo, parcel, flags, identity);
            Publisher$$Parcelable.write(channelDetail.publisher, parcel, flags, identity);
            parcel.writeString(channelDetail.title);
            parcel.writeString(channelDetail.slug);
        }
    }

    public static ChannelDetail read(Parcel parcel, IdentityCollection identity) {
        ChannelDetail channelDetail;
        int identity1 = parcel.readInt();
        // A key already in the collection points to an object built earlier in this parcel and
        // that object is returned as is. A key still marked reserved throws instead.
        if (identity.containsKey(identity1)) {
            if (identity.isReserved(identity1)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (ChannelDetail)identity.get(identity1);
        }
        int identity2 = identity.reserve();
        channelDetail = new ChannelDetail();
        identity.put(identity2, channelDetail);
        // Fields must be read in exactly the order write emits them: subscribed, viewed,
        // description, logo, publisher, title, slug.
        channelDetail.subscribed = parcel.readInt();
        channelDetail.viewed = parcel.readInt();
        channelDetail.description = parcel.readString();
        channelDetail.logo = ImageData$$Parcelable.read(parcel, identity);
        channelDetail.publisher = Publisher$$Parcelable.read(parcel, identity);
        channelDetail.title = parcel.readString();
        channelDetail.slug = parcel.readString();
        identity.put(identity1, channelDetail);
        return channelDetail;
    }

    @Override public int describeContents() {
        // The parcel holds no file descriptors or other special objects.
        return 0;
    }

    @Override public ChannelDetail getParcel() {
        return channelDetail$$0;
    }
}
