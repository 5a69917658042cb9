/*
 * Turns a Clip into an Android Parcel and back, and wraps it as a Parcelable. A Clip record nests
 * ImageData, Stream and Channel records inline, and all of them share one IdentityCollection.
 * Movie and Playlist wrappers call write and read with their own collection, so a whole tree of
 * objects ends up in one parcel. Each record is an identity int followed by the fields in a fixed
 * order that read mirrors.
 */
package me.seeme.app.android.player.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import me.seeme.app.android.pojo.ImageData$$Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class Clip$$Parcelable implements Parcelable, ParcelWrapper<Clip> {
    private Clip clip;
    public static final Parcelable.Creator<Clip$$Parcelable> CREATOR = new Parcelable.Creator<Clip$$Parcelable>() {
        public Clip$$Parcelable createFromParcel(Parcel parcel) {
            return new Clip$$Parcelable(Clip$$Parcelable.read(parcel, new IdentityCollection()));
        }

        public Clip$$Parcelable[] newArray(int size) {
            return new Clip$$Parcelable[size];
        }
    };

    public Clip$$Parcelable(Clip clip) {
        this.clip = clip;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel out, int flags) {
        write(this.clip, out, flags, new IdentityCollection());
    }

    public static void write(Clip clip, Parcel parcel, int flags, IdentityCollection identityMap) {
        // -1 means this clip is new to this collection. For a clip already written, for example
        // one listed twice in a playlist, only its identity is emitted.
        int identity = identityMap.getKey(clip);
        if (identity != -1) {
            parcel.writeInt(identity);
        } else {
            parcel.writeInt(identityMap.put(clip));
            // The order is duration, screenshot_vtt_url, thumbnail, viewed, streams, channel, id,
            // detail, title, published_at, adult. Read consumes the fields in this same order, so
            // any change must be made on both sides.
            parcel.writeString(clip.duration);
            parcel.writeString(clip.screenshot_vtt_url);
            ImageData$$Parcelable.write(clip.thumbnail, parcel, flags, identityMap);
            parcel.writeInt(clip.viewed);
            // The Stream and Channel records follow inline, and each checks identityMap on its
            // own, so a nested object that was already written shrinks to its identity.
            Stream$$Parcelable.write(clip.streams, parcel, flags, identityMap);
            Channel$$Parcelable.write(clip.channel, parcel, flags, identityMap);
            parcel.writeString(clip.id);
            parcel.writeString(clip.detail);
            parcel.writeString(clip.title);
            parcel.writeString(clip.published_at);
            parcel.writeInt(clip.adult);
        }
    }

    public static Clip read(Parcel parcel, IdentityCollection identityMap) {
        int identity = parcel.readInt();
        if (!identityMap.containsKey(identity)) {
            // The clip takes a reserved slot before its nested reads, and is mapped to the
            // parcel's identity only after its last field is set.
            int reservation = identityMap.reserve();
            Clip clip = new Clip();
            identityMap.put(reservation, clip);
            clip.duration = parcel.readString();
            clip.screenshot_vtt_url = parcel.readString();
            clip.thumbnail = ImageData$$Parcelable.read(parcel, identityMap);
            clip.viewed = parcel.readInt();
            clip.streams = Stream$$Parcelable.read(parcel, identityMap);
            // Suppose two clips in one parcel point to the same Channel instance. The second
            // clip's record holds only that Channel's identity, so this read returns the Channel
            // built for the first clip.
            clip.channel = Channel$$Parcelable.read(parcel, identityMap);
            clip.id = parcel.readString();
            clip.detail = parcel.readString();
            clip.title = parcel.readString();
            clip.published_at = parcel.readString();
            clip.adult = parcel.readInt();
            identityMap.put(identity, clip);
            return clip;
        }
        // A reserved identity means the instance is still being built
        if (identityMap.isReserved(identity)) {
            throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
        }
        // The identity was already resolved in this parcel, so the same Clip object is returned to
        // every place that referenced it.
        return (Clip)identityMap.get(identity);
    }

    public Clip getParcel() {
        return this.clip;
    }
}
