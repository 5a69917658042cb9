/*
 * Writes a Stream_URL to a Parcel and reads it back as an identity int followed by two strings,
 * dash then hls. CREATOR and writeToParcel start a new IdentityCollection per parcel, while the
 * static write and read can take a shared one, so a Stream_URL reached twice in one parcel is
 * stored once and restored as one object.
 */
package me.seeme.app.android.channel.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class Stream_URL$$Parcelable implements Parcelable, ParcelWrapper<Stream_URL> {
    private Stream_URL streamUrl;
    public static final Creator<Stream_URL$$Parcelable> CREATOR = new Creator<Stream_URL$$Parcelable>() {
        public Stream_URL$$Parcelable createFromParcel(Parcel parcel) {
            return new Stream_URL$$Parcelable(read(parcel, new IdentityCollection()));
        }

        public Stream_URL$$Parcelable[] newArray(int size) {
            return new Stream_URL$$Parcelable[size];
        }
    };

    public Stream_URL$$Parcelable(Stream_URL streamUrl) {
        this.streamUrl = streamUrl;
    }

    public void writeToParcel(Parcel parcel, int flags) {
        write(this.streamUrl, parcel, flags, new IdentityCollection());
    }

    public static void write(Stream_URL streamUrl, Parcel parcel, int flags, IdentityCollection identityMap) {
        int identity = identityMap.getKey(streamUrl);
        // A repeated instance becomes just its id.
        if (identity != -1) {
            parcel.writeInt(identity);
            return;
        }
        parcel.writeInt(identityMap.put(streamUrl));
        // The order dash then hls must match read; null strings pass through Parcel.writeString
        // and come back as null.
        parcel.writeString(streamUrl.dash);
        parcel.writeString(streamUrl.hls);
    }

    public int describeContents() {
        return 0;
    }

    public Stream_URL getParcel() {
        return this.streamUrl;
    }

    public static Stream_URL read(Parcel parcel, IdentityCollection identityMap) {
        int identity = parcel.readInt();
        // A finished earlier instance is reused; a reserved one signals a reference loop and
        // throws.
        if (identityMap.containsKey(identity)) {
            if (!identityMap.isReserved(identity)) {
                return (Stream_URL) identityMap.get(identity);
            }
            throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
        }
        int reservation = identityMap.reserve();
        Stream_URL streamUrl = new Stream_URL();
        identityMap.put(reservation, streamUrl);
        streamUrl.dash = parcel.readString();
        streamUrl.hls = parcel.readString();
        // Storing under the stream's id lets later references in the same parcel find this object.
        identityMap.put(identity, streamUrl);
        return streamUrl;
    }
}
