/*
 * Serializes a PlaylistList, a playlist together with its clips, to a Parcel and rebuilds it.
 * After the identity int the stream holds clips_count, the thumbnail block, the clips as a
 * count-prefixed run of ClipData blocks, then created_at, id and title. write and read must list
 * these in the same order, and both hand one IdentityCollection down to the ImageData and ClipData
 * wrappers so objects shared between them are encoded once.
 */
package me.seeme.app.android.channel.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Iterator;

import me.seeme.app.android.pojo.ImageData$$Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class PlaylistList$$Parcelable implements Parcelable, ParcelWrapper<PlaylistList> {
    private PlaylistList playlistList;
    public static final Creator<PlaylistList$$Parcelable> CREATOR = new Creator<PlaylistList$$Parcelable>() {
        public PlaylistList$$Parcelable createFromParcel(Parcel parcel) {
            return new PlaylistList$$Parcelable(read(parcel, new IdentityCollection()));
        }

        public PlaylistList$$Parcelable[] newArray(int size) {
            return new PlaylistList$$Parcelable[size];
        }
    };

    public PlaylistList$$Parcelable(PlaylistList playlistList) {
        this.playlistList = playlistList;
    }

    public void writeToParcel(Parcel parcel, int flags) {
        write(this.playlistList, parcel, flags, new IdentityCollection());
    }

    public static void write(PlaylistList playlistList, Parcel parcel, int flags, IdentityCollection identityMap) {
        int identity = identityMap.getKey(playlistList);
        // An already-seen instance is written as its id alone and the method returns early.
        if (identity != -1) {
            parcel.writeInt(identity);
            return;
        }
        parcel.writeInt(identityMap.put(playlistList));
        // clips_count travels as its own value, separate from the clips size written below; a
        // count of 10 with three loaded clips is sent as 10 here and 3 there.
        parcel.writeInt(playlistList.clips_count);
        ImageData$$Parcelable.write(playlistList.thumbnail, parcel, flags, identityMap);
        if (playlistList.clips == null) {
            // -1 stands for a null clips list; 0 is an empty one with no blocks after it.
            parcel.writeInt(-1);
        } else {
            parcel.writeInt(playlistList.clips.size());
            Iterator iterator = playlistList.clips.iterator();
            while (iterator.hasNext()) {
                ClipData$$Parcelable.write((ClipData) iterator.next(), parcel, flags, identityMap);
            }
        }
        parcel.writeString(playlistList.created_at);
        parcel.writeString(playlistList.id);
        parcel.writeString(playlistList.title);
    }

    public int describeContents() {
        return 0;
    }

    public PlaylistList getParcel() {
        return this.playlistList;
    }

    public static PlaylistList read(Parcel parcel, IdentityCollection identityMap) {
        int identity = parcel.readInt();
        if (identityMap.containsKey(identity)) {
            if (!identityMap.isReserved(identity)) {
                return (PlaylistList) identityMap.get(identity);
            }
            throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
        }
        // The object is registered under a reservation before its children are read, so the nested
        // thumbnail and clip reads share this collection.
        int reservation = identityMap.reserve();
        PlaylistList playlistList = new PlaylistList();
        identityMap.put(reservation, playlistList);
        playlistList.clips_count = parcel.readInt();
        playlistList.thumbnail = ImageData$$Parcelable.read(parcel, identityMap);
        int i;
        ArrayList<ClipData> list;
        int count = parcel.readInt();
        // A negative count restores null, replacing the empty list the constructor created.
        if (count < 0) {
            list = null;
        } else {
            list = new ArrayList(count);
            for (i = 0; i < count; i++) {
                list.add(ClipData$$Parcelable.read(parcel, identityMap));
            }
        }
        playlistList.clips = list;
        playlistList.created_at = parcel.readString();
        playlistList.id = parcel.readString();
        playlistList.title = parcel.readString();
        // Re-keying under the stream's id lets later references in this parcel resolve to this
        // object.
        identityMap.put(identity, playlistList);
        return playlistList;
    }
}
