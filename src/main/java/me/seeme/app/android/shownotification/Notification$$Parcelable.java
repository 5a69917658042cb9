/*
 * Converts a Notification to and from a Parcel through Parceler. write emits an identity number,
 * then the thumbnail via ImageData$$Parcelable, ten strings, and finally the clip via
 * Clip$$Parcelable, and read consumes exactly that sequence. One IdentityCollection is threaded
 * through the nested calls, so an object reached twice in one pass is written once and read back
 * as one shared instance. A reference back into an object still being built stops with
 * ParcelerRuntimeException.
 */
package me.seeme.app.android.shownotification;

import android.os.Parcel;
import android.os.Parcelable;

import me.seeme.app.android.pojo.ImageData;
import me.seeme.app.android.pojo.ImageData$$Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class Notification$$Parcelable
    implements Parcelable, ParcelWrapper<Notification>
{

    private Notification notification$$0;

    public Notification$$Parcelable(Notification notification)
    {
        notification$$0 = notification;
    }

    public static Notification read(Parcel parcel, IdentityCollection identityMap)
    {
        Clip clip;
        int j = parcel.readInt();
        // an identity seen before is reused; one still being built means a loop
        if(identityMap.containsKey(j))
            if(identityMap.isReserved(j))
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            else
                return (Notification)identityMap.get(j);
        Notification notification;
        notification = new Notification();
        int i = identityMap.reserve();
        // Putting the empty notification in the map before the nested thumbnail and clip reads
        // lets those reads share one identity map; its entry under the parcel's identity is added
        // only after every field is filled.
        identityMap.put(i, notification);
        
        ImageData imagedata = ImageData$$Parcelable.read(parcel, identityMap);
        notification.thumbnail = imagedata;
        // These reads must follow write's order: updated_at, member, created_at, id, model_id,
        // detail, title, type, channel_id, url. Reordering one side puts each string into the
        // wrong field without any error.
        notification.updated_at = parcel.readString();
        notification.member = parcel.readString();
        notification.created_at = parcel.readString();
        notification.id = parcel.readString();
        notification.model_id = parcel.readString();
        notification.detail = parcel.readString();
        notification.title = parcel.readString();
        notification.type = parcel.readString();
        notification.channel_id = parcel.readString();
        notification.url = parcel.readString();
        clip = Clip$$Parcelable.read(parcel, identityMap);
        notification.clip = clip;
    
        identityMap.put(j, notification);
        return notification;
    }

    public static void write(Notification notification, Parcel parcel, int i, IdentityCollection identityMap)
    {
        // A key of -1 means this notification has not yet been written in the current pass.
        int j = identityMap.getKey(notification);
        if(j != -1)
        {
            parcel.writeInt(j);
            return;
        }
        parcel.writeInt(identityMap.put(notification));
        // Nested objects share identityMap, so a thumbnail or clip already written earlier in this
        // parcel is sent as a bare identity number.
        ImageData$$Parcelable.write(notification.thumbnail, parcel, i, identityMap);
        parcel.writeString(notification.updated_at);
        parcel.writeString(notification.member);
        parcel.writeString(notification.created_at);
        parcel.writeString(notification.id);
        parcel.writeString(notification.model_id);
        parcel.writeString(notification.detail);
        parcel.writeString(notification.title);
        parcel.writeString(notification.type);
        parcel.writeString(notification.channel_id);
        parcel.writeString(notification.url);
        Clip$$Parcelable.write(notification.clip, parcel, i, identityMap);

    }

    public int describeContents()
    {
        // A value of 0 declares that the contents hold no file descriptors.
        return 0;
    }

    public Notification getParcel()
    {
        return notification$$0;
    }

    public void writeToParcel(Parcel parcel, int i)
    {
        write(notification$$0, parcel, i, new IdentityCollection());
    }

    public static final Parcelable.Creator<Notification$$Parcelable> CREATOR = new Parcelable.Creator<Notification$$Parcelable>() {

        public Notification$$Parcelable createFromParcel(Parcel parcel)
        {
            return new Notification$$Parcelable(Notification$$Parcelable.read(parcel, new IdentityCollection()));
        }

        public Notification$$Parcelable[] newArray(int i)
        {
            return new Notification$$Parcelable[i];
        }

    }
;

}
