/*
 * Packs a Sections object, including its nested playlist, clip list, playlist list and single
 * clip, into a Parcel and unpacks it. write emits the identity int, then the three nested
 * structures through their own wrappers, then id, position, has_more, title and type, and finally
 * the lone ClipData; read takes them in that same order. Every nested call receives the one
 * IdentityCollection, so numbering is shared over the whole tree and an object referenced twice
 * comes back as one instance.
 */
package me.seeme.app.android.channel.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class Sections$$Parcelable implements Parcelable, ParcelWrapper<Sections> {
    private Sections sections;
    public static final Creator<Sections$$Parcelable> CREATOR = new Creator<Sections$$Parcelable>() {
        public Sections$$Parcelable createFromParcel(Parcel parcel) {
            return new Sections$$Parcelable(read(parcel, new IdentityCollection()));
        }

        public Sections$$Parcelable[] newArray(int size) {
            return new Sections$$Parcelable[size];
        }
    };

    public Sections$$Parcelable(Sections sections) {
        this.sections = sections;
    }

    public void writeToParcel(Parcel parcel, int flags) {
        write(this.sections, parcel, flags, new IdentityCollection());
    }

    public static void write(Sections sections, Parcel parcel, int flags, IdentityCollection identityMap) {
        int identity = identityMap.getKey(sections);
        if (identity != -1) {
            parcel.writeInt(identity);
            return;
        }
        parcel.writeInt(identityMap.put(sections));
        // The nested objects go out in the sequence read uses below; the single clip comes last,
        // after the strings, in both methods.
        PlaylistList$$Parcelable.write(sections.playlist, parcel, flags, identityMap);
        ClipList$$Parcelable.write(sections.clips, parcel, flags, identityMap);
        PlaylistsList$$Parcelable.write(sections.playlists, parcel, flags, identityMap);
        parcel.writeInt(sections.id);
        parcel.writeInt(sections.position);
        // has_more travels as an int, 1 for true and 0 for false.
        parcel.writeInt(sections.has_more ? 1 : 0);
        parcel.writeString(sections.title);
        parcel.writeString(sections.type);
        ClipData$$Parcelable.write(sections.clip, parcel, flags, identityMap);
    }

    public int describeContents() {
        return 0;
    }

    public Sections getParcel() {
        return this.sections;
    }

    public static Sections read(Parcel parcel, IdentityCollection identityMap) {
        int identity = parcel.readInt();
        if (identityMap.containsKey(identity)) {
            if (!identityMap.isReserved(identity)) {
                return (Sections) identityMap.get(identity);
            }
            throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
        }
        int reservation = identityMap.reserve();
        Sections sections = new Sections();
        // The new Sections is registered under a reservation before the nested reads, which all
        // use this collection.
        identityMap.put(reservation, sections);
        sections.playlist = PlaylistList$$Parcelable.read(parcel, identityMap);
        sections.clips = ClipList$$Parcelable.read(parcel, identityMap);
        sections.playlists = PlaylistsList$$Parcelable.read(parcel, identityMap);
        sections.id = parcel.readInt();
        sections.position = parcel.readInt();
        // Only exactly 1 reads as true; 0 or any other value gives false.
        boolean hasMore = parcel.readInt() == 1;
        sections.has_more = hasMore;
        sections.title = parcel.readString();
        sections.type = parcel.readString();
        sections.clip = ClipData$$Parcelable.read(parcel, identityMap);
        identityMap.put(identity, sections);
        return sections;
    }
}
