/*
 * Wraps a ClipData for an Android Parcel. It writes the clip's strings and view count in a fixed
 * order, with the thumbnail and channel nested through ImageData$$Parcelable and
 * Channel$$Parcelable. read takes them back in the same order. All nested writers share one
 * IdentityCollection. If several clips point to the same Channel, only the first write sends that
 * Channel's fields and later ones send its key, so reading gives the clips one shared Channel. A
 * clip already written in the same pass is likewise sent only as its key.
 */
package me.seeme.app.android.channel.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import me.seeme.app.android.pojo.ImageData$$Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class ClipData$$Parcelable
    implements Parcelable, ParcelWrapper<ClipData>
{

    public ClipData$$Parcelable(ClipData clipdata)
    {
        clipData$$0 = clipdata;
    }

    public static ClipData read(Parcel parcel, IdentityCollection identityMap)
    {
        ClipData clipdata;
        int i = parcel.readInt();
        if(identityMap.containsKey(i))
        {
            if(identityMap.isReserved(i))
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            clipdata = (ClipData)identityMap.get(i);
        } else
        {
            // The new instance takes its slot before any field is read, so nested reads that refer
            // back to this clip get the object being built.
            int j = identityMap.reserve();
            clipdata = new ClipData();
            identityMap.put(j, clipdata);
            // The order duration, thumbnail, viewed, channel, id, detail, title, published_at must
            // match write. Moving one value shifts every value after it.
            clipdata.duration = parcel.readString();
            clipdata.thumbnail = ImageData$$Parcelable.read(parcel, identityMap);
            clipdata.viewed = parcel.readInt();
            clipdata.channel = Channel$$Parcelable.read(parcel, identityMap);
            clipdata.id = parcel.readString();
            clipdata.detail = parcel.readString();
            clipdata.title = parcel.readString();
            clipdata.published_at = parcel.readString();
            identityMap.put(i, clipdata);
        }
        return clipdata;
    }

    public static void write(ClipData clipdata, Parcel parcel, int i, IdentityCollection identityMap)
    {
        // getKey returns -1 when this clip has not yet been written with this identity map.
        int j = identityMap.getKey(clipdata);
        if(j != -1)
        {
            parcel.writeInt(j);
        } else
        {
            parcel.writeInt(identityMap.put(clipdata));
            parcel.writeString(clipdata.duration);
            ImageData$$Parcelable.write(clipdata.thumbnail, parcel, i, identityMap);
            parcel.writeInt(clipdata.viewed);
            Channel$$Parcelable.write(clipdata.channel, parcel, i, identityMap);
            parcel.writeString(clipdata.id);
            parcel.writeString(clipdata.detail);
            parcel.writeString(clipdata.title);
            parcel.writeString(clipdata.published_at);
            return;
        }
    }

    public int describeContents()
    {
        return 0;
    }

    public ClipData getParcel()
    {
        return clipData$$0;
    }

    public void writeToParcel(Parcel parcel, int i)
    {
        // Each call starts a new identity map, so sharing is tracked only within this one write.
        write(clipData$$0, parcel, i, new IdentityCollection());
    }

    public static final android.os.Parcelable.Creator<ClipData$$Parcelable> CREATOR = new android.os.Parcelable.Creator<ClipData$$Parcelable>() {

        public ClipData$$Parcelable createFromParcel(Parcel parcel)
        {
            return new ClipData$$Parcelable(ClipData$$Parcelable.read(parcel, new IdentityCollection()));
        }

        public ClipData$$Parcelable[] newArray(int i)
        {
            return new ClipData$$Parcelable[i];
        }

    }
;
    private ClipData clipData$$0;

}
