/*
 * Moves a PlaylistsList, a list of PlaylistData, in and out of an Android Parcel. The public entry
 * points create a new IdentityCollection per parcel and call the static write and read;
 * Sections$$Parcelable calls the same statics with its own collection so identity numbering is
 * shared across the whole object tree. Each element is delegated to PlaylistData$$Parcelable,
 * which defines the element layout.
 */
package me.seeme.app.android.channel.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Iterator;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class PlaylistsList$$Parcelable implements Parcelable, ParcelWrapper<PlaylistsList> {
    private PlaylistsList playlistsList;
    public static final Creator<PlaylistsList$$Parcelable> CREATOR = new Creator<PlaylistsList$$Parcelable>() {
        public PlaylistsList$$Parcelable createFromParcel(Parcel parcel) {
            return new PlaylistsList$$Parcelable(read(parcel, new IdentityCollection()));
        }

        public PlaylistsList$$Parcelable[] newArray(int size) {
            return new PlaylistsList$$Parcelable[size];
        }
    };

    public PlaylistsList$$Parcelable(PlaylistsList playlistsList) {
        this.playlistsList = playlistsList;
    }

    public void writeToParcel(Parcel parcel, int flags) {
        write(this.playlistsList, parcel, flags, new IdentityCollection());
    }

    public static void write(PlaylistsList playlistsList, Parcel parcel, int flags, IdentityCollection identityMap) {
        // The collection maps instances already written to their ids, with -1 for none, so a
        // repeated list costs a single int.
        int identity = identityMap.getKey(playlistsList);
        if (identity != -1) {
            parcel.writeInt(identity);
        } else {
            parcel.writeInt(identityMap.put(playlistsList));
            // A null list writes -1; otherwise the size precedes the elements so read knows how
            // many blocks to take.
            if (playlistsList.data == null) {
                parcel.writeInt(-1);
            } else {
                parcel.writeInt(playlistsList.data.size());
                Iterator iterator = playlistsList.data.iterator();
                while (iterator.hasNext()) {
                    PlaylistData$$Parcelable.write((PlaylistData) iterator.next(), parcel, flags, identityMap);
                }
            }
        }
    }

    public int describeContents() {
        return 0;
    }

    public PlaylistsList getParcel() {
        return this.playlistsList;
    }

    public static PlaylistsList read(Parcel parcel, IdentityCollection identityMap) {
        int identity = parcel.readInt();
        if (identityMap.containsKey(identity)) {
            // Returning the stored object keeps two references to one list pointing at one rebuilt
            // list; a reserved id belongs to a read that has not finished, which means a loop.
            if (!identityMap.isReserved(identity)) {
                return (PlaylistsList) identityMap.get(identity);
            }
            throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
        }
        int reservation = identityMap.reserve();
        PlaylistsList playlistsList = new PlaylistsList();
        identityMap.put(reservation, playlistsList);
        int i;
        ArrayList<PlaylistData> list;
        int count = parcel.readInt();
        if (count < 0) {
            list = null;
        } else {
            // The stored count sizes the ArrayList up front; for a count of 3, three PlaylistData
            // reads follow in order.
            list = new ArrayList(count);
            for (i = 0; i < count; i++) {
                list.add(PlaylistData$$Parcelable.read(parcel, identityMap));
            }
        }
        playlistsList.data = list;
        identityMap.put(identity, playlistsList);
        return playlistsList;
    }
}
