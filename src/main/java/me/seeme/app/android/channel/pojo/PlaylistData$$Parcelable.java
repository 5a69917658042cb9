/*
 * Writes a PlaylistData to a Parcel and reads it back with the identity-numbered scheme used by
 * the other wrappers. After the identity int come clips_count, the thumbnail as an
 * ImageData$$Parcelable block, then created_at, id and title as strings. read must take them in
 * exactly this order, and the shared IdentityCollection is passed into the thumbnail calls so an
 * image used in several places is encoded once.
 */
package me.seeme.app.android.channel.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import me.seeme.app.android.pojo.ImageData$$Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class PlaylistData$$Parcelable implements Parcelable, ParcelWrapper<PlaylistData> {
    private PlaylistData playlistData;
    public static final Creator<PlaylistData$$Parcelable> CREATOR = new Creator<PlaylistData$$Parcelable>() {
        public PlaylistData$$Parcelable createFromParcel(Parcel parcel) {
            return new PlaylistData$$Parcelable(read(parcel, new IdentityCollection()));
        }

        public PlaylistData$$Parcelable[] newArray(int size) {
            return new PlaylistData$$Parcelable[size];
        }
    };

    public PlaylistData$$Parcelable(PlaylistData playlistData) {
        this.playlistData = playlistData;
    }

    public void writeToParcel(Parcel parcel, int flags) {
        write(this.playlistData, parcel, flags, new IdentityCollection());
    }

    public static void write(PlaylistData playlistData, Parcel parcel, int flags, IdentityCollection identityMap) {
        int identity = identityMap.getKey(playlistData);
        // An instance already in this collection is written as its id alone and its fields are
        // skipped.
        if (identity != -1) {
            parcel.writeInt(identity);
            return;
        }
        parcel.writeInt(identityMap.put(playlistData));
        // This field order is the wire format: moving a line here without moving its match in read
        // shifts every later value.
        parcel.writeInt(playlistData.clips_count);
        ImageData$$Parcelable.write(playlistData.thumbnail, parcel, flags, identityMap);
        parcel.writeString(playlistData.created_at);
        parcel.writeString(playlistData.id);
        parcel.writeString(playlistData.title);
    }

    public int describeContents() {
        return 0;
    }

    public PlaylistData getParcel() {
        return this.playlistData;
    }

    public static PlaylistData read(Parcel parcel, IdentityCollection identityMap) {
        int identity = parcel.readInt();
        if (identityMap.containsKey(identity)) {
            // A completed earlier instance is reused; a reserved one is still under construction
            // higher up the call chain, so a reference back to it is a loop and throws.
            if (!identityMap.isReserved(identity)) {
                return (PlaylistData) identityMap.get(identity);
            }
            throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
        }
        int reservation = identityMap.reserve();
        PlaylistData playlistData = new PlaylistData();
        identityMap.put(reservation, playlistData);
        playlistData.clips_count = parcel.readInt();
        playlistData.thumbnail = ImageData$$Parcelable.read(parcel, identityMap);
        playlistData.created_at = parcel.readString();
        playlistData.id = parcel.readString();
        playlistData.title = parcel.readString();
        // Storing the finished object under the id from the stream lets later references to that
        // id resolve to it.
        identityMap.put(identity, playlistData);
        return playlistData;
    }
}
