/*
 * Moves a ClipCategory through an Android Parcel by writing all fourteen of its fields in a fixed
 * order and reading them back in that order. The boolean has_more becomes an int flag, and the
 * channel logo goes through ImageData$$Parcelable with the same IdentityCollection. Repeated
 * instances in one pass are written once and resolved by key, so the read side returns shared
 * objects rather than copies.
 */
package me.seeme.app.android.showall.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import me.seeme.app.android.pojo.ImageData$$Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class ClipCategory$$Parcelable implements Parcelable, ParcelWrapper<ClipCategory> {
    private ClipCategory clipCategory;
    /**
     * createFromParcel always begins with a fresh IdentityCollection, so keys are only meaningful
     * inside one parcel.
     */
    public static final android.os.Parcelable.Creator<ClipCategory$$Parcelable> CREATOR = new Parcelable.Creator<ClipCategory$$Parcelable>() {
        public ClipCategory$$Parcelable createFromParcel(Parcel parcel) {
            return new ClipCategory$$Parcelable(ClipCategory$$Parcelable.read(parcel, new IdentityCollection()));
        }

        public ClipCategory$$Parcelable[] newArray(int size) {
            return new ClipCategory$$Parcelable[size];
        }
    };

    public ClipCategory$$Parcelable(ClipCategory clipCategory) {
        this.clipCategory = clipCategory;
    }

    @Override
    public ClipCategory getParcel() {
        return this.clipCategory;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        write(this.clipCategory, parcel, flags, new IdentityCollection());
    }

    public static void write(ClipCategory clipCategory, Parcel parcel, int flags, IdentityCollection identityCollection) {
        // -1 means this item is new to the current pass; a known key is written alone so read()
        // can return the instance built earlier.
        int key = identityCollection.getKey(clipCategory);
        if (key != -1) {
            parcel.writeInt(key);
        } else {
            // Field order here (channel_title, pl_hash, channel_logo, thumbnail, created_at,
            // title, channel_slug, duration, typeContent, id, detail, has_more, pageview, slug) is
            // the contract read() follows; changing one side alone shifts every later value.
            parcel.writeInt(identityCollection.put(clipCategory));
            parcel.writeString(clipCategory.channel_title);
            parcel.writeString(clipCategory.pl_hash);
            ImageData$$Parcelable.write(clipCategory.channel_logo, parcel, flags, identityCollection);
            parcel.writeString(clipCategory.thumbnail);
            parcel.writeString(clipCategory.created_at);
            parcel.writeString(clipCategory.title);
            parcel.writeString(clipCategory.channel_slug);
            parcel.writeString(clipCategory.duration);
            parcel.writeInt(clipCategory.typeContent);
            parcel.writeString(clipCategory.id);
            parcel.writeString(clipCategory.detail);
            // Parcel has no plain boolean write here, so true goes out as 1 and false as 0.
            parcel.writeInt(clipCategory.has_more ? 1 : 0);
            parcel.writeInt(clipCategory.pageview);
            parcel.writeString(clipCategory.slug);
        }
    }

    public static ClipCategory read(Parcel parcel, IdentityCollection identityCollection) {
        int identity = parcel.readInt();
        ParcelerRuntimeException loopException;
        if (identityCollection.containsKey(identity)) {
            if (identityCollection.isReserved(identity)) {
                loopException = new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
                throw loopException;
            } else {
                return (ClipCategory)identityCollection.get(identity);
            }
        } else {
            // Registering the new object before reading its nested logo lets a back-reference
            // resolve to it instead of looping.
            int reservation = identityCollection.reserve();
            ClipCategory clipCategory = new ClipCategory();
            identityCollection.put(reservation, clipCategory);
            clipCategory.channel_title = parcel.readString();
            clipCategory.pl_hash = parcel.readString();
            clipCategory.channel_logo = ImageData$$Parcelable.read(parcel, identityCollection);
            clipCategory.thumbnail = parcel.readString();
            clipCategory.created_at = parcel.readString();
            clipCategory.title = parcel.readString();
            clipCategory.channel_slug = parcel.readString();
            clipCategory.duration = parcel.readString();
            // typeContent comes back as written, so the variant chosen by a constructor survives
            // parceling.
            clipCategory.typeContent = parcel.readInt();
            clipCategory.id = parcel.readString();
            clipCategory.detail = parcel.readString();
            // Only a flag of exactly 1 gives true; 0, or any other value such as 2, leaves
            // has_more false.
            int hasMoreFlag = parcel.readInt();
            clipCategory.has_more = true;
            if (hasMoreFlag != 1) {
                clipCategory.has_more = false;
            }

            clipCategory.pageview = parcel.readInt();
            clipCategory.slug = parcel.readString();
            identityCollection.put(identity, clipCategory);
            return clipCategory;
        }
    }
}
