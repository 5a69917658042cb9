/*
 * Flattens a Publisher into a Parcel and rebuilds it with the identity-tracked layout used across
 * these wrappers. After the identity int come the channels as a count-prefixed run of
 * Channel$$Parcelable blocks, the description, the logo block from ImageData$$Parcelable, then the
 * numeric id, title and slug. This sequence is not Publisher's field declaration order; what
 * matters is that read mirrors write. Channels and the logo are written with the same
 * IdentityCollection, so an instance reachable from both appears once.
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

public class Publisher$$Parcelable implements Parcelable, ParcelWrapper<Publisher> {
    private Publisher publisher;
    public static final Creator<Publisher$$Parcelable> CREATOR = new Creator<Publisher$$Parcelable>() {
        public Publisher$$Parcelable createFromParcel(Parcel parcel) {
            return new Publisher$$Parcelable(read(parcel, new IdentityCollection()));
        }

        public Publisher$$Parcelable[] newArray(int size) {
            return new Publisher$$Parcelable[size];
        }
    };

    public Publisher$$Parcelable(Publisher publisher) {
        this.publisher = publisher;
    }

    public void writeToParcel(Parcel parcel, int flags) {
        write(this.publisher, parcel, flags, new IdentityCollection());
    }

    public static void write(Publisher publisher, Parcel parcel, int flags, IdentityCollection identityMap) {
        int identity = identityMap.getKey(publisher);
        if (identity != -1) {
            parcel.writeInt(identity);
            return;
        }
        parcel.writeInt(identityMap.put(publisher));
        // A null channel list is sent as -1; an empty one as 0 with no blocks.
        if (publisher.channels == null) {
            parcel.writeInt(-1);
        } else {
            parcel.writeInt(publisher.channels.size());
            Iterator iterator = publisher.channels.iterator();
            while (iterator.hasNext()) {
                Channel$$Parcelable.write((Channel) iterator.next(), parcel, flags, identityMap);
            }
        }
        parcel.writeString(publisher.description);
        ImageData$$Parcelable.write(publisher.logo, parcel, flags, identityMap);
        // This int id is an ordinary field value and is unrelated to the identity number written
        // first.
        parcel.writeInt(publisher.id);
        parcel.writeString(publisher.title);
        parcel.writeString(publisher.slug);
    }

    public int describeContents() {
        return 0;
    }

    public Publisher getParcel() {
        return this.publisher;
    }

    public static Publisher read(Parcel parcel, IdentityCollection identityMap) {
        int identity = parcel.readInt();
        if (identityMap.containsKey(identity)) {
            // A known, unreserved id gives back the existing Publisher; a reserved id means the
            // stream refers to a Publisher still being built, which cannot be resolved.
            if (!identityMap.isReserved(identity)) {
                return (Publisher) identityMap.get(identity);
            }
            throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
        }
        int reservation = identityMap.reserve();
        Publisher publisher = new Publisher();
        // Registering before reading channels lets nested reads find this Publisher in the
        // collection.
        identityMap.put(reservation, publisher);
        int i;
        ArrayList<Channel> list;
        int count = parcel.readInt();
        if (count < 0) {
            list = null;
        } else {
            list = new ArrayList(count);
            for (i = 0; i < count; i++) {
                list.add(Channel$$Parcelable.read(parcel, identityMap));
            }
        }
        // A count of -1 yields null here, replacing the empty list from the constructor.
        publisher.channels = list;
        publisher.description = parcel.readString();
        publisher.logo = ImageData$$Parcelable.read(parcel, identityMap);
        publisher.id = parcel.readInt();
        publisher.title = parcel.readString();
        publisher.slug = parcel.readString();
        identityMap.put(identity, publisher);
        return publisher;
    }
}
