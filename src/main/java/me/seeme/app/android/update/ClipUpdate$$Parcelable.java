/*
 * Parcels a ClipUpdate field by field for Android, using Parceler's identity scheme. Each record
 * starts with an int id, and an object already written in the same pass is reduced to that id. The
 * nested MoreData, ClipData list items and ImageData logo are handed to their own Parcelable
 * helpers with the same IdentityCollection, so repeats are shared across the whole object graph.
 * Values are not written in declaration order, and read must mirror write exactly: adding,
 * removing or reordering a field means changing both methods in step.
 */
package me.seeme.app.android.update;

import me.seeme.app.android.pojo.ImageData$$Parcelable;
import me.seeme.app.android.update.pojo.ClipData;
import me.seeme.app.android.update.pojo.ClipData$$Parcelable;
import me.seeme.app.android.update.pojo.MoreData$$Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

@SuppressWarnings({"unchecked", "unused"})
public class ClipUpdate$$Parcelable implements android.os.Parcelable, ParcelWrapper<ClipUpdate>
{
    private ClipUpdate wrappedClipUpdate;

    public ClipUpdate$$Parcelable(ClipUpdate wrappedClipUpdate)
    {
        this.wrappedClipUpdate = wrappedClipUpdate;
    }

    public void writeToParcel(android.os.Parcel parcel, int flags)
    {
        write(wrappedClipUpdate, parcel, flags, new IdentityCollection());
    }

    public int describeContents()
    {
        return 0;
    }

    public ClipUpdate getParcel()
    {
        return wrappedClipUpdate;
    }

    public static final android.os.Parcelable.Creator<ClipUpdate$$Parcelable> CREATOR = new android.os.Parcelable.Creator<ClipUpdate$$Parcelable>()
    {
        public ClipUpdate$$Parcelable createFromParcel(android.os.Parcel parcel)
        {
            return new ClipUpdate$$Parcelable(read(parcel, new IdentityCollection()));
        }

        public ClipUpdate$$Parcelable[] newArray(int size)
        {
            return new ClipUpdate$$Parcelable[size];
        }
    };

    public static ClipUpdate read(android.os.Parcel parcel, IdentityCollection identityMap)
    {
        ClipUpdate clipUpdate;

        // If this id is already mapped, the object was rebuilt earlier in this pass and is
        // returned directly; if it is mapped but still reserved, it is only partly built, so
        // deserialization stops with an exception.
        int pivotId = parcel.readInt();
        if (identityMap.containsKey(pivotId))
        {
            if (identityMap.isReserved(pivotId))
            {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (ClipUpdate) identityMap.get(pivotId);
        }

        // The empty ClipUpdate is registered under a reserved key before its fields are read, so
        // nested reads that loop back to it can detect the cycle.
        int key = identityMap.reserve();
        clipUpdate = new ClipUpdate();
        identityMap.put(key, clipUpdate);

        clipUpdate.channel_title = parcel.readString();
        clipUpdate.pl_hash = parcel.readString();
        clipUpdate.clips_count = parcel.readString();
        clipUpdate.thumbnail = parcel.readString();
        // The nested read takes the same identityMap, so a MoreData shared with other objects
        // comes back as one instance.
        clipUpdate.more = MoreData$$Parcelable.read(parcel, identityMap);
        clipUpdate.channel = parcel.readString();
        clipUpdate.created_at = parcel.readString();
        clipUpdate.description = parcel.readString();
        clipUpdate.title = parcel.readString();
        clipUpdate.channels_logo = parcel.readString();
        clipUpdate.channel_slug = parcel.readString();

        // The size prefix -1 stands for a null list and 0 for an empty one. For example, a list of
        // two ClipData writes 2 followed by two ClipData records, and here it reads back as an
        // ArrayList of capacity 2.
        int size$clipDataList = parcel.readInt();
        if (size$clipDataList < 0)
        {
            clipUpdate.clipDataList = null;
        }
        else
        {
            java.util.ArrayList<ClipData> arrayList$clipDataList = new java.util.ArrayList<>(size$clipDataList);
            for (int i = 0; i < size$clipDataList; i++)
            {
                arrayList$clipDataList.add(ClipData$$Parcelable.read(parcel, identityMap));
            }
            clipUpdate.clipDataList = arrayList$clipDataList;
        }
        clipUpdate.duration = parcel.readString();
        clipUpdate.typeContent = parcel.readInt();
        clipUpdate.preview_url = parcel.readString();
        clipUpdate.logo = ImageData$$Parcelable.read(parcel, identityMap);
        clipUpdate.id = parcel.readString();
        clipUpdate.pageview = parcel.readInt();
        clipUpdate.channel_id = parcel.readInt();
        clipUpdate.slug = parcel.readString();

        // The object is registered under the id read from the parcel, so later id-only references
        // in this pass resolve to this instance.
        identityMap.put(pivotId, clipUpdate);
        return clipUpdate;
    }

    public static void write(ClipUpdate clipUpdate, android.os.Parcel parcel, int flags, IdentityCollection identityMap)
    {
        int identity = identityMap.getKey(clipUpdate);
        if (identity != -1)
        {
            parcel.writeInt(identity);
        }
        else
        {
            // put assigns the new id that read will meet first. The int and String values that
            // follow must keep this exact sequence.
            parcel.writeInt(identityMap.put(clipUpdate));
            parcel.writeString(clipUpdate.channel_title);
            parcel.writeString(clipUpdate.pl_hash);
            parcel.writeString(clipUpdate.clips_count);
            parcel.writeString(clipUpdate.thumbnail);
            MoreData$$Parcelable.write(clipUpdate.more, parcel, flags, identityMap);
            parcel.writeString(clipUpdate.channel);
            parcel.writeString(clipUpdate.created_at);
            parcel.writeString(clipUpdate.description);
            parcel.writeString(clipUpdate.title);
            parcel.writeString(clipUpdate.channels_logo);
            parcel.writeString(clipUpdate.channel_slug);
            // A null list is written as -1 and no items follow, which is why read sets the list to
            // null whenever the size is negative.
            if (clipUpdate.clipDataList == null)
            {
                parcel.writeInt(-1);
            }
            else
            {
                parcel.writeInt(clipUpdate.clipDataList.size());
                for (ClipData item$clipDataList : clipUpdate.clipDataList)
                {
                    ClipData$$Parcelable.write(item$clipDataList, parcel, flags, identityMap);
                }
            }
            parcel.writeString(clipUpdate.duration);
            parcel.writeInt(clipUpdate.typeContent);
            parcel.writeString(clipUpdate.preview_url);
            // logo goes through ImageData's own write with the shared identityMap, the same way
            // more and the list items do.
            ImageData$$Parcelable.write(clipUpdate.logo, parcel, flags, identityMap);
            parcel.writeString(clipUpdate.id);
            parcel.writeInt(clipUpdate.pageview);
            parcel.writeInt(clipUpdate.channel_id);
            parcel.writeString(clipUpdate.slug);
        }
    }
}
