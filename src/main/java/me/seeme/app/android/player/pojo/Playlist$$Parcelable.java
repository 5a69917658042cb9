/*
 * Turns a Playlist into an Android Parcel and back, and wraps it as a Parcelable. A record holds
 * an identity int, the clip count, an ImageData thumbnail, a length-prefixed list of Clip records,
 * a ChannelPlaylist record, and four strings. All nested records share one IdentityCollection, so
 * a Clip or image repeated anywhere in the tree is stored once and restored as one instance. Read
 * must consume everything in exactly the order write emits it.
 */
package me.seeme.app.android.player.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import me.seeme.app.android.pojo.ImageData$$Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class Playlist$$Parcelable implements Parcelable, ParcelWrapper<Playlist> {
    private Playlist playlist;
    public static final Parcelable.Creator<Playlist$$Parcelable> CREATOR = new Parcelable.Creator<Playlist$$Parcelable>() {
        public Playlist$$Parcelable createFromParcel(Parcel parcel) {
            return new Playlist$$Parcelable(Playlist$$Parcelable.read(parcel, new IdentityCollection()));
        }

        public Playlist$$Parcelable[] newArray(int size) {
            return new Playlist$$Parcelable[size];
        }
    };

    public Playlist$$Parcelable(Playlist playlist) {
        this.playlist = playlist;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel out, int flags) {
        write(this.playlist, out, flags, new IdentityCollection());
    }

    public static void write(Playlist playlist, Parcel parcel, int flags, IdentityCollection identityMap) {
        // -1 means this Playlist is new to this collection; any other key is written alone.
        int identity = identityMap.getKey(playlist);
        if (identity != -1) {
            parcel.writeInt(identity);
        } else {
            parcel.writeInt(identityMap.put(playlist));
            // clips_count is written as its own int, separately from the list size that follows
            // the thumbnail.
            parcel.writeInt(playlist.clips_count);
            ImageData$$Parcelable.write(playlist.thumbnail, parcel, flags, identityMap);
            // A size of -1 marks a null list
            if (playlist.clips == null) {
                parcel.writeInt(-1);
            } else {
                // The size comes first so read knows how many Clip records follow. A clip listed
                // twice writes its full record the first time and only its identity the second
                // time.
                parcel.writeInt(playlist.clips.size());
                Iterator clipIterator = playlist.clips.iterator();
                while (clipIterator.hasNext()) {
                    Clip clip = (Clip)clipIterator.next();
                    Clip$$Parcelable.write(clip, parcel, flags, identityMap);
                }
            }
            // The ChannelPlaylist and the four strings come after the last clip, so read has to
            // finish the list loop before reading them.
            ChannelPlaylist$$Parcelable.write(playlist.channel, parcel, flags, identityMap);
            parcel.writeString(playlist.description);
            parcel.writeString(playlist.created_at);
            parcel.writeString(playlist.id);
            parcel.writeString(playlist.title);
        }
    }

    public static Playlist read(Parcel parcel, IdentityCollection identityMap) {
        int identity = parcel.readInt();
        if (!identityMap.containsKey(identity)) {
            // The playlist takes a reserved slot before its nested reads, and is mapped to the
            // parcel's identity only after title is set.
            int reservation = identityMap.reserve();
            Playlist playlist = new Playlist();
            identityMap.put(reservation, playlist);
            playlist.clips_count = parcel.readInt();
            playlist.thumbnail = ImageData$$Parcelable.read(parcel, identityMap);
            // A size of -1 gives a null list, 0 gives an empty ArrayList, and 3 reads three Clip
            // records in order. Any negative size also produces null.
            int clipsSize = parcel.readInt();
            List list;
            if (clipsSize < 0) {
                list = null;
            } else {
                list = new ArrayList(clipsSize);

                for(int i = 0; i < clipsSize; ++i) {
                    Clip clip = Clip$$Parcelable.read(parcel, identityMap);
                    list.add(clip);
                }
            }

            // The list replaces the default one, and clips_count, which was read earlier, is not
            // checked against its size.
            playlist.clips = list;
            playlist.channel = ChannelPlaylist$$Parcelable.read(parcel, identityMap);
            playlist.description = parcel.readString();
            playlist.created_at = parcel.readString();
            playlist.id = parcel.readString();
            playlist.title = parcel.readString();
            identityMap.put(identity, playlist);
            return playlist;
        }
        // A reserved identity means the instance is still being built
        if (identityMap.isReserved(identity)) {
            throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
        }
        // This identity was already built from this parcel, so the same Playlist object is
        // returned.
        return (Playlist)identityMap.get(identity);
    }

    public Playlist getParcel() {
        return this.playlist;
    }
}
