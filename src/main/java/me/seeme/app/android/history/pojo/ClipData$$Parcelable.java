/*
 * Wraps a ClipData so Android can pass it through a Parcel. It also holds the static write and
 * read routines that other wrappers call for nested clips. Writing records each instance in an
 * IdentityCollection and emits the instance's integer id; the fields follow only the first time
 * that instance is seen. Reading reverses this and registers the new instance before reading its
 * fields, so repeated references resolve to one object. The nested ImageData and Channel go to
 * their own wrappers with the same collection, so sharing is tracked across the whole graph of one
 * top-level call.
 */
package me.seeme.app.android.history.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import me.seeme.app.android.channel.pojo.Channel$$Parcelable;
import me.seeme.app.android.pojo.ImageData$$Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class ClipData$$Parcelable implements Parcelable, ParcelWrapper<ClipData> {
    private ClipData clipData$;

    public ClipData$$Parcelable(ClipData clipData$) {
        this.clipData$ = clipData$;
    }

    @Override
    public void writeToParcel(Parcel parcel$, int flags$) {
        // Each call starts a fresh collection, so ids only span this one top-level write.
        write(clipData$, parcel$, flags$, new IdentityCollection());
    }

    public static void write(ClipData clipData$, Parcel parcel$, int flags$, IdentityCollection identityCollection$) {
        int identity = identityCollection$.getKey(clipData$);
        // An instance seen before is written as its id only. For example, a clip reachable twice
        // is written in full once and as a bare id the second time.
        if(identity != -1) {
            parcel$.writeInt(identity);
        }
        else {
            // The field order here is the wire format. Read must take the same eight values in the
            // same order, or every later value shifts.
            parcel$.writeInt(identityCollection$.put(clipData$));
            parcel$.writeString(clipData$.duration);
            ImageData$$Parcelable.write(clipData$.thumbnail, parcel$, flags$, identityCollection$);
            parcel$.writeInt(clipData$.viewed);
            Channel$$Parcelable.write(clipData$.channel, parcel$, flags$, identityCollection$);
            parcel$.writeString(clipData$.id);
            parcel$.writeString(clipData$.detail);
            parcel$.writeString(clipData$.title);
            parcel$.writeString(clipData$.published_at);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public ClipData getParcel() {
        return clipData$;
    }

    public static final Parcelable.Creator<ClipData$$Parcelable> CREATOR = new Parcelable.Creator<ClipData$$Parcelable>() {
        @Override
        public ClipData$$Parcelable createFromParcel(Parcel parcel$) {
            return new ClipData$$Parcelable(read(parcel$, new IdentityCollection()));
        }

        @Override
        public ClipData$$Parcelable[] newArray(int size) {
            return new ClipData$$Parcelable[size];
        }
    };

    public static ClipData read(Parcel parcel$, IdentityCollection identityCollection$) {
        int identity = parcel$.readInt();
        // A key that is present but still only reserved belongs to an instance whose construction
        // has not finished. No object can be returned for it, so reading stops.
        if(identityCollection$.containsKey(identity)) {
            if(identityCollection$.isReserved(identity)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            else {
                return (ClipData) identityCollection$.get(identity);
            }
        }
        else {
            int key = identityCollection$.reserve();
            ClipData clipData$ = new ClipData();
            // Registering under the reserved key before the fields are read lets nested data that
            // points back to this clip receive this instance.
            identityCollection$.put(key, clipData$);
            clipData$.duration = parcel$.readString();
            clipData$.thumbnail = ImageData$$Parcelable.read(parcel$, identityCollection$);
            clipData$.viewed = parcel$.readInt();
            clipData$.channel = Channel$$Parcelable.read(parcel$, identityCollection$);
            clipData$.id = parcel$.readString();
            clipData$.detail = parcel$.readString();
            clipData$.title = parcel$.readString();
            clipData$.published_at = parcel$.readString();
            identityCollection$.put(identity, clipData$);
            return clipData$;
        }
    }
}
